/*
 * User services: current user and advertiser info read and written in get/set pairs, lookup by
 * ucid, authorization per user, advertiser and app, change messages, and KA user search by token.
 */
package com.baidu.nmp.client.interfaces.user;

import java.util.List;

public interface UserFacade {

    UserInfo getCurrentUserInfo();

    void setCurrentUserInfo(UserInfo info);

    UserInfo getAderInfo();

    void setAderInfo(UserInfo info);

    UserInfo getUserInfo(Long ucid);

    /**
     * appId is a plain int and is passed through unchanged.
     */
    OperationAuthorization getAuthorization(Long userId, Long aderId,
            int appId);

    void sendUserUpdateMessage(String token, UserInfoChangeMessage message);

    List<Long> findKaUser(String token, KaUserSearchCriteria criteria);

}
