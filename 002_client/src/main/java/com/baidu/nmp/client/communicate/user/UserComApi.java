package com.baidu.nmp.client.communicate.user;

import java.util.List;

/**
 * 与用户系统交互api
 *
 */
public interface UserComApi {
    /**
     * Prefix for cache keys of user info; the rest of the key is appended by callers, so changing
     * this text orphans existing cache entries.
     */
    public static final String USER_INFO_CACHE_KEY = "nmp.user.info.";
    public static final String USER_AUTHORIZATION_CACHE_KEY = "nmp.user.authorization.";

    /**
     * 向用户系统请求安全权限信息
     */
    public class AuthorizationParam {
        /**
         * Boxed Long, so it may be null, unlike appId which is a primitive int and defaults to 0.
         */
        public Long              userId;

        /**
         * app id
         */
        public int               appId;

        /**
         * 代理人id
         */
        public Long              aderId;
    }

    /**
     * 根据用户id向用户系统获取用户信息
     * @param userId 用户ID
     * @return 用户信息（json串）
     * {"userId":1, "userName":"xxxx"}
     */
    public String getUserInfo(Long userId);

    /**
     * 根据权限请求参数获取用户权限信息
     *
     * @param authorizationParamJson 权限请求参数（AuthorizationParam的json串）
     * @return 权限信息
     */
    public String getAuthorization(String authorizationParamJson);

    /** 
     * 发送用户更新通知
     *
     * @param token 调用方的token
     * @param messageJson 更新内容（json串）
     */
    public void sendUserUpdateMessage(String token, String messageJson);

    /**
     * 寻找KA渠道账号的代理人或者贴吧账号的主帐号
     * 
     * @param token 调用方的token
     * @param criteriaJson 查询条件（json串）
     * @return userIds
     */
    public List<Long> findKaUser(String token, String criteriaJson);
}
