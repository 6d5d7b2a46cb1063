package com.baidu.nmp.base.utils.cache;

/**
 * Loads the value of a key that the cache does not hold.
 */
public interface LocalValueFetcher<T> {

    /**
     * @return the value, or null when there is none
     */
    T getLocalValue(String key);
}
