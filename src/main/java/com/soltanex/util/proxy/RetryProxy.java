/*
 * Wraps an object in a JDK dynamic proxy over the interfaces its class directly implements, and
 * repeats a failing call until it succeeds or the attempts run out.
 */
package com.soltanex.util.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RetryProxy<T> implements InvocationHandler {

	private static final Logger log = LoggerFactory.getLogger(RetryProxy.class);
	private final T target;
	private final int maxRetry;
	
	private RetryProxy(T target, int maxRetry) {
		this.target = target;
		this.maxRetry = maxRetry;
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// For maxRetry 10, this loop makes up to 9 attempts whose failures are only logged, with
		// no pause between them, and the call below is the 10th; with maxRetry 1 or less, only
		// that final call runs.
		for (int i = 0; i < maxRetry-1; i++) {
			try {
				return method.invoke(target, args);
			} catch (InvocationTargetException e) {
			    log.info("Error during retry: " + e);
			} catch (Throwable e) {
			    log.info("Error during retry: " + e);
			}
		}
		// The last attempt rethrows the target's own exception rather than the reflective wrapper.
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}
	

	public static <T> T wrap(T target) {
		return wrap(target, 10);
	}
	
	public static <T> T wrap(T target, int maxRetry) {
		return (T) Proxy.newProxyInstance(target.getClass().getClassLoader(), 
							   target.getClass().getInterfaces(), 
							   new RetryProxy<T>(target, maxRetry));
	}

}
