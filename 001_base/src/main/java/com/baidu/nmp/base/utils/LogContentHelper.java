/*
 * Looks up values and Hibernate types by property name in three parallel arrays and builds a
 * "name=[value]" text for a log entry. The constructor checks that the arrays have equal length
 * and keeps the host class name only for reporting unknown names. append calls add to one shared
 * StringBuilder, and toLogContent reads it out.
 */
package com.baidu.nmp.base.utils;

import com.baidu.nmp.base.entity.NoSuchNameException;

import org.apache.commons.lang.Validate;
import org.hibernate.type.Type;

public class LogContentHelper {
    private String[] propertyNames;
    private Type[] types;
    private Object[] values;
    private String clzName;

    /**
     * Grows with each append for the life of the helper and is never cleared, so one instance
     * builds one log text.
     */
    private StringBuilder sb = new StringBuilder();

    public LogContentHelper(Object hostObject,
            String[] propertyNames, Type[] types, Object[] values) {

        Validate.notNull(hostObject);
        Validate.notNull(propertyNames);
        Validate.notNull(types);
        Validate.notNull(values);

        Validate.isTrue(propertyNames.length == types.length);
        Validate.isTrue(propertyNames.length == values.length);

        this.clzName = hostObject.getClass().getName();

        this.propertyNames = propertyNames;
        this.types = types;
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public <T> T findPropertyValue(String propertyName) {
        Validate.notNull(propertyName);

        for (int i = 0; i < propertyNames.length; i++) {
            if (propertyName.equals(propertyNames[i])) {
                return (T) values[i];
            }
        }
        // Unknown names throw instead of returning null, so a null result means the stored value
        // itself was null.
        throw new NoSuchNameException(propertyName, clzName);
    }

    public Type findPropertyType(String propertyName) {
        Validate.notNull(propertyName);

        for (int i = 0; i < propertyNames.length; i++) {
            if (propertyName.equals(propertyNames[i])) {
                return types[i];
            }
        }
        throw new NoSuchNameException(propertyName, clzName);
    }

    public LogContentHelper append(String propertyName) {
        return append(propertyName, findPropertyValue(propertyName));
    }

    public LogContentHelper append(String propertyName, Object value) {
        // A comma goes before every entry but the first; e.g. append("a", 1) then append("b",
        // null) gives "a=[1],b=[null]".
        if (sb.length() > 0) {
            sb.append(",");
        }
        sb.append(propertyName);
        sb.append("=[");
        sb.append(value);
        sb.append("]");

        return this;
    }

    public String toLogContent() {
        return sb.toString();
    }

}
