/*
 * Wraps an XMemcached client behind the CacheService interface and puts a fixed key prefix in
 * front of every key it sends. connect() must run first, because it builds the client from the
 * server address string. The client field is assigned only after a successful build. Cache calls
 * that throw are logged and rethrown as CacheServiceException, while a false result from set,
 * delete or replace is only logged at debug level. getSafely adds a local fallback on top of get
 * and set and turns cache errors into calls to the supplied fetcher.
 */
package com.baidu.nmp.base.utils.cache;

import java.io.IOException;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.MemcachedClientBuilder;
import net.rubyeye.xmemcached.XMemcachedClientBuilder;
import net.rubyeye.xmemcached.utils.AddrUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client side cache service based on XMemcached.
 * Notice: We don't guarantee transaction here. 
 * For example, exception will happen and miss some operation in storing key/value.
 */
public class XMemcachedService implements CacheService {
    
    /**
     * Thirty days in seconds: 60 * 60 * 24 * 30 = 2,592,000.
     */
    public static final int MAX_EXPIRED_SECONDS = 60 * 60 * 24 * 30;
    /**
     * Ten minutes (600 s), the expiry used by the two-argument set.
     */
    public static final int DEFAULT_EXPIRED_SECOND = 60 * 10;
    
    private static Logger log = LoggerFactory.getLogger(XMemcachedService.class);
    private MemcachedClient client;
    private String serverUrl;
    /**
     * Never null: the constructor maps a null prefix to the empty string, so toInnerKey never
     * concatenates a literal "null" onto keys.
     */
    private String keyPrefix = StringUtils.EMPTY;
    /**
     * Passed explicitly to each get, pushed to the client by setOpTimeoutMs, and quoted in debug
     * messages.
     */
    private long opTimeoutMs = 1000;//1s;


    public XMemcachedService(String serverUrl) {
        this(serverUrl, null);
    }
    
    public XMemcachedService(String serverUrl, String keyPrefix) {
        this.serverUrl = serverUrl;
        this.keyPrefix = (keyPrefix == null) ? StringUtils.EMPTY : keyPrefix;
    }
    
    public String getServerUrl() {
        return serverUrl;
    }
    
    public long getOpTimeoutMs() {
        return opTimeoutMs;
    }
    
    public void setOpTimeoutMs(long opTimeoutMs) {
        Validate.isTrue(opTimeoutMs > 0, "op timout should be greater than 0");
        // The field is written before getClient() runs, so calling this before connect() keeps the
        // new value even though the call then throws IllegalStateException.
        this.opTimeoutMs = opTimeoutMs;
        getClient().setOpTimeout(opTimeoutMs);
    }
    
    private MemcachedClient getClient() {
        if (client == null) {
            throw new IllegalStateException("pls invoke connect() before use this service");
        }
        return client;
    }
    
    @Override
    public void connect() {
        // Rejects both null and empty addresses before AddrUtil tries to parse them.
        if (StringUtils.isEmpty(serverUrl)) {
            throw new CacheServiceException(
                    "invalid server url" + serverUrl);
        }
        MemcachedClientBuilder builder =
                new XMemcachedClientBuilder(
                        AddrUtil.getAddresses(serverUrl));
        // The client is published only after build and setName both succeed. On IOException the
        // field is cleared, so getClient() keeps failing fast.
        MemcachedClient tmpClient = null;
        try {
            tmpClient = builder.build();
            tmpClient.setName(serverUrl);
            client = tmpClient;
        } catch (IOException e) {
            client = null;
            throw new CacheServiceException(e);
        }
    }

    @Override
    public void disconnect() {
        try {
            // The client field is not cleared after shutdown.
            getClient().shutdown();
        } catch (IOException e) {
            log.error("meet Exception when shutdown " + client.getName(), e);
            throw new CacheServiceException(e);
        }
    }
    
    @Override 
    public void set(String key, Object value, int expiredTimeInSeconds) {
        String innerKey = toInnerKey(key);
        try {
            // A false result is not treated as an error: it is logged at debug level and the call
            // returns normally.
            if (!client.set(innerKey, expiredTimeInSeconds, value)) {
                log.debug("can not set {}/{} in {} ms to {}", 
                        new Object[]{innerKey, value, getOpTimeoutMs(), client.getName()});
            }
        } catch (Exception e) {
            log.error("meet Exception when save " + innerKey + "/" + value + " to " + client.getName(), e);
            throw new CacheServiceException(e);
        }
    }
    
    @Override 
    public void set(String key, Object value) {
        set(key, value, DEFAULT_EXPIRED_SECOND);
    }
    
    @SuppressWarnings("unchecked")
    @Override 
    public <T> T get(String key) {
        String innerKey = toInnerKey(key);
        try {
            Object value = client.get(innerKey, getOpTimeoutMs());
            // The cast is unchecked, so a cached value of the wrong type fails with
            // ClassCastException only where the caller assigns the result.
            return (T)value;
        } catch (Exception e) {
            log.error("meet Exception when get object of " + innerKey + " from " 
                    + client.getName() + ", exception:\n" + e);
            throw new CacheServiceException(e);
        }
    }
    
    @Override 
    public <T> T getSafely(String key, LocalValueFetcher<T> callback, int expiredTime) {
        Object value = null;
        try {
            // A miss is filled from the callback and written back with the given expiry, and a
            // null from the callback is not cached. A CacheServiceException from either the read
            // or the write-back lands in the catch, which asks the callback again.
            value = get(key);
            if (value == null) {
                value = callback.getLocalValue(key);
                if (value != null) {
                    set(key, value, expiredTime);
                }
            }
        } catch (CacheServiceException e) {
            value = callback.getLocalValue(key);
        }
        return (T)value;
    }
    
    @Override 
    public void delete(String key) {
        String innerKey = toInnerKey(key);
        try {
            // A false result usually means the key was absent, so it is only logged at debug
            // level.
            if (!client.delete(innerKey) && log.isDebugEnabled()) {
                log.debug("can not delete " + innerKey + " in " 
                        + getOpTimeoutMs() + " ms from " + client.getName() 
                        + ", maybe the key does not exist");
            }
        } catch (Exception e) {
            log.error("meet Exception when delete " + innerKey + " from " 
                    + client.getName() + ", exception:\n" + e.getMessage());
            throw new CacheServiceException(e);
        }
    }
    
    @Override 
    public void replace(String key, Object value, int expiredTimeInSeconds) {
        String innerKey = toInnerKey(key);
        try {
            if (!client.replace(innerKey, expiredTimeInSeconds, value)) {
                log.debug("can not replace {} in {} ms to {}, maybe the key does not exist", 
                        new Object[]{innerKey, getOpTimeoutMs(), client.getName()});
            }
        } catch (Exception e) {
            log.error("meet Exception when replace " + innerKey + " to " 
                    + client.getName() + ", exception:\n" + e.getMessage());
            throw new CacheServiceException(e);
        }
    }
    
    @Override 
    public void flushAll() {
        try {
            client.flushAll();
        } catch (Exception e) {
            log.error("meet Exception when flush " + client.getName() + ", exception:\n" + e.getMessage());
            throw new CacheServiceException(e);
        }
    }
    
    /**
     * Plain concatenation: with prefix "app:" the key "user1" becomes "app:user1".
     */
    private String toInnerKey(String key) {
        return keyPrefix + key;
    }
}
