/*
 * Turns range criteria, string criteria and value lists into Hibernate Criterion restrictions, and
 * builds one plain SQL condition string for fuzzy matches. Each method is stateless and returns
 * null when there is nothing to restrict: a null criterion, a null value with ignoreNull set, or
 * an empty or null list. Callers pass the property or column name along with the criterion.
 * FuzzyType decides where % wildcards go, and the ignoreCase flag picks ilike or an upper()
 * comparison.
 */
package com.baidu.nmp.base.dao;

import com.baidu.nmp.base.utils.SqlUtils;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.SimpleExpression;

/**
 *  负责将Java Object装换为Hibernate Criterion Object 的工具。
 */
public final class CriterionUtils {
    /**
     * Private constructor: only the static methods are used, so no instance is needed.
     */
    private CriterionUtils() {}

    /**
     * Builds a bound from each non-null side, e.g. left 10 with leftEquals and right 20 without
     * rightEquals gives and(ge 10, lt 20); if both sides are null the result is null.
     */
    public static Criterion toCriterion(String propertyName, DateRangeCriterion criterion) {
        Criterion rtn = null;
        
        if (criterion != null) {
            // 构造成员项
            if (criterion.getLeftValue() != null) {
                // leftEquals makes the lower bound inclusive (>=), otherwise it is strict (>).
                if (criterion.isLeftEquals()) {
                    rtn = Restrictions.ge(propertyName, criterion.getLeftValue());
                } else {
                    rtn = Restrictions.gt(propertyName, criterion.getLeftValue());
                }
            }
            
            if (criterion.getRightValue() != null) {
                SimpleExpression tempCriterion;
                if (criterion.isRightEquals()) {
                    tempCriterion = Restrictions.le(propertyName, criterion.getRightValue());
                } else {
                    tempCriterion = Restrictions.lt(propertyName, criterion.getRightValue());
                }
                
                // 左值为NULL时, 使用只有一个成员项的Criterion
                if (rtn == null) {
                    rtn = tempCriterion;
                } else {
                    rtn = Restrictions.and(rtn, tempCriterion);
                }
            } 
        }
        
        return rtn;
    }
    
    /**
     * A null value becomes either no restriction or an IS NULL test, depending on ignoreNull; a
     * non-null value gives an exact, case-sensitive eq.
     */
    public static Criterion toCriterion(String propertyName, ExactlyStringCriterion criterion) {
        Criterion rtn = null;
        if (criterion != null) {
            if (criterion.getValue() == null) {
                if (criterion.isIgnoreNull()) {
                    rtn = null;
                } else {
                    rtn = Restrictions.isNull(propertyName);
                }
            } else {
                rtn = Restrictions.eq(propertyName, criterion.getValue());
            }
        }
        return rtn;
    }
    
    public static Criterion toCriterion(String propertyName, FuzzyStringCriterion criterion) {
        Criterion rtn = null;
        if (criterion != null) {
            if (criterion.getValue() == null) {
                if (criterion.isIgnoreNull()) {
                    rtn = null;
                } else {
                    rtn = Restrictions.isNull(propertyName);
                }
            } else {
                // Wildcards are added to the value as given, e.g. "ab" with BOTH_FUZZY becomes
                // "%ab%", while NO_FUZZY leaves "ab", so like acts as an equality test.
                String roughValue = criterion.getValue();
                if (criterion.fuzzyType() == FuzzyType.LEFT_FUZZY || criterion.fuzzyType() == FuzzyType.BOTH_FUZZY) {
                    roughValue = "%" + roughValue;
                }
                if (criterion.fuzzyType() == FuzzyType.RIGHT_FUZZY || criterion.fuzzyType() == FuzzyType.BOTH_FUZZY) {
                    roughValue = roughValue + "%";
                }
                // ilike compares case-insensitively; like keeps case.
                if (criterion.isIgnoreCase()) {
                    rtn = Restrictions.ilike(propertyName, roughValue);
                } else {
                    rtn = Restrictions.like(propertyName, roughValue);
                }
            }
        }
        return rtn;
    }
    
    /**
     * 获取SQL条件字符串, 如 (propertyName like '%value%')
     */
    public static String toSqlCriterion(String propertyName, FuzzyStringCriterion criterion) {
        String rtn = null;
        if (criterion != null) {
            if (criterion.getValue() == null) {
                if (criterion.isIgnoreNull()) {
                    rtn = null;
                } else {
                    rtn = "(" + propertyName + " is null)";
                }
            } else {
                // The value goes through SqlUtils.escapeLike and escapeSql before the wildcards
                // are appended, so the added % characters are not escaped.
                String value = criterion.getValue();
                // Like 语句中的特殊字符转义; the quoted literal reads two backslashes as one, so
                // they are doubled once more
                value = SqlUtils.escapeLike(value).replace("\\", "\\\\");
                // SQL 注入攻击, 单引号转义
                value = StringEscapeUtils.escapeSql(value);

                if (criterion.fuzzyType() == FuzzyType.LEFT_FUZZY
                        || criterion.fuzzyType() == FuzzyType.BOTH_FUZZY) {
                    value = "%" + value;
                }
                if (criterion.fuzzyType() == FuzzyType.RIGHT_FUZZY
                        || criterion.fuzzyType() == FuzzyType.BOTH_FUZZY) {
                    value = value + "%";
                }
                
                // Case-insensitive matching wraps both the column and the literal in upper(), e.g.
                // name with "%ab%" gives (upper(name) like upper('%ab%')).
                if (criterion.isIgnoreCase()) {
                    rtn = "(upper(" +propertyName + ") like upper('" + value + "'))";
                } else {
                    rtn = "(" +propertyName + " like '" + value + "')";
                }
            }
        }
        return rtn;
    }
    
    /** 
     * 将一个Java List转换为Criterion:
     * <ul>
     *   <li>在List只有1个元素时, 使用等于(propertyName=?)</li>
     *   <li>在List不止1个元素时, 使用IN语句(propertyName in (...))</li>
     * </ul>
     */
    public static Criterion toCriterion(String propertyName, List<?> propertyValue) {
        Criterion rtn = null;
        
        // A null or empty list yields null, meaning no restriction, rather than an empty IN.
        if (propertyValue != null && propertyValue.size() > 0) {
            // A single value uses eq instead of a one-element IN, e.g. [5] gives id = 5 and [5, 7]
            // gives id in (5, 7).
            if (propertyValue.size() == 1) {
                rtn = Restrictions.eq(propertyName, propertyValue.get(0));
            } else {
                rtn = Restrictions.in(propertyName, propertyValue);
            }
        }
        
        return rtn;
    }
    
    /**
     * Same rule as the List version, applied to an array: null or empty gives null, one element
     * gives eq, and more give in.
     */
    public static Criterion toCriterion(String propertyName, Object[] propertyValue) {
        Criterion rtn = null;
        
        if (propertyValue != null && propertyValue.length > 0) {
            if (propertyValue.length == 1) {
                rtn = Restrictions.eq(propertyName, propertyValue[0]);
            } else {
                rtn = Restrictions.in(propertyName, propertyValue);
            }
        }
        
        return rtn;
    }
}
