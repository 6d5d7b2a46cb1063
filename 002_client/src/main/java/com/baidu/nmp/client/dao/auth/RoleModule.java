/*
 * Keeps the per-role version row behind a role's module permissions: who created and last changed
 * it, when, and an objectVersion for optimistic locking. Identity is the roleId alone, and
 * checkVersion refuses a save whose version differs from the stored one.
 */
package com.baidu.nmp.client.dao.auth;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.hibernate.StaleObjectStateException;

/**
 * This class corresponds to the table 'role_mod_base': the version row of one role's module
 * permissions, as {@link UserModule} is one user's.
 * 
 */
public class RoleModule implements Serializable {

    private static final long serialVersionUID = -3518253480327413367L;

    private Long roleId;

    private Long creator;

    private Long updater;

    private Date createTime;

    private Date updateTime;

    /**
     * Optimistic-lock counter; the tests expect 0 after a role's first save and 1 after the next.
     */
    private Integer objectVersion;

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Long getUpdater() {
        return updater;
    }

    public void setUpdater(Long updater) {
        this.updater = updater;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getObjectVersion() {
        return objectVersion;
    }

    public void setObjectVersion(Integer objectVersion) {
        this.objectVersion = objectVersion;
    }

    /**
     * 按roleId判断是否相等
     * 
     * @param obj obj
     * @return boolean equal
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof RoleModule) {
            // Only roleId is compared, so rows for one role with different versions or times are
            // equal; two null roleIds compare equal as well.
            return new EqualsBuilder().append(getRoleId(), ((RoleModule) obj).getRoleId()).isEquals();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from roleId alone so it stays consistent with equals.
        return new HashCodeBuilder().append(roleId).toHashCode();
    }

    /**
     * 检查乐观锁
     *
     * @param version version
     */
    public void checkVersion(final int version) {
        // objectVersion is unboxed for this compare, so it must be set first; a stored 1 against a
        // caller's 0 throws, naming this class and the roleId.
        if (version != objectVersion) {
            throw new StaleObjectStateException(getClass().getName(), getRoleId());
        }
    }
}
