package com.baidu.nmp.base.utils.enumeration;

/**
 * This abstraction allows you to assign an arbitrary value to an enumeration and get the enum from its corresponding
 * value. This is useful if some external entities need to know about an enum with a special value but we do not want to
 * directly expose the enum itself.
 * 
 * @param <T>
 *            The type of the explicit value backing the enum.
 */
public interface ValuedEnum<T> {
    /**
     * @return Explicitly assigned value for enum.
     */
    T value();
}
