/*
 * Message holding a user's info before and after a change, with a constant naming this message
 * type; either side may be null.
 */
package com.baidu.nmp.client.interfaces.user;

public class UserInfoChangeMessage {
    public static final String USER_INFO_CHANGE_MESSAGE_TYPE = "nmp-service.user.userInfoChange";

    private UserInfo userInfoFrom;
    private UserInfo userInfoTo;

    public UserInfo getUserInfoFrom() {
        return userInfoFrom;
    }

    public void setUserInfoFrom(UserInfo userInfoFrom) {
        this.userInfoFrom = userInfoFrom;
    }

    public UserInfo getUserInfoTo() {
        return userInfoTo;
    }

    public void setUserInfoTo(UserInfo userInfoTo) {
        this.userInfoTo = userInfoTo;
    }
}
