/*
 * Unchecked exception whose message names a service and a client that the service does not support
 * yet.
 */
package com.baidu.nmp.client.interfaces.exceptions;

public class UnsupportedClientException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UnsupportedClientException(String serviceName, String clientName) {
        super("Service[" + serviceName + "] does not support [" + clientName + "] yet");
    }

}
