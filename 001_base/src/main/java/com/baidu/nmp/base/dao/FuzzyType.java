/*
 * Chooses where the CriterionUtils converters put % wildcards around a matched value.
 */
package com.baidu.nmp.base.dao;

public enum FuzzyType {
    /**
     * 精确匹配字符串
     */
    NO_FUZZY, 
    /**
     * 左模糊查找字符串
     */
    LEFT_FUZZY, 
    /**
     * 右模糊查询字符串
     */
    RIGHT_FUZZY, 
    /**
     * 左右模糊查找字符串
     */
    BOTH_FUZZY;
}
