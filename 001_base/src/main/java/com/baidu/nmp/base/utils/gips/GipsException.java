/*
 * Unchecked exception that GipsClient throws when the NSHead call fails or the proxy returns a
 * non-success result code.
 */
package com.baidu.nmp.base.utils.gips;

public class GipsException extends RuntimeException {

    private static final long serialVersionUID = 2426134515081843030L;

    public GipsException(String msg) {
        super(msg);
    }

    public GipsException(String msg, Throwable t) {
        super(msg, t);
    }

    public GipsException(Throwable t) {
        super(t);
    }
}
