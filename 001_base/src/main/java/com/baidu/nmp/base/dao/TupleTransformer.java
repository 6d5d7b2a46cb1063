/*
 * Base for Hibernate result transformers whose transformList passes the row list through
 * unchanged, so subclasses only convert each tuple row into their own object.
 */
package com.baidu.nmp.base.dao;

import java.util.List;

import org.hibernate.transform.ResultTransformer;

/**
 * 如果数据库查询返回的每一项数据是Array, 可通过该类的子类将其再次转换为自定义的对象.
 */
public abstract class TupleTransformer implements ResultTransformer {
    /**
     * serialVersionUID = 8323926292484940128L
     */
    private static final long serialVersionUID = 8323926292484940128L;
    
    @Override
    @SuppressWarnings("rawtypes")
    public List transformList(List collection) {
        return collection;
    }
}
