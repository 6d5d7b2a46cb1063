/*
 * Implements the user facade by keeping the current user and the advertiser per thread and by
 * fetching user info and operation authorizations, first from the shared cache and then from the
 * remote user API as JSON. The setters for the current user and the advertiser also pass the id to
 * the user service when one is injected, so both agree for the calling thread. Lookups read the
 * cache but do not write remote results back. The update-message and KA search calls validate
 * their arguments, serialize them to JSON and forward them with the token.
 */
package com.baidu.nmp.client.implement.user;

import com.baidu.nmp.base.service.sys.UserService;
import com.baidu.nmp.base.utils.cache.CacheService;
import com.baidu.nmp.base.utils.json.JsonUtils;
import com.baidu.nmp.client.communicate.user.UserComApi;
import com.baidu.nmp.client.interfaces.user.KaUserSearchCriteria;
import com.baidu.nmp.client.interfaces.user.OperationAuthorization;
import com.baidu.nmp.client.interfaces.user.UserFacade;
import com.baidu.nmp.client.interfaces.user.UserInfo;
import com.baidu.nmp.client.interfaces.user.UserInfoChangeMessage;

import java.util.List;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserFacadeImpl implements UserFacade {

    private static final Logger LOG = LoggerFactory.getLogger(UserFacadeImpl.class);

    private UserComApi userComApi;
    /**
     * Each thread sees only the value it set itself; the value stays on that thread until it is
     * set again, for example to null.
     */
    private ThreadLocal<UserInfo> currentUserInfo = new ThreadLocal<UserInfo>();
    private ThreadLocal<UserInfo> aderInfo = new ThreadLocal<UserInfo>();
    private UserService userService;
    private CacheService nmpCacheService;

    public UserComApi getUserComApi() {
        return userComApi;
    }

    public void setUserComApi(UserComApi userComApi) {
        this.userComApi = userComApi;
    }

    public CacheService getNmpCacheService() {
        return nmpCacheService;
    }

    public void setNmpCacheService(CacheService nmpCacheService) {
        this.nmpCacheService = nmpCacheService;
    }

    public UserService getUserService() {
        return userService;
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    @Override
    public UserInfo getCurrentUserInfo() {
        return currentUserInfo.get();
    }

    @Override
    public void setCurrentUserInfo(UserInfo currentUserInfo) {
        this.currentUserInfo.set(currentUserInfo);
        // userService is optional; when injected it receives the user's id, or null when the user
        // info is null, so it tracks the same current user.
        if (userService != null) {
            userService.setCurrentUserId(currentUserInfo == null ? null : currentUserInfo.getId());
        }
    }

    @Override
    public UserInfo getAderInfo() {
        return aderInfo.get();
    }

    @Override
    public void setAderInfo(UserInfo aderInfo) {
        this.aderInfo.set(aderInfo);
        if(userService != null) {
            userService.setAderId(aderInfo == null ? null : aderInfo.getId());
        }
    }

    @Override
    public UserInfo getUserInfo(Long ucid) {
        // Validate throws IllegalArgumentException on a null ucid before any cache or remote
        // access.
        Validate.notNull(ucid, "ucid can not be null");
        LOG.debug("get UserInfo of {}", ucid);
        // The key is the API's prefix followed by the ucid, so ucid 42 gives the prefix plus "42".
        String key = UserComApi.USER_INFO_CACHE_KEY + ucid;
        LOG.trace("try to get UserInfo of {} from shared cache", key);
        UserInfo result = nmpCacheService.get(key);
        // On a cache miss the remote JSON is parsed and returned without being stored in the
        // cache, so each miss for the same ucid calls the remote API again.
        if(result == null) {
            LOG.trace("can not find UserInfo of {} from shared cache, try to find {} from nmp-service", key, ucid);
            String remoteResult = userComApi.getUserInfo(ucid);
            result = JsonUtils.fromJson(remoteResult, UserInfo.class);
            LOG.trace("nmp-service return {}", result);
        } else {
            LOG.trace("find UserInfo of {} from shared cache successfully", key);
        }
        LOG.debug("return value " + (result == null ? "is null" : " is not null"));
        return result;
    }

    @Override
    public OperationAuthorization getAuthorization(Long userId, Long aderId, int appId) {
        Validate.notNull(userId, "userId can not be null");
        Validate.notNull(aderId, "aderId can not be null");
        LOG.debug("get Authorization, userId={}, aderId={},appId={}", userId, aderId, appId);
        // The key appends userId, aderId and appId joined by dots, so userId 1, aderId 2 and appId
        // 3 give the prefix plus "1.2.3"; each combination is cached separately.
        String key = UserComApi.USER_AUTHORIZATION_CACHE_KEY + userId + "." + aderId + "." + appId;
        LOG.trace("try to get Authorization of {} from shared cache", key);
        OperationAuthorization cachedUserAuthorization = nmpCacheService.get(key);
        if(cachedUserAuthorization == null) {
            LOG.trace("can not find OperationAuthorization of {} from shared cache, try to find it from nmp-service", key);
            // The three ids travel to the remote API as one JSON object built from
            // AuthorizationParam.
            UserComApi.AuthorizationParam param = new UserComApi.AuthorizationParam();
            param.userId = userId;
            param.aderId = aderId;
            param.appId = appId;
            String paramJson = JsonUtils.toJson(param);
            String remoteResult = userComApi.getAuthorization(paramJson);
            cachedUserAuthorization = JsonUtils.fromJson(remoteResult, OperationAuthorization.class);
            LOG.trace("nmp-service return {}", cachedUserAuthorization);
        } else {
            LOG.trace("find UserInfo of {} from shared cache successfully", key);
        }
        LOG.debug("return value " + (cachedUserAuthorization == null ? "is null" : " is not null"));
        return cachedUserAuthorization;
    }

    @Override
    public void sendUserUpdateMessage(String token, UserInfoChangeMessage message) {
        Validate.notNull(token, "token can not be null");
        Validate.notNull(message, "message can not be null");
        // Both token and message must be non-null, otherwise Validate throws
        // IllegalArgumentException before anything is sent.
        String json = JsonUtils.toJson(message);
        LOG.debug("sendUserUpdateMessage ,message={}", message);
        userComApi.sendUserUpdateMessage(token, json);
    }

    @Override
    public List<Long> findKaUser(String token, KaUserSearchCriteria sc) {
        Validate.notNull(token, "token can not be null");
        Validate.notNull(sc, "sc can not be null");
        // Criteria with nothing specified are rejected with IllegalArgumentException before any
        // remote call.
        Validate.isTrue(sc.specifiedAtLeastOneCriterion(), "should specify at lease one criterion");
        String json = JsonUtils.toJson(sc);
        LOG.debug("findKaUser ,sc={}", sc);
        return userComApi.findKaUser(token, json);
    }
}
