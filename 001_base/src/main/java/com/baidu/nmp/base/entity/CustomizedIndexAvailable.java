package com.baidu.nmp.base.entity;

/**
 * 用于Index标识的支持
 * 
 */
public interface CustomizedIndexAvailable {

    /**
     * 返回索引，就是pid,index中的index,从1开始的顺序
     * 
     * @return
     */
    int getIndex();

}
