package com.soltanex.util.suppliers;

import com.google.common.base.Supplier;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Supplier of spring beans.
 *
 */
public class BeanAwareSupplier<T> implements Supplier<T>, ApplicationContextAware {
    /**
     * Name of the bean to get.
     */
    private final String beanName;

    /**
     * Spring application context.
     */
    private ApplicationContext applicationContext;

    /**
     * Constructor.
     * 
     * @param beanName Name of the bean to get.
     */
    public BeanAwareSupplier(String beanName) {
        this.beanName = beanName;
    }

    /**
     * {@inheritDoc}
     */
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // setApplicationContext must have run before this call. The bean is looked up on every
        // call. The cast is unchecked, so a wrong type only fails where the caller uses the
        // result.
        return (T) applicationContext.getBean(beanName);
    }
}
