/*
 * Serializable authorization result for one operation: an access level and a list of contract line
 * ids, each set on its own through its setter.
 */
package com.baidu.nmp.client.interfaces.user;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class OperationAuthorization implements Serializable{

    private static final long serialVersionUID = 519943996549282575L;

    private Authorization authorization;

    private List<Long> authorizedContractLineIds;

    public void setAuthorizedContractLineIds(List<Long> authorizedContractLineIds) {
        this.authorizedContractLineIds = authorizedContractLineIds;
    }

    public void setAuthorization(Authorization authorization) {
        this.authorization = authorization;
    }

    /**
     * Nothing in this class ties the level to the id list, so a caller must read both.
     */
    public static enum Authorization {
        EVERY_THING, SOME_CONTRACT_LINE, NOTHING;
    }

    public Authorization getAuthorization() {
        return authorization;
    }

    public List<Long> getAuthorizedContractLineIds() {
        return authorizedContractLineIds;
    }

    @Override
    public String toString() {
        // SIMPLE_STYLE prints only the values, without field names or class name, so
        // SOME_CONTRACT_LINE with ids 1 and 2 prints as SOME_CONTRACT_LINE,[1, 2].
        return new ToStringBuilder(this, ToStringStyle.SIMPLE_STYLE)
                .append("authorization", authorization)
                .append("authorizedContractLineIds", authorizedContractLineIds)
                .toString();
    }

}
