package com.baidu.nmp.base.dao;

import java.util.Date;

/**
 * 日期范围表达式Criterion
 */
public class DateRangeCriterion extends RangeCriterion {
    /**
     * @param ignoreNull
     * <ul>
     *   <li>True: 左值/右值允许为“NULL”, 为“NULL”的一侧不加入条件</li>
     *   <li>False: 左值/右值不允许为“NULL”</li>
     * </ul>
     * 左值/右值全为“NULL”时, 类型{@link Date}的Criterion将被转换为“NULL”
     * 
     */
    public DateRangeCriterion(boolean ignoreNull, Date leftValue, boolean leftEquals, Date rightValue,
            boolean rightEquals) {
        super(ignoreNull, leftValue, leftEquals, rightValue, rightEquals);
    }

    // Shortcuts
    public DateRangeCriterion(Date leftValue, Date rightValue) {
        // Defaults to a half-open range [left, right) with either bound allowed to be null.
        this(true, leftValue, true, rightValue, false);
    }
}
