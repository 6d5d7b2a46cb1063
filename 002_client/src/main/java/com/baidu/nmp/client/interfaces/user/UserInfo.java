package com.baidu.nmp.client.interfaces.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A user of the user system, as its JSON names the fields; also read from the shared cache, where
 * the user system stores it serialized.
 */
public class UserInfo implements Serializable {

    /**
     * Must stay fixed so users already serialized in the shared cache still deserialize. If it
     * changes, reading them fails.
     */
    private static final long serialVersionUID = 2645398102736553064L;

    /**
     * The user's ucid; the user system's javadoc names it "userId".
     */
    @SerializedName(value = "id", alternate = "userId")
    private Long id;

    private UserType userType;

    /**
     * Id of the user's {@link com.baidu.nmp.client.implement.user.Role}.
     */
    private Long roleId;

    /**
     * The product lines the user holds a ticket for.
     */
    private List<String> userTickets;

    /**
     * A primitive, so a user whose JSON has no enabled field reads as false.
     */
    private boolean enabled;

    /**
     * OTHER is an MCC user, who acts for advertisers.
     */
    public enum UserType {
        /**
         * Both Gson and Java serialization read these by name, so renaming a constant breaks
         * reading stored users.
         */
        KA_INNER, KA_OUTER, SEM_ADER, OTHER
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public List<String> getUserTickets() {
        return userTickets;
    }

    public void setUserTickets(List<String> userTickets) {
        this.userTickets = userTickets;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
