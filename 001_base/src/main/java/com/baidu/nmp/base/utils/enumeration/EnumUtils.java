package com.baidu.nmp.base.utils.enumeration;

import com.baidu.nmp.base.entity.CustomizedIndexAvailable;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.Validate;

/**
 * Lookup helpers for enums by index, by assigned value, or by name.
 */
public class EnumUtils {
    private EnumUtils() {
    }

    /**
     * Returns the first constant whose index matches, or null; duplicate indexes throw
     * IllegalArgumentException on every call.
     */
    public static <T extends CustomizedIndexAvailable> T get(Class<T> clz, int index) {
        checkDuplicatedIdInEnumConstants(clz);
        for (T t : clz.getEnumConstants()) {
            if (t.getIndex() == index) {
                return t;
            }
        }
        return null;
    }

    /**
     * Fails fast when two constants share an index, since lookup by index would be ambiguous.
     */
    private static void checkDuplicatedIdInEnumConstants(Class<? extends CustomizedIndexAvailable> clz) {
        Set<Integer> allId = new HashSet<Integer>();
        for (CustomizedIndexAvailable t : clz.getEnumConstants()) {
            Integer id = t.getIndex();
            if (allId.contains(id)) {
                throw new IllegalArgumentException("Duplicated id " + id + " in class " + clz);
            }
            allId.add(id);
        }
    }

    /**
     * Get the enum item by value
     * 
     * @param clz
     *            class of enum
     * @param value
     *            value
     * @return object of enum or null if the input value is null or the
     *         corresponding enum does not exist
     */
    public static <T extends ValuedEnum<V>, V> T get(Class<T> clz, V value) {
        // The literal "clz" is what gets checked here, not the clz parameter.
        Validate.notNull("clz", "clz can not be null");
        if (value == null) {
            return null;
        }
        // Matching uses equals on the given value, so value types must agree, e.g. Integer 1 never
        // matches Long 1.
        for (T t : clz.getEnumConstants()) {
            if (value.equals(t.value())) {
                return t;
            }
        }
        return null;
    }

    /**
     * get enum item by name. this method copy the behavior of Enum.valueOf, but
     * not throw exception when parm is null
     * 
     * @param enumType
     * @param name
     * @return if name is null, return null
     * @throws IllegalArgumentException
     *             if name does not match any enum name in enumType
     */
    public static <T extends Enum<T>> T valueOf(Class<T> enumType, String name) {
        if (name == null) {
            return null;
        }
        return Enum.valueOf(enumType, name);
    }
}
