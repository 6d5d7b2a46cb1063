/*
 * Unchecked exception the query code throws when building, sending, parsing or accepting a query
 * fails, so callers need no throws clause.
 */
package com.baidu.nmp.base.utils.doris;

public class DorisQueryException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DorisQueryException() {
    }

    public DorisQueryException(String message, Throwable cause) {
        super(message, cause);
    }

    public DorisQueryException(String message) {
        super(message);
    }

    public DorisQueryException(Throwable cause) {
        super(cause);
    }

}
