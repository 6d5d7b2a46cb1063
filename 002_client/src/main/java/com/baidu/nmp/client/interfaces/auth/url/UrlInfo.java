package com.baidu.nmp.client.interfaces.auth.url;

import com.baidu.nmp.client.interfaces.auth.OpType;

import java.util.List;

/**
 * One rule of auth.txt: the URL (or Ant pattern), the modules of which any one grants it (null for
 * no module limit) and the op type it needs.
 */
public class UrlInfo {

    private String url;

    /**
     * Null means any signed-in user may open the URL, as for /app/home.do in AuthFacadeTest.
     */
    private List<String> modules;

    private OpType opType;

    public UrlInfo(String url, List<String> modules, OpType opType) {
        this.url = url;
        this.modules = modules;
        this.opType = opType;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getModules() {
        return modules;
    }

    public OpType getOpType() {
        return opType;
    }
}
