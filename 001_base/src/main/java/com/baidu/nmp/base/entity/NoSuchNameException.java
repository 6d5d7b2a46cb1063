/*
 * An unchecked exception signalling that a named property could not be found on an entity class.
 */
package com.baidu.nmp.base.entity;

/**
 * 因实体类里找不到指定名词而抛出的异常<br>
 * 
 */
public class NoSuchNameException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * 构造函数
     * 
     * @param propertyName 属性名
     * @param entityClassName 实体类名称
     */
    public NoSuchNameException(String propertyName, String entityClassName) {
        // The message has the form: can not find property [name] from ClassName.
        super("can not find property [" + propertyName + "] from " + entityClassName);
    }

}
