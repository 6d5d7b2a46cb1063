package com.baidu.nmp.base.utils.ftp;

/**
 * Where an FtpClient connects and where it puts the files it fetches; set up as a Spring bean.
 */
public class FtpConnectionMetaData {

    private String host;

    /**
     * 21 is the standard FTP control port; change it only for servers listening on another port.
     */
    private int port = 21;

    private String userName;

    private String password;

    /**
     * the server directory for EdtFtpClient, an absolute classpath directory for
     * LocalResourceFtpClient
     */
    private String remoteDir;

    private String localDir;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRemoteDir() {
        return remoteDir;
    }

    public void setRemoteDir(String remoteDir) {
        this.remoteDir = remoteDir;
    }

    public String getLocalDir() {
        return localDir;
    }

    public void setLocalDir(String localDir) {
        this.localDir = localDir;
    }

    /**
     * Leaves the password out, because the clients log this text.
     */
    @Override
    public String toString() {
        // remoteDir follows the port with no separator, so its leading slash matters. For example,
        // "ftp@files:21/in -> /tmp/in".
        return userName + "@" + host + ":" + port + remoteDir + " -> " + localDir;
    }
}
