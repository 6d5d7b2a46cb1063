/*
 * Keeps one session's attributes in a local map loaded from a cache service under the session id,
 * and writes them back at the end. The constructor fetches the map once, and later reads, writes
 * and removals touch only that local map. getAttribute, setAttribute, removeAttribute and
 * invalidate also mark the session as used. extendSessionIfAvailableAndNeccessary must be called
 * afterwards to persist the result: it stores the map again with the timeout, or deletes the cache
 * entry after invalidate. If the cache lookup failed at construction, every public accessor throws
 * CacheServiceException.
 */
package com.baidu.nmp.base.utils.session;

import com.baidu.nmp.base.utils.cache.CacheService;
import com.baidu.nmp.base.utils.cache.CacheServiceException;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于缓存的全局会话属性列表
 * 
 */
public class CachedBasedGlobalSessionAttributes {
    public static final String CACHE_BASED_GLOBAL_SESSION_ATTRIBUTES = "cache.based.global.session.attributes";

    private static final Logger LOG = LoggerFactory
            .getLogger(CachedBasedGlobalSessionAttributes.class);

    /**
     * Null only when the cache lookup failed in the constructor; otherwise it holds the attributes
     * loaded from the cache or created empty for this session.
     */
    private Map<String, Object> localCache = null;

    private CacheService cache;

    /**
     * Set once in the constructor and false only if the cache get threw; it makes every accessor
     * throw and turns the write-back step into a no-op.
     */
    private boolean isCacheServiceAvailable;

    private boolean isSessionValid;

    private String sessionId;

    private int sessionTimeoutSeconds;

    /**
     * Decides whether the extend step writes the map back; getAttributeNames does not set it, so a
     * session that was only listed is not refreshed.
     */
    private boolean hasOperationDuringSession;

    public CachedBasedGlobalSessionAttributes(CacheService cache,
            String sessionId, int sessionTimeoutSeconds) {
        Validate.notNull(sessionId);
        Validate.isTrue(sessionTimeoutSeconds > 0);
        Validate.notNull(cache);
        this.sessionId = sessionId;
        this.sessionTimeoutSeconds = sessionTimeoutSeconds;
        this.cache = cache;

        isSessionValid = true;
        hasOperationDuringSession = false;
        // Any exception from the lookup, not only CacheServiceException, is treated as the cache
        // being unavailable.
        try {
            localCache = cache.get(sessionId);
            isCacheServiceAvailable = true;
            if (localCache != null) {
                LOG.debug("find existing CachedHttpSession, sessionId={}",
                        sessionId);
            } else {
                LOG.debug("can not find CachedHttpSession, sessionId={}",
                        sessionId);
            }
        } catch (Exception e) {
            localCache = null;
            isCacheServiceAvailable = false;
        }
        if (!isCacheServiceAvailable) {
            LOG.error("cache is unavailable");
        }

        // A miss on a working cache starts an empty session, and nothing is written to the cache
        // until the extend step runs.
        if (isCacheServiceAvailable && localCache == null) {
            localCache = new HashMap<String, Object>();
            LOG.debug("created CachedHttpSession, sessionId={} ", sessionId);
        }

    }

    public Object getAttribute(String key) {
        makeSureCacheIsAvailable();
        makeSureSessionIsValid();
        hasOperationDuringSession = true;
        return isCacheServiceAvailable ? localCache.get(key) : null;

    }

    /**
     * Only cache availability is checked, so this also runs on an already invalid session; the
     * cleared valid flag makes the extend step delete the cache entry instead of saving it.
     */
    public void invalidate() {
        makeSureCacheIsAvailable();
        hasOperationDuringSession = true;
        isSessionValid = false;
        localCache.clear();
    }

    public void removeAttribute(String name) {
        makeSureCacheIsAvailable();
        makeSureSessionIsValid();
        hasOperationDuringSession = true;
        localCache.remove(name);
    }

    public void setAttribute(String name, Object value) {
        makeSureCacheIsAvailable();
        makeSureSessionIsValid();
        hasOperationDuringSession = true;
        localCache.put(name, value);
    }

    /**
     * Wraps the local map's key set in an Enumerator; unlike the other accessors it does not count
     * as activity for the extend step.
     */
    public Enumeration getAttributeNames() {
        makeSureCacheIsAvailable();
        makeSureSessionIsValid();
        return new Enumerator(localCache.keySet());
    }

    private void makeSureCacheIsAvailable() {
        if (!isCacheServiceAvailable) {
            throw new CacheServiceException("cache is unavailable");
        }
    }

    private void makeSureSessionIsValid() {
        if (!isSessionValid) {
            throw new CacheServiceException("can not operate invalid session");
        }
    }

    /**
     * Call once after the session's work is done. Example: with a timeout of 1800, after a
     * setAttribute the whole map is stored again under the session id for 1800 seconds; after
     * invalidate the id is deleted from the cache; a newly created session that was never touched
     * is not written, so it never reaches the cache.
     */
    public void extendSessionIfAvailableAndNeccessary() {
        if (isCacheServiceAvailable) {
            if (isSessionValid) {
                if (hasOperationDuringSession) {
                    cache.set(sessionId, localCache, sessionTimeoutSeconds);
                    LOG.debug("extend session {} to {} seconds", sessionId,
                            sessionTimeoutSeconds);
                } else {
                    LOG.debug("there is no operation during session {}",
                            sessionId);
                }
            } else {
                cache.delete(sessionId);
                LOG.debug("remove {} from cache", sessionId);
            }
        } else {
            LOG.debug("cache is unavailable, skip extending step");
        }
    }
}
