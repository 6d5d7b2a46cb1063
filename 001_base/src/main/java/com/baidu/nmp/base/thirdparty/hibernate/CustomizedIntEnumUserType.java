/*
 * Maps enums that implement CustomizedIndexAvailable to a SMALLINT column, using each constant's
 * getIndex value rather than its ordinal or name. An enum class is accepted only when every index
 * is distinct, so reading a number back matches at most one constant.
 */
package com.baidu.nmp.base.thirdparty.hibernate;

import com.baidu.nmp.base.entity.CustomizedIndexAvailable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashSet;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.PropertyValueException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomizedIntEnumUserType<E extends Enum<E>> extends CustomizedEnumUserType<E> {
  
  private static final Logger LOG = LoggerFactory.getLogger(CustomizedIntEnumUserType.class);
  
  public CustomizedIntEnumUserType() {
    super(Types.SMALLINT);
  }
  
  @Override
  protected boolean isValidEnumClass(Class<E> enumClass) {
    // Rejects a null class, an enum without CustomizedIndexAvailable, and an enum whose indices
    // repeat, such as constants with indices 1, 2, 1.
    return enumClass != null && CustomizedIndexAvailable.class.isAssignableFrom(enumClass)
        && noDuplicatedValue(enumClass);
  }
  
  private boolean noDuplicatedValue(Class<E> enumClass) {
    Set<Integer> index = new HashSet<Integer>();
    for (E e : enumClass.getEnumConstants()) {
      CustomizedIndexAvailable ie = (CustomizedIndexAvailable) e;
      if (index.contains(ie.getIndex())) {
        return false;
      } else {
        index.add(ie.getIndex());
      }
    }
    return true;
  }
  
  @Override
  protected Object readFromResult(ResultSet rs, String[] names, Object owner) throws HibernateException, SQLException {
    int value = rs.getInt(names[0]);
    // getInt returns 0 for SQL NULL, so without wasNull a NULL column would match a constant with
    // index 0.
    if (rs.wasNull()) {
      return null;
    }
    for (E e : returnedClass().getEnumConstants()) {
      CustomizedIndexAvailable ie = (CustomizedIndexAvailable) e;
      if (ie.getIndex() == value) {
        return e;
      }
    }
    // A stored number with no matching constant, such as 3 when only 1 and 2 exist, throws instead
    // of yielding null.
    throw new PropertyValueException("Can not convert value to type", returnedClass().getName(),
        String.valueOf(value));
  }
  
  @Override
  protected void writeToStatement(PreparedStatement st, Object object, int index) throws HibernateException,
      SQLException {
    int value = ((CustomizedIndexAvailable) object).getIndex();
    st.setInt(index, value);
    if (LOG.isTraceEnabled()) {
      LOG.trace("binding '" + value + "' to parameter: " + index);
    }
    
  }
  
}
