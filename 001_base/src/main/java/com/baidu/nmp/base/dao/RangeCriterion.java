/*
 * Holds the two bounds of a range and whether each bound is inclusive, for CriterionUtils to turn
 * into ge/gt and le/lt restrictions. The values are fixed at construction and are only read
 * through the getters.
 */
package com.baidu.nmp.base.dao;

import org.apache.commons.lang.Validate;

/**
 * 范围表达式Criterion. caller 应该调用具体子类, 而非该类自身
 */
public abstract class RangeCriterion {
    //左值
    protected Object leftValue;
    
    //左值Criterion「取等号」标记
    protected boolean leftEquals;
    
    //右值
    protected Object rightValue;
    
    //右值Criterion「取等号」标记
    protected boolean rightEquals;
    
    //是否允许左值/右值为“NULL”
    protected boolean ignoreNull;
    
    public RangeCriterion(boolean ignoreNull, Object leftValue, boolean leftEquals, Object rightValue,
            boolean rightEquals) {
        // With ignoreNull false, both bounds are required, and a null one makes Validate.isTrue
        // throw IllegalArgumentException. With ignoreNull true, either bound or both may be null.
        Validate.isTrue((leftValue != null) || ignoreNull, 
                "leftValue is null while ignoreNull is false");
        Validate.isTrue((rightValue != null) || ignoreNull, 
                "rightValue is null while ignoreNull is false");
        this.leftValue = leftValue;
        this.rightValue = rightValue;
        this.leftEquals = leftEquals;
        this.rightEquals = rightEquals;
        this.ignoreNull = ignoreNull;
    }
    
    /**
     * GETTERS
     */
    public Object getLeftValue() {
        return leftValue;
    }

    public boolean isLeftEquals() {
        return leftEquals;
    }

    public Object getRightValue() {
        return rightValue;
    }

    public boolean isRightEquals() {
        return rightEquals;
    }

    public boolean isIgnoreNull() {
        return ignoreNull;
    }

}
