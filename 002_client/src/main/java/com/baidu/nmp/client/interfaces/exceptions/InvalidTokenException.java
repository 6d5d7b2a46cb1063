/*
 * Unchecked exception whose message names the token for which no client was found.
 */
package com.baidu.nmp.client.interfaces.exceptions;

public class InvalidTokenException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InvalidTokenException(String token) {
        super("can not find client by token " + token);
    }

}
