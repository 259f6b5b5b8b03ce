/*
 * Drives three proxy factories through a small Service interface and two call-counting classes.
 * CacheProxy returns stored results per argument until an optional expiry, EmptyProxy answers null
 * from each method, and RetryProxy calls again after an exception, up to a try limit. The counters
 * in Counter and Flaky show how many calls reached the real object.
 */
package com.soltanex.util.proxy;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class ProxyTest {

    public interface Service {
        String call(String argument);

        Object other();
    }

    /**
     * A plain class, not an interface: wrap is called on it directly and returns a Counter.
     */
    public static class Counter {
        int calls;

        public String count(String argument) {
            calls++;
            // Returns null for "a", so the test can check whether null results are cached too.
            return "a".equals(argument) ? null : argument + calls;
        }
    }

    static class Flaky implements Service {
        int calls;
        final int failures;

        Flaky(int failures) {
            this.failures = failures;
        }

        @Override
        public String call(String argument) {
            // The first failures calls throw, and the counter keeps running, so call number
            // failures + 1 returns the argument with that number: Flaky(2) returns "x3".
            if (++calls <= failures) {
                throw new IllegalStateException("failure " + calls);
            }
            return argument + calls;
        }

        @Override
        public Object other() {
            return null;
        }
    }

    @Test
    public void cacheProxyComputesOncePerArgumentsUntilExpiry() {
        Counter counter = new Counter();
        Counter cached = CacheProxy.wrap(counter);
        assertEquals("x1", cached.count("x"));
        assertEquals("x1", cached.count("x"));
        assertEquals("y2", cached.count("y"));
        // Two null results for "a" leave the call count at 3 (x, y, a), so a null result is cached
        // like any other.
        assertNull(cached.count("a"));
        assertNull(cached.count("a"));
        assertEquals(3, counter.calls);

        Service service = CacheProxy.wrap((Service) new Flaky(0), 200, TimeUnit.MILLISECONDS);
        assertEquals("x1", service.call("x"));
        assertEquals("x1", service.call("x"));
        try {
            // Sleeps past the 200 ms expiry, so the next call reaches the target again and sees
            // its second call.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            fail();
        }
        assertEquals("x2", service.call("x"));
        try {
            // An exception from the target is passed through, not turned into a cached value.
            CacheProxy.wrap((Service) new Flaky(1)).call("x");
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void emptyProxyReturnsNullFromEveryMethod() {
        Service service = EmptyProxy.nullImplementation(Service.class);
        assertNull(service.call("x"));
        assertNull(service.other());
    }

    @Test
    public void retryProxyRetriesUntilTheCallSucceedsOrTheTriesAreSpent() {
        Flaky flaky = new Flaky(2);
        assertEquals("x3", RetryProxy.wrap((Service) flaky, 3).call("x"));

        Flaky failing = new Flaky(5);
        try {
            RetryProxy.wrap((Service) failing, 3).call("x");
            fail();
        } catch (IllegalStateException expected) {
        }
        // Three tries use up the limit, so the target was called exactly 3 times and the last
        // failure is rethrown.
        assertEquals(3, failing.calls);
        // Without a count, wrap allows at least ten tries: Flaky(9) fails nine times and answers
        // on the tenth.
        assertEquals("x10", RetryProxy.wrap((Service) new Flaky(9)).call("x"));
    }
}
