package com.baidu.nmp.base.entity;

import org.hibernate.type.Type;

/**
 * 实体类如要实现自动记录日志，应实现此接口
 * 
 */
public interface AutoLoggable {

    /**
     * 把指定属性值转换成日志内容<br>
     * 
     * <pre>
     * 可按以下规则进行转换：
     * 日期：转换成yyyy-MM-dd HH:mm:ss格式
     * 枚举类型：转换成name字符串
     * Long或Integer类型：如属性名称对应的属性是一对一的ID外键，则将其转换成关联的实体名称
     * 
     * 也可以根据正常情况下日志的显示偏好进行转换
     * </pre>
     * 
     * @param propertyNames 属性名列表
     * @param types 类型列表
     * @param values 值列表
     * @return 日志内容字符串
     */
    String toLogContent(String[] propertyNames, Type[] types, Object[] values);

}
