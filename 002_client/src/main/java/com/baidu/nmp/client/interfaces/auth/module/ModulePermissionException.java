/*
 * Unchecked exception for module permission errors. Its constructors only pass the message and
 * cause on to RuntimeException, so callers need not declare it.
 */
package com.baidu.nmp.client.interfaces.auth.module;

public class ModulePermissionException extends RuntimeException {

	private static final long serialVersionUID = -2010904563189866944L;

	public ModulePermissionException() {
	}

	public ModulePermissionException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public ModulePermissionException(String msg) {
		super(msg);
	}

	public ModulePermissionException(Throwable cause) {
		super(cause);
	}

}
