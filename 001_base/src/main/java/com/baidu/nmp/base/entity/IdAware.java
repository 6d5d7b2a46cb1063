/*
 * A contract for serializable objects that expose a readable and writable primary key of type K.
 */
package com.baidu.nmp.base.entity;

import java.io.Serializable;

/**
 * 此接口用于标记所有拥有ID的类都可以返回它的主键
 * 
 */
public interface IdAware<K> extends Serializable {

    K getId();

    void setId(K id);

}
