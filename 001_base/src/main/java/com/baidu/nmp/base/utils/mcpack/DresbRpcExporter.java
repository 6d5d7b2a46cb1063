package com.baidu.nmp.base.utils.mcpack;

import com.baidu.rpc.server.RpcExporter;

/**
 * A simple DresbRpcExporter, 用于导出rpc服务
 * 
 * 
 */
public class DresbRpcExporter extends RpcExporter {

    /** dresb tokens */
    private String tokens;

    /**
     * @return the dresb tokens
     */
    public String getTokens() {
        // Held only as a property here; nothing in this class reads it.
        return tokens;
    }

    /**
     * @param tokens the dresb tokens to set
     */
    public void setTokens(String tokens) {
        this.tokens = tokens;
    }

}
