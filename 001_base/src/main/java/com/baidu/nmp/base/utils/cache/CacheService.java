package com.baidu.nmp.base.utils.cache;

/**
 * A key/value cache shared by the nodes of a cluster.
 */
public interface CacheService {

    void connect();

    void disconnect();

    void set(String key, Object value, int expiredTimeInSeconds);

    /**
     * Stores with the implementation's default expiry.
     */
    void set(String key, Object value);

    /**
     * @return the value, or null on a miss
     */
    <T> T get(String key);

    /**
     * Reads the key; on a miss or a cache failure the value comes from the fetcher, and a miss is
     * filled with it.
     */
    <T> T getSafely(String key, LocalValueFetcher<T> callback, int expiredTime);

    void delete(String key);

    void replace(String key, Object value, int expiredTimeInSeconds);

    /**
     * The cache is shared, so this clears the entries of every node, not just this one.
     */
    void flushAll();
}
