package com.baidu.nmp.base.thirdparty.hibernate;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.usertype.ParameterizedType;
import org.hibernate.usertype.UserType;
import org.hibernate.util.ReflectHelper;

/**
 * Base of the user types that store an enum in one column in a form of their own. The enum class
 * is named by the type parameter "enumClass"; subclasses decide which enums they accept and how a
 * constant is read and written.
 */
public abstract class CustomizedEnumUserType<E extends Enum<E>> implements UserType, ParameterizedType {

    /**
     * Name of the type parameter that holds the enum's class name.
     */
    private static final String ENUM_CLASS = "enumClass";

    private final int sqlType;

    private Class<E> enumClass;

    protected CustomizedEnumUserType(int sqlType) {
        this.sqlType = sqlType;
    }

    /**
     * Whether this type can store the given enum class.
     */
    protected abstract boolean isValidEnumClass(Class<E> enumClass);

    /**
     * Reads the column named names[0]; SQL NULL is the subclass's to handle.
     */
    protected abstract Object readFromResult(ResultSet rs, String[] names, Object owner) throws HibernateException,
            SQLException;

    /**
     * Writes a non-null constant at the given parameter index.
     */
    protected abstract void writeToStatement(PreparedStatement st, Object value, int index)
            throws HibernateException, SQLException;

    @SuppressWarnings("unchecked")
    @Override
    public void setParameterValues(Properties parameters) {
        // With no parameters the name is null and the class lookup fails on it, so a mapping
        // without enumClass also ends in a MappingException.
        String enumClassName = parameters == null ? null : parameters.getProperty(ENUM_CLASS);
        Class<E> clazz;
        try {
            clazz = ReflectHelper.classForName(enumClassName);
        } catch (Exception e) {
            throw new MappingException("Enum class not found: " + enumClassName, e);
        }
        // A class the subclass cannot store fails at mapping time, not at the first read.
        if (!clazz.isEnum() || !isValidEnumClass(clazz)) {
            throw new MappingException("Enum class not supported by " + getClass().getName() + ": " + enumClassName);
        }
        this.enumClass = clazz;
    }

    @Override
    public int[] sqlTypes() {
        // One column per value. Its JDBC type is the one passed to the constructor, and
        // nullSafeSet uses the same type for SQL NULL.
        return new int[] {sqlType};
    }

    @Override
    public Class<E> returnedClass() {
        // Null until setParameterValues has run.
        return enumClass;
    }

    @Override
    public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws HibernateException, SQLException {
        // Unlike nullSafeSet, null handling here is left wholly to the subclass.
        return readFromResult(rs, names, owner);
    }

    @Override
    public void nullSafeSet(PreparedStatement st, Object value, int index) throws HibernateException, SQLException {
        if (value == null) {
            // Null never reaches writeToStatement; it is written as SQL NULL of the column's type.
            st.setNull(index, sqlType);
        } else {
            writeToStatement(st, value, index);
        }
    }

    /**
     * Enum constants are singletons, so identity is equality and no copy is ever needed.
     */
    @Override
    public boolean equals(Object x, Object y) throws HibernateException {
        return x == y;
    }

    @Override
    public int hashCode(Object x) throws HibernateException {
        // Null hashes to 0, which keeps this consistent with equals, where two nulls compare
        // equal.
        return x == null ? 0 : x.hashCode();
    }

    @Override
    public Object deepCopy(Object value) throws HibernateException {
        return value;
    }

    @Override
    public boolean isMutable() {
        return false;
    }

    @Override
    public Serializable disassemble(Object value) throws HibernateException {
        // Enums are Serializable, so the constant itself goes into the cache and assemble hands it
        // back unchanged.
        return (Serializable) value;
    }

    @Override
    public Object assemble(Serializable cached, Object owner) throws HibernateException {
        return cached;
    }

    @Override
    public Object replace(Object original, Object target, Object owner) throws HibernateException {
        // Values are immutable, so a merge just takes the original constant.
        return original;
    }
}
