/*
 * Unchecked exception for this URL package. Its four constructors pass the message and cause
 * straight to RuntimeException, so callers need not declare it.
 */
package com.baidu.nmp.client.interfaces.auth.url;

public class UrlException extends RuntimeException {

	private static final long serialVersionUID = 8901573247188271738L;

	public UrlException() {
		super();
	}

	public UrlException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public UrlException(String msg) {
		super(msg);
	}

	public UrlException(Throwable cause) {
		super(cause);
	}
}
