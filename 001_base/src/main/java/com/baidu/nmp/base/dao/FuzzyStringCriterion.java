/*
 * Adds a FuzzyType and a case flag to a string criterion, telling CriterionUtils where to place %
 * wildcards and whether to compare with ilike or upper(). The two static factories cover the
 * common cases.
 */
package com.baidu.nmp.base.dao;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 *  大写字母/字母 模糊/精确查询的的字符串。
 */
public class FuzzyStringCriterion extends StringCriterion {
    /**
     * 模糊查询的方式: 精确/前缀模糊/后缀模糊/左右模糊
     */
    protected FuzzyType fuzzyType;
    protected boolean ignoreCase;

    /**
     * @param value 值
     * @param ignoreNull 当传入的字符串为NULL时: True: 转换为Criterion时, 不加入任何条件；False: 转换为Criterion时, 使用NULL语句
     * @param fuzzyType 模糊查询方式
     * @param ignoreCase 是否忽略大小写
     */
    public FuzzyStringCriterion(String value, boolean ignoreNull, FuzzyType fuzzyType,
            boolean ignoreCase) {
        super(value, ignoreNull);
        // A null fuzzyType makes Validate.notNull throw IllegalArgumentException, so the
        // converters never compare against null.
        Validate.notNull(fuzzyType);
        this.fuzzyType = fuzzyType;
        this.ignoreCase = ignoreCase;
    }

    public FuzzyType fuzzyType() {
        return fuzzyType;
    }

    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    /**
     * SHORTCUTS
     */
    public static FuzzyStringCriterion exactlyMatch(String value) {
        // Case-sensitive like with no wildcards; a null value adds no condition.
        return new FuzzyStringCriterion(value, true, FuzzyType.NO_FUZZY, false);
    }

    /**
     * Case-insensitive match anywhere in the value, e.g. "ab" becomes ilike '%ab%'; a null value
     * adds no condition.
     */
    public static FuzzyStringCriterion fuzzyMatch(String value) {
        return new FuzzyStringCriterion(value, true, FuzzyType.BOTH_FUZZY, true);
    }

    @Override
    public String toString() {
        ToStringBuilder sb = new ToStringBuilder(this, ToStringStyle.SIMPLE_STYLE);
        sb.append("fuzzyType", fuzzyType);
        sb.append("ignoreCase", ignoreCase);
        sb.append("value", value);
        sb.append("ignoreNull", ignoreNull);
        return sb.toString();
    }
}
