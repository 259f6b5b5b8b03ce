/*
 * Wraps an object in a Spring AOP proxy whose interceptor memoizes results. Each call is keyed by
 * its Method and argument values. The first call for a key invokes the target reflectively inside
 * an expiring computing map, and later equal calls get the stored value until it expires. Null
 * results are stored as a sentinel, and the target's exceptions are unwrapped before they are
 * rethrown.
 */
package com.soltanex.util.proxy;

import com.google.common.base.Function;
import com.google.common.collect.ComputationException;
import com.google.common.collect.MapMaker;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.springframework.aop.framework.ProxyFactory;

public class CacheProxy<T> implements MethodInterceptor {

	protected final T target;
	protected final Map<Invocation, Object> cache;
	/**
	 * Stands in for null results, since a computing map can't hold null values; it is compared by
	 * identity.
	 */
	protected static final Object NULL = new Object();
	
	
	private CacheProxy(final T target, long expiry, TimeUnit expiryTimeUnit) {
		this.target = target;
		
		cache = new MapMaker().expiration(expiry, expiryTimeUnit).makeComputingMap(new Function<Invocation, Object>(){
			@Override
			public Object apply(Invocation invocation) {
				try {
					Object methodResult = invocation.method.invoke(target, invocation.arguments);
					return null == methodResult ? NULL : methodResult;
				} catch (Throwable e) {
					throw new ComputationException(e);
				}
			}});
		
	}
	
	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {
		try {
			Object result = cache.get(new Invocation(invocation.getMethod(), invocation.getArguments()));
			return NULL == result ? null : result;
		} catch (ComputationException e) {
			// A target exception arrives as a ComputationException around an
			// InvocationTargetException, so the target's own exception is rethrown; any other
			// failure is rethrown as the ComputationException itself.
			throw e.getCause() instanceof InvocationTargetException ? e.getCause().getCause() : e;
		}
	}

	public static <T> T wrap(T target) {
		// Long.MAX_VALUE days is the largest expiry the map can get, so entries effectively never
		// expire.
		return wrap(target, Long.MAX_VALUE, TimeUnit.DAYS);
	}

	public static <T> T wrap(T target, long expiry, TimeUnit expiryTimeUnit) {
		try {
			// Constructors are made accessible only while the proxy is built, and the finally
			// block resets them even if creation fails.
			setConstructorsAccessible(target.getClass(), true);
			
	        ProxyFactory pf = new ProxyFactory();
	        pf.addAdvice(new CacheProxy<T>(target, expiry, expiryTimeUnit));
	        pf.setTarget(target);
	        
	        return (T) pf.getProxy();
		}
		finally {
			setConstructorsAccessible(target.getClass(), false);
		}
	}

    private static void setConstructorsAccessible(Class<?> type, boolean accessible) {
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            constructor.setAccessible(accessible);
        }
    }	
	
	
	static class Invocation{
		final Method method;
		final Object[] arguments;

		Invocation(Method method, Object[] arguments) {
			this.method = method;
			this.arguments = arguments;
		}
		
		@Override
		public boolean equals(Object o) {
			// Equality and hash are computed field by field by reflection, so the same method
			// called with equal arguments maps to one cache entry.
			return EqualsBuilder.reflectionEquals(this, o);
		}
		
		@Override
		public int hashCode() {
			return HashCodeBuilder.reflectionHashCode(this);
		}
	}
}
