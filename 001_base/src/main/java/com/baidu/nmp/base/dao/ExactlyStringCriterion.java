package com.baidu.nmp.base.dao;

/**
 * 代表小写字母/大写字母严格匹配的字符串
 */
public class ExactlyStringCriterion extends StringCriterion {
    /**
     * @param ignoreNull 当传入的字符串为NULL时： True: 转换为Criterion时, 不加入任何条件; False: 转换为Criterion时, 使用NULL语句
     */
    public ExactlyStringCriterion(String phraseValue, boolean ignoreNull) {
        super(phraseValue, ignoreNull);
    }

    // shortcuts
    public ExactlyStringCriterion(String phraseValue) {
        // Defaults ignoreNull to true, so a null value adds no condition.
        super(phraseValue, true);
    }
}
