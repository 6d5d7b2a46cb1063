package com.baidu.nmp.base.utils.mcpack;

/**
 * 
 * McpackConstants服务器常量
 * 
 */
public interface McpackConstants {

    /** JSON_RPC_CONNECT_TIMEOUT JSON RPC超时设置 */
    public static final int    JSON_RPC_CONNECT_TIMEOUT  = 30 * 1000;

    /** JSON_RPC_READ_TIMEOUT JSON RPC读取超时 */
    public static final int    JSON_RPC_READ_TIMEOUT     = 60 * 1000;

    /** JSON_RPC_DEFAULT_ENCODING JSON RPC默认编码 */
    public static final String JSON_RPC_DEFAULT_ENCODING = "UTF-8";

}
