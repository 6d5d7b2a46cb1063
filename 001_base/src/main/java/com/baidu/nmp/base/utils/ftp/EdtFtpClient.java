/*
 * Implements FtpClient over the edtFTPj library: each public operation opens its own connection
 * through getClient, does its work and quits in a finally block. getClient connects, logs in,
 * switches to passive binary mode and changes to the remote directory. A download goes into the
 * metadata's local directory only after checking the target stays inside it, and is then checked
 * by comparing remote size with local file length. Checked library and IO failures surface as
 * FtpException.
 */
package com.baidu.nmp.base.utils.ftp;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPTransferType;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>ftp client based on enterprise dt ftp lib</b>
 *
 */
public class EdtFtpClient implements FtpClient{

	private static final Logger LOG = LoggerFactory.getLogger(EdtFtpClient.class);
	
	/**
	 * Host, port, credentials and remote and local directories used for every connection.
	 */
	private FtpConnectionMetaData meta;
	
	public EdtFtpClient(FtpConnectionMetaData meta) {
		Validate.notNull(meta);
		this.meta = meta;
	}

	public FtpConnectionMetaData getConnectionMetaData() {
		return this.meta;
	}
	
	public void getOneFile(String fileName) {
		FTPClient ftp = this.getClient(meta);
		try {
			this.getOneFile(fileName, meta.getLocalDir(), ftp);
		} finally {
			quit(ftp);
		}
	}
	
	@Override
	public String[] list() {
		// Starts null so quit in finally copes with a failed connect.
		FTPClient ftp = null;
		try {
			ftp = this.getClient(meta);
			String[] result = list0(ftp);
			return result;
		} finally {
			quit(ftp);
		}
	}

	private String[] list0(FTPClient ftp) {
		try {
			return ftp.dir(".");
		} catch (IOException e) {
			throw new FtpException(e);
		} catch (FTPException e) {
			throw new FtpException(e);
		}
	}

	/**
	 * Downloads every listed name over one connection; the first failure aborts the remaining
	 * downloads.
	 */
	public String[] getAllFiles() {
		FTPClient ftp = this.getClient(meta);
		String[] files = null;
		try {
			files = this.list0(ftp);
			for (int i = 0; i < files.length; i++) {
				this.getOneFile(files[i], this.meta.getLocalDir(), ftp);
			}
		} finally {
			this.quit(ftp);
		}
		return files;
	}
	
	/**
	 * Skips clients that are null or no longer connected; errors while quitting are printed, not
	 * rethrown, so they do not replace the caller's exception.
	 */
	private void quit(FTPClient ftp) {
		if (ftp != null && ftp.connected()) {
			try {
				ftp.quit();
				LOG.trace("quit {}", meta);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private FTPClient getClient(FtpConnectionMetaData meta) {
		FTPClient ftp = null;
		try {
			ftp = new FTPClient();
			ftp.setRemoteHost(meta.getHost());
			ftp.setRemotePort(meta.getPort());			
			LOG.trace("connecting to {} OK", meta.getHost());
			ftp.connect();
			LOG.trace("connect to {} OK", meta.getHost());
			LOG.trace("try to login with {}", meta.getUserName());
			ftp.login(meta.getUserName(), meta.getPassword());
			LOG.trace("login OK");
			// Transfers use passive mode and binary type, so no line-ending conversion is applied.
			ftp.setConnectMode(FTPConnectMode.PASV);
			ftp.setType(FTPTransferType.BINARY);
			ftp.chdir(meta.getRemoteDir());
			return ftp;
		} catch (IOException e) {
			// Quits the partly opened client before rethrowing, so a failed login or chdir does
			// not leave the connection open.
			quit(ftp);
			throw new FtpException(e);
		} catch (FTPException e) {
			quit(ftp);
			throw new FtpException(e);
		}
	}

	private void getOneFile(String filename, String localdir, FTPClient ftp) {
		try {
			
			LOG.trace("try to get {}", filename);
			// Refuses names that resolve outside localdir, such as "../x".
			if (!isInsideDirectory(localdir, localdir + File.separator + filename)) {
				LOG.error("{} is not located in {}", filename, localdir);
				throw new FtpException("invalid file name: " + filename);
			}
			ftp.get(localdir + File.separator + filename, filename);
			LOG.debug("get {}", filename);
			checkSize(ftp, filename, localdir + File.separator + filename);
			LOG.trace("check size OK!");
		} catch (IOException e) {
			LOG.error("failed to downoad " + filename + " to " + localdir, e);
			throw new FtpException(e);
		} catch (FTPException e) {
			LOG.error("failed to downoad " + filename + " to " + localdir, e);
			throw new FtpException(e);
		}
	}

	/**
	 * Canonical paths resolve ".." and links, and the trailing separator keeps localdir "/data"
	 * from matching "/data2/f". Example: "/data" with "../x" resolves to "/x", which fails.
	 */
	private static boolean isInsideDirectory(String dir, String path) throws IOException {
		String base = new File(dir + File.separator).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return new File(path).getCanonicalPath().startsWith(base);
	}

	/**
	 * Throws FtpException when the remote size differs from the local length, for example a
	 * 100-byte remote file saved as 80 bytes.
	 */
	private void checkSize(FTPClient ftp, String filename, String localfilename) {
		try {
			LOG.trace("try to get size {}",  filename);
			long expectedSize = ftp.size(filename);
			LOG.trace("size of {} is {}", filename, expectedSize); 
			long actualSize = new File(localfilename).length();
			if (ftp.size(filename) != actualSize) {
				LOG.error("size error expected {}, acutally {}", expectedSize, actualSize);
				throw new FTPException("ftp file error: size not equal!");
			}
		} catch (IOException e) {
			throw new FtpException(e);
		} catch (FTPException e) {
			throw new FtpException(e);
		}
	}

}
