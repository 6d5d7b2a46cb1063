/*
 * Implements the facade without any network I/O: every query, whatever its criteria, host or port,
 * returns a result set with no rows.
 */
package com.baidu.nmp.base.utils.doris;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

public class LocalDorisQueryFacadeImpl implements DorisQueryFacade {

    @Override
    public DorisQueryResultSet query(DorisQueryCriteria criteria, String host, int port) {
        // Returns a new empty result set on each call; the arguments are neither read nor
        // validated.
        return new MockDorisQueryResultSetImpl();
    }

    /**
     * Reports zero counts and columns, and next always returns false. The value and time getters
     * return null rather than empty lists, so callers that read them without checking get null.
     */
    public static class MockDorisQueryResultSetImpl implements DorisQueryResultSet {

        @Override
        public int getColumnCount() {
            return 0;
        }

        @Override
        public int getQueryResultCount() {
            return 0;
        }

        @Override
        public int getContainResultCount() {
            return 0;
        }

        @Override
        public List<BigInteger> getBasicValues() {
            return null;
        }

        @Override
        public List<BigInteger> getGroupByValues() {
            return null;
        }

        @Override
        public List<BigInteger> getExtensionValues() {
            return null;
        }

        @Override
        public Date getRecordTime() {
            return null;
        }

        @Override
        public boolean next() {
            return false;
        }

        @Override
        public void reset() {

        }

    }

}
