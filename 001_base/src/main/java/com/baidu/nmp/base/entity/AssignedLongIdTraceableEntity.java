package com.baidu.nmp.base.entity;

import java.util.Date;

import javax.persistence.MappedSuperclass;

/**
 * Base of the entities with an assigned long primary key and trace fields (create time, update
 * time, creator, updater).
 * 
 */
@MappedSuperclass
public abstract class AssignedLongIdTraceableEntity extends AssignedLongIdEntity implements Traceable {
    private static final long serialVersionUID = 1L;

    // ******************************** Fields ********************************

    private Date createTime;
    private Date updateTime;
    private Long creator;
    private Long updater;

    /**
     * Not persisted (no getter, so Hibernate does not map them): the switches live only on this
     * object and start on.
     */
    private boolean autoTraceUser = true;
    private boolean autoTraceTime = true;


    // ******************************** Properties. ********************************

    @Override
    public Date getCreateTime() {
        return createTime;
    }

    @Override
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    @Override
    public Date getUpdateTime() {
        return updateTime;
    }

    @Override
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public Long getCreator() {
        return creator;
    }

    @Override
    public void setCreator(Long creator) {
        this.creator = creator;
    }

    @Override
    public Long getUpdater() {
        return updater;
    }

    @Override
    public void setUpdater(Long updater) {
        this.updater = updater;
    }


    // ******************************** Methods ********************************

    @Override
    public boolean shouldAutoTraceUser() {
        return autoTraceUser;
    }

    @Override
    public void dontAutoTraceUser() {
        // Turns user tracing off for this object only. It stays off until autoTraceUser() is
        // called, and a freshly loaded instance starts on again because the flag is not stored.
        this.autoTraceUser = false;
    }

    @Override
    public void autoTraceUser() {
        this.autoTraceUser = true;
    }

    @Override
    public boolean shouldAutoTraceTime() {
        return autoTraceTime;
    }

    @Override
    public void dontAutoTraceTime() {
        // Turns time tracing off for this object only. A new or reloaded instance has it on again,
        // since the flag is never persisted.
        this.autoTraceTime = false;
    }

    @Override
    public void autoTraceTime() {
        this.autoTraceTime = true;
    }

}
