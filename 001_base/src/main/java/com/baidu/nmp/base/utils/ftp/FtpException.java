/*
 * Unchecked exception wrapping edtFTPj or IO failures, or carrying a plain message, so FTP callers
 * need not declare checked exceptions.
 */
package com.baidu.nmp.base.utils.ftp;

import com.enterprisedt.net.ftp.FTPException;

import java.io.IOException;

public class FtpException extends RuntimeException {
	private static final long serialVersionUID = -8314480889681236324L;

	public FtpException(FTPException e) {
		super(e);
	}

	public FtpException(IOException e) {
		super(e);
	}

	public FtpException(String msg) {
		super(msg);
	}
}
