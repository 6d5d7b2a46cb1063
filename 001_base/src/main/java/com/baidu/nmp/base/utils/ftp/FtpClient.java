/*
 * Operations to list remote files, download one or all into a local directory, and expose
 * connection settings.
 */
package com.baidu.nmp.base.utils.ftp;

public interface FtpClient {

	public abstract void getOneFile(String filename);

	public abstract String[] getAllFiles();

	public abstract String[] list();
	
	public abstract FtpConnectionMetaData getConnectionMetaData();

}
