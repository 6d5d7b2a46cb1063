package com.baidu.nmp.base.web.uuap;

/**
 * uuap 用户提供的service
 */
public interface UuapUserService {
    /**
     * 获取登录的用户名称
     */
    public String getCurrentLoginUserName();

    /**
     * 在AbstractClusterAjaxAuthenticationFilter中filter方法执行，
     * 设置登录的用户名称
     */
    public void setCurrentUuapUserName(String currentLoginUserName);

}
