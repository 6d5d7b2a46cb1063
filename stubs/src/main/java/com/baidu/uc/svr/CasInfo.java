// Stand-in for the maker's UC sign-in client library (com.baidu.uc), which no registry serves.
package com.baidu.uc.svr;

/**
 * Settings of one {@link com.baidu.uc.CasClient} use: the login page, and whether a request with
 * nobody signed in is redirected there.
 */
public class CasInfo {

    private String loginUrl;

    private boolean autoRedirect;

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public boolean isAutoRedirect() {
        return autoRedirect;
    }

    public void setAutoRedirect(boolean autoRedirect) {
        this.autoRedirect = autoRedirect;
    }
}
