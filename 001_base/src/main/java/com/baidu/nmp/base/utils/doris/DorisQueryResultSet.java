/*
 * Declares what callers read from a query response: counts, a column count, group-by, basic and
 * extension values as BigInteger lists, a record time, next and reset.
 */
package com.baidu.nmp.base.utils.doris;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

public interface DorisQueryResultSet {

    int getQueryResultCount();

    int getContainResultCount();

    List<BigInteger> getBasicValues();

    List<BigInteger> getGroupByValues();

    List<BigInteger> getExtensionValues();

    Date getRecordTime();

    boolean next();

    void reset();
    
    int getColumnCount();
}
