/*
 * Search filter for KA users whose fields are public and set directly by callers, with no setters
 * or validation. Any mix of ids, fuzzy names and role ids may be given.
 */
package com.baidu.nmp.client.interfaces.user;

import com.baidu.nmp.base.dao.FuzzyStringCriterion;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class KaUserSearchCriteria {
    public Collection<Long> userIds;
    public Long userId;
    public FuzzyStringCriterion displayName;
    public FuzzyStringCriterion userName;
    public FuzzyStringCriterion ucName;
    public Collection<Long> roleIds;

    /**
     * Null and empty collections both count as not given, while any non-null fuzzy criterion
     * counts even if its content is empty.
     */
    public boolean specifiedAtLeastOneCriterion() {
        return !CollectionUtils.isEmpty(userIds)
                || userId != null
                || displayName != null
                || userName != null
                || userName != null
                || ucName != null
                || !CollectionUtils.isEmpty(roleIds);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
