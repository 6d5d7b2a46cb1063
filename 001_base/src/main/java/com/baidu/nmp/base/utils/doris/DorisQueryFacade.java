/*
 * One call runs a criteria against the server at the given host and port.
 */
package com.baidu.nmp.base.utils.doris;

public interface DorisQueryFacade {
    DorisQueryResultSet query(DorisQueryCriteria criteria, String host, int port);
}
