package com.baidu.nmp.base.dao;

import java.io.Serializable;
import java.util.List;

/**
 * 数据操作基础接口
 */
public interface BaseDao {
    /**
     * 将指定实体存储至数据库
     * @param entity “新的”/“游离的”数据实体
     */
    public void save(Object entity);

    /**
     * 从数据库删除指定的实体
     * 
     * @param entity “持久的”数据实体
     */
    public void delete(Object entity);

    /**
     * 从数据库删除指定的实体
     * @param entityClass 数据实体类型
     * @param id 数据实体主键
     */
    public void delete(Class<?> entityClass, Serializable id);

    /**
     * 根据主键加载实例
     * @param entityClass Entity类型
     * @param id 实体主键
     * @return 对应主键的“持久实例”
     */
    public <T> T get(Class<T> entityClass, Serializable id);

    /**
     * 加载指定类型的所有实例
     * @param entityClass Entity类型
     * @return 指定类型的所有“持久实例”
     */
    public <T> List<T> getAll(Class<T> entityClass);
    
    /**
     * 载入指定id列表内的实例
     * @param entityClass Entity类型
     * @param ids 实例主键列表
     * @return 指定id列表内所有“持久实例”
     */
    public <T> List<T> findByIds(Class<T> entityClass, List<? extends Serializable> ids);

    /**
     * 将任何存在于当前session的修改同步Persist到数据库
     */
    public void flush();
}
