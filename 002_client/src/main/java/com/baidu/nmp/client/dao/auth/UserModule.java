package com.baidu.nmp.client.dao.auth;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.hibernate.StaleObjectStateException;

/**
 * This class corresponds to the table 'user_mod_base'.
 * 
 */
public class UserModule implements Serializable {
    /**
     * Fixed so serialized instances stay readable across recompiles; change it only when the
     * serialized form must be broken on purpose.
     */
    private static final long serialVersionUID = 980711399641299293L;

    /**
     * 该字段对应数据库表字段.
     */
    private Long ucid;

    /**
     * 该字段对应数据库表字段.
     */
    private Long creator;

    /**
     * 该字段对应数据库表字段.
     */
    private Long updater;

    /**
     * 该字段对应数据库表字段.
     */
    private Date createTime;

    /**
     * 该字段对应数据库表字段.
     */
    private Date updateTime;

    /**
     * 该字段对应数据库表字段.
     */
    private Integer objectVersion;

    /** 
     * ucid
     *
     * @return ucid
     */
    public Long getUcid() {
        return ucid;
    }

    /** 
     * ucid
     *
     * @param ucid ucid
     */
    public void setUcid(Long ucid) {
        this.ucid = ucid;
    }

    /** 
     * creator
     *
     * @return creator
     */
    public Long getCreator() {
        return creator;
    }

    /** 
     * creator
     *
     * @param creator creator
     */
    public void setCreator(Long creator) {
        this.creator = creator;
    }

    /** 
     * updater
     *
     * @return updater
     */
    public Long getUpdater() {
        return updater;
    }

    /** 
     * updater
     *
     * @param updater updater
     */
    public void setUpdater(Long updater) {
        this.updater = updater;
    }

    /** 
     * createTime
     *
     * @return create time
     */
    public Date getCreateTime() {
        return createTime;
    }

    /** 
     * createTime
     *
     * @param createTime createTime
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /** 
     * updateTime
     *
     * @return updateTime
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    /** 
     * updateTime
     *
     * @param updateTime updateTime
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /** 
     * objectVersion
     *
     * @return objectVersion
     */
    public Integer getObjectVersion() {
        return objectVersion;
    }

    /** 
     * objectVersion
     *
     * @param objectVersion objectVersion
     */
    public void setObjectVersion(Integer objectVersion) {
        this.objectVersion = objectVersion;
    }

    /**
     * 按ucid判断是否相等
     * 
     * @param obj obj
     * @return boolean equal
     */
    @Override
    public boolean equals(Object obj) {

        if (obj == this) {
            return true;
        }

        if (obj instanceof UserModule) {
            UserModule r = (UserModule) obj;
            // Equality rests on ucid alone; two instances with the same ucid but different
            // versions or timestamps are equal, and two with null ucid are equal too.
            return new EqualsBuilder().append(getUcid(), r.getUcid()).isEquals();
        }

        return false;
    }

    /**
     * 重写
     *
     * @return hashCode
     */
    @Override
    public int hashCode() {
        // Hashes ucid only, matching equals so instances work as keys in hash sets and maps.
        return new HashCodeBuilder().append(ucid).toHashCode();
    }

    /**
     * 检查乐观锁
     *
     * @param version version
     */
    public void checkVersion(final int version) {
        // Compares an int with the Integer field, which unboxes objectVersion; a null version
        // throws NullPointerException instead of the stale-state exception.
        if (version != objectVersion) {
            // A mismatch means the row was saved since this copy was read; the exception carries
            // the class name and ucid as the identifier.
            throw new StaleObjectStateException(getClass().getName(), getUcid());
        }
    }
}
