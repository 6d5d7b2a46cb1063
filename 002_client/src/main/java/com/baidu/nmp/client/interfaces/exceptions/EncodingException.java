/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.baidu.nmp.client.interfaces.exceptions;

public class EncodingException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public EncodingException(String msg) {
        super(msg);
    }

}
