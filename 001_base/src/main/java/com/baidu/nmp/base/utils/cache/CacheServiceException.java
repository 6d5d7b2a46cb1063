/*
 * Unchecked, so callers of CacheService need no throws clause; it carries either a message or a
 * cause.
 */
package com.baidu.nmp.base.utils.cache;

/**
 * A failure of the cache service.
 */
public class CacheServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CacheServiceException(String message) {
        super(message);
    }

    public CacheServiceException(Throwable cause) {
        super(cause);
    }
}
