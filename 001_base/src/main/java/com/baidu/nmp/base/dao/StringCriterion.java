/*
 * Holds a string to match and, through ignoreNull, what a null value means when CriterionUtils
 * converts it: no condition, or an IS NULL test.
 */
package com.baidu.nmp.base.dao;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 公共的字符类型Criterion
 */
public abstract class StringCriterion {
    //值
    protected String  value;
    
    //值为NULL时是否忽略该条件
    protected boolean ignoreNull;

    /**
     * @param value 值
     * @param ignoreNull
     * <ul>
     *   <li>True: 转换为Criterion时, 不加入任何条件</li>
     *   <li>False: 转换为Criterion时, 使用NULL语句</li>
     * </ul>
     */
    protected StringCriterion(String value, boolean ignoreNull) {
        // The value is stored as given; null is allowed.
        this.value = value;
        this.ignoreNull = ignoreNull;
    }

    /**
     * GETTERS
     */
    public String getValue() {
        return value;
    }

    public boolean isIgnoreNull() {
        return ignoreNull;
    }

    @Override
    public String toString() {
        // SIMPLE_STYLE prints only the values, e.g. "abc,true", without field names.
        ToStringBuilder sb = new ToStringBuilder(this, ToStringStyle.SIMPLE_STYLE);
        sb.append("value", value);
        sb.append("ignoreNull", ignoreNull);
        return sb.toString();
    }
}
