package com.baidu.nmp.base.entity;

import java.util.Date;

/**
 * 带有跟踪信息的实体，表（数据库）里需要有相应的创建时间、更新时间、创建者、更新者四个字段<br>
 * 
 */
public interface Traceable {

    /**
     * 创建时间
     * 
     * @return 创建时间
     */
    Date getCreateTime();


    /**
     * 设置创建时间
     * 
     * @param createTime 创建时间(新)
     */
    void setCreateTime(Date createTime);


    /**
     * 最近更新时间
     * 
     * @return 最近更新时间
     */
    Date getUpdateTime();


    /**
     * 设置最近更新时间
     * 
     * @param updateTime 最近更新时间(新)
     */
    void setUpdateTime(Date updateTime);


    /**
     * 创建者
     * 
     * @return 创建者
     */
    Long getCreator();


    /**
     * 设置创建者
     * 
     * @param creator 创建者(新)
     */
    void setCreator(Long creator);


    /**
     * 最近更新者
     * 
     * @return 最近更新者
     */
    Long getUpdater();


    /**
     * 设置最近更新者
     * 
     * @param updater 最近更新者(新)
     */
    void setUpdater(Long updater);


    /**
     * 判断当前实体是否需要自动设置更新人、创建人为系统当前用户登录ID
     * 
     * @return true 需要 false 不需要
     */
    boolean shouldAutoTraceUser();


    /**
     * 当前实体不需要自动设置更新人、创建人为系统当前用户登录ID
     */
    void dontAutoTraceUser();


    /**
     * 当前实体需要自动设置更新人、创建人为系统当前用户登录ID
     */
    void autoTraceUser();


    /**
     * 当前实体是否需要自动设置更新、创建时间
     * 
     * @return true 需要 false 不需要
     */
    boolean shouldAutoTraceTime();


    /**
     * 当前实体不需要自动设置更新、创建时间
     */
    void dontAutoTraceTime();


    /**
     * 当前实体需要自动设置更新、创建时间
     */
    void autoTraceTime();
}
