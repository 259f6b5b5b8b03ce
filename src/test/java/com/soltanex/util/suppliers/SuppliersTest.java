/*
 * Checks three suppliers. AbstractRefreshSupplier rebuilds its value once a delay has passed on an
 * injected clock, and ExpiringMemoizingSupplier caches for a set duration and can be reset.
 * BeanAwareSupplier returns a named bean from its Spring context. CountingSupplier returns 1, 2, 3
 * on successive calls, so each number shows how many values have been created.
 */
package com.soltanex.util.suppliers;

import com.soltanex.util.dates.Time;
import com.google.common.base.Supplier;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class SuppliersTest {

    static class CountingSupplier implements Supplier<Integer> {
        int calls;

        @Override
        public Integer get() {
            return ++calls;
        }
    }

    /**
     * A clock the test sets by hand, so refresh timing is exact and no real waiting is needed.
     */
    static class SettableTime extends Time {
        long millis;

        @Override
        public long getCurrentTimeMillis() {
            return millis;
        }
    }

    @Test
    public void refreshSupplierCreatesANewValueOnceTheDelayIsOver() {
        final SettableTime time = new SettableTime();
        final CountingSupplier counting = new CountingSupplier();
        AbstractRefreshSupplier<Integer> supplier = new AbstractRefreshSupplier<Integer>(100, time) {
            @Override
            public Integer create() {
                return counting.get();
            }
        };
        // At time 0 the first value is created. At 99 the 100 ms delay is not yet over; at exactly
        // 100 it is, so the boundary counts as expired.
        assertEquals(1, (int) supplier.get());
        time.millis = 99;
        assertEquals(1, (int) supplier.get());
        time.millis = 100;
        assertEquals(2, (int) supplier.get());
    }

    @Test
    public void expiringMemoizingSupplierCachesForItsDurationUntilReset() throws Exception {
        CountingSupplier counting = new CountingSupplier();
        ExpiringMemoizingSupplier<Integer> supplier = ExpiringMemoizingSupplier.expiring(counting, 1, TimeUnit.HOURS);
        assertEquals(1, (int) supplier.get());
        assertEquals(1, (int) supplier.get());
        supplier.reset();
        assertEquals(2, (int) supplier.get());

        // The shared counter already stands at 2, so this supplier's first value is 3. After 40
        // ms, past its 20 ms life, it fetches 4.
        ExpiringMemoizingSupplier<Integer> shortLived = new ExpiringMemoizingSupplier<Integer>(counting, 20, TimeUnit.MILLISECONDS);
        assertEquals(3, (int) shortLived.get());
        Thread.sleep(40);
        assertEquals(4, (int) shortLived.get());
    }

    @Test
    public void beanAwareSupplierGivesTheBeanOfItsContext() {
        GenericApplicationContext context = new GenericApplicationContext();
        context.registerBeanDefinition("list", new RootBeanDefinition(ArrayList.class));
        RootBeanDefinition supplier = new RootBeanDefinition(BeanAwareSupplier.class);
        // The bean name is the constructor argument, and get is expected to return that same list
        // instance.
        supplier.getConstructorArgumentValues().addGenericArgumentValue("list");
        context.registerBeanDefinition("supplier", supplier);
        context.refresh();
        assertSame(context.getBean("list"), ((Supplier<?>) context.getBean("supplier")).get());
        context.close();
    }
}
