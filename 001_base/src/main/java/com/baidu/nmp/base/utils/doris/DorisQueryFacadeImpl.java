/*
 * Runs one query end to end. It serializes the criteria, sends the bytes to a single host and port
 * over a new socket client, wraps the reply in a DefaultDorisQueryResultSetImpl, and rejects any
 * reply whose status code is not STATUS_CODE_OK. Failures in those steps reach the caller as a
 * DorisQueryException whose message includes the criteria's toString text.
 */
package com.baidu.nmp.base.utils.doris;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DorisQueryFacadeImpl implements DorisQueryFacade {
    private static final Logger LOG = LoggerFactory.getLogger(DorisQueryFacadeImpl.class);
    /**
     * Sixty seconds in milliseconds, passed to the socket client as its timeout.
     */
    private static final int SOCKET_TIME_OUT = 1000 * 60;
    private static final int SOCKET_RETRY = 1;

    @Override
    public DorisQueryResultSet query(DorisQueryCriteria criteria, String host, int port) {
        Validate.notNull(criteria);
        Validate.notEmpty(host);

        byte[] buffer = null;
        byte[] res = null;

        try {
            buffer = criteria.getQueryBytes();
        } catch (Exception e) {
            LOG.warn("build doris query failed. Criteria:{}", criteria, e);
            throw new DorisQueryException("build doris query failed. Criteria:" + criteria, e);
        }

        // Only IOException is caught here; unchecked exceptions from the client pass through
        // unwrapped.
        try {
            res = sendRequest(buffer, host, port);
        } catch (IOException e) {
            LOG.error("send doris request failed. Criteria:{}", criteria, e);
            throw new DorisQueryException("send doris request failed. Criteria:" + criteria, e);
        }

        DefaultDorisQueryResultSetImpl resultSet = null;

        try {
            resultSet = parseDorisResponse(res, criteria);
        } catch (DorisQueryException e) {
            throw e;
        } catch (Exception e) {
            LOG.warn("error happend while parse doris response.Criteria:{}", criteria, e);
            throw new DorisQueryException("error happend while parse doris response.", e);
        }

        // A reply that parses can still carry an error status, which becomes an exception holding
        // its code and message.
        if (resultSet.getStatusCode() != DefaultDorisQueryResultSetImpl.STATUS_CODE_OK) {
            LOG.warn("doris returns error for query:{},code:{},message:{}",
                    new Object[] { criteria, resultSet.getStatusCode(), resultSet.getErrorMessage() });
            throw new DorisQueryException("doris returns error for query:" + criteria + ",code:" + resultSet.getStatusCode() + ",message:"
                    + resultSet.getErrorMessage());
        }

        return resultSet;
    }

    private DefaultDorisQueryResultSetImpl parseDorisResponse(byte[] res, DorisQueryCriteria criteria) {
        return new DefaultDorisQueryResultSetImpl(res, criteria);
    }

    /**
     * Creates a new client for each call, with one address, the 60-second timeout and a retryTimes
     * of 1. It closes the client in finally, whether the exchange succeeds or throws.
     */
    private byte[] sendRequest(byte[] buffer, String host, int port) throws IOException {
        List<InetSocketAddress> dorisServers = new ArrayList<InetSocketAddress>();
        dorisServers.add(new InetSocketAddress(host, port));

        DorisSocketClient client = new DorisSocketClient(dorisServers, SOCKET_TIME_OUT, SOCKET_RETRY);
        try {
            return client.sendThenRecieve(buffer);
        } finally {
            client.close();
        }
    }

}
