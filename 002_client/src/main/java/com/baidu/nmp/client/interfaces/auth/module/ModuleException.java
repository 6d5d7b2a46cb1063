/*
 * Unchecked module-tree error carrying either a message, such as "used module not exist:gone", or
 * a cause.
 */
package com.baidu.nmp.client.interfaces.auth.module;

public class ModuleException extends RuntimeException {

    private static final long serialVersionUID = 5214672361178092417L;

    public ModuleException(String msg) {
        super(msg);
    }

    public ModuleException(Throwable cause) {
        super(cause);
    }

}
