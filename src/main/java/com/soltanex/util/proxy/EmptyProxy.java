/*
 * Builds a proxy for the given interface with no target; its interceptor answers every call with
 * null and invokes nothing.
 */
package com.soltanex.util.proxy;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.framework.ProxyFactory;

public class EmptyProxy {

    private EmptyProxy() { }
    
    public static <T> T nullImplementation(Class<T> interfaceToImplement) {
    	
    	ProxyFactory pf = new ProxyFactory();
    	pf.setTargetClass(interfaceToImplement);
        pf.addAdvice(new MethodInterceptor(){
			@Override
			public Object invoke(MethodInvocation invocation) throws Throwable {
				return null;
			}
        }); 
        return (T)pf.getProxy();
    }  

    
}
