package com.baidu.nmp.client.interfaces.user;

import com.baidu.uc.svr.CasInfo;

/**
 * The UC CAS settings of an application: a Spring bean that UserInfoFilter fetches by type.
 */
public class CasInfoParam {

    /**
     * The UC login page that a request with nobody signed in is sent to.
     */
    private String loginUrl;

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    /**
     * A new CasInfo with these settings on every call, so each caller sets its own redirect flag.
     */
    public CasInfo creatCasInfo() {
        CasInfo casInfo = new CasInfo();
        // Only the login URL is carried over. Every other CasInfo setting keeps its default.
        casInfo.setLoginUrl(loginUrl);
        return casInfo;
    }
}
