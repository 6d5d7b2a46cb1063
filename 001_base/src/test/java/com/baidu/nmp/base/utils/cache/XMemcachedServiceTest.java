/*
 * Uses XMemcachedService against the memcached at TestServers.memcachedAddress. It checks that
 * keys are stored under the instance's prefix and that replace writes only over an existing key.
 * It also checks that getSafely fills a miss from a LocalValueFetcher and caches the value, and
 * that with no reachable server every getSafely call goes to the fetcher.
 */
package com.baidu.nmp.base.utils.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.nmp.base.testsupport.TestServers;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class XMemcachedServiceTest {

    /**
     * nanoTime makes the prefix differ from run to run, so keys from earlier runs on the same
     * server are not read back.
     */
    private final String prefix = "test.cache." + System.nanoTime() + ".";

    /**
     * Counts calls to the fetcher. JUnit creates a new test instance for each test, so each test
     * starts counting at 0.
     */
    private final AtomicInteger fetches = new AtomicInteger();

    private final LocalValueFetcher<String> fetcher = new LocalValueFetcher<String>() {
        public String getLocalValue(String key) {
            fetches.incrementAndGet();
            return "local:" + key;
        }
    };

    @Test
    public void storesUnderItsPrefixAndFillsMissesFromTheFetcher() {
        XMemcachedService cache = new XMemcachedService(TestServers.memcachedAddress(), prefix);
        XMemcachedService unprefixed = new XMemcachedService(TestServers.memcachedAddress());
        cache.connect();
        unprefixed.connect();
        try {
            cache.set("k", "a", 60);
            assertEquals("a", cache.get("k"));
            // An instance without a prefix reads the raw key prefix + "k", which shows how keys
            // are stored.
            assertEquals("a", unprefixed.get(prefix + "k"));
            cache.replace("k", "b", 60);
            assertEquals("b", cache.get("k"));
            cache.delete("k");
            assertNull(cache.get("k"));
            // replace stores only over an existing key
            cache.replace("k", "c", 60);
            assertNull(cache.get("k"));

            // The first call misses and stores the fetched value; the second finds it in the
            // cache. That is why the fetcher runs only once and plain get then sees the value.
            assertEquals("local:f", cache.getSafely("f", fetcher, 60));
            assertEquals("local:f", cache.getSafely("f", fetcher, 60));
            assertEquals(1, fetches.get());
            assertEquals("local:f", cache.get("f"));
        } finally {
            cache.disconnect();
            unprefixed.disconnect();
        }
    }

    @Test
    public void unreachableServerFallsBackToTheFetcher() {
        XMemcachedService cache = new XMemcachedService("127.0.0.1:" + TestServers.freePort(), prefix);
        cache.connect();
        try {
            // With nothing listening on the port, no value is cached, so both calls go to the
            // fetcher and the count is 2.
            assertEquals("local:f", cache.getSafely("f", fetcher, 60));
            assertEquals("local:f", cache.getSafely("f", fetcher, 60));
            assertEquals(2, fetches.get());
        } finally {
            cache.disconnect();
        }
    }
}
