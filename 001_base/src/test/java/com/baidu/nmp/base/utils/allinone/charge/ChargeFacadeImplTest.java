/*
 * Sends ChargeFacade debits over the nshead RPC client to a local ChargeServer, whose address
 * RPCClient reads from a system property. A debit fails with the server's return code until the
 * user has a balance, and a port with no server fails with a ChargeException.
 */
package com.baidu.nmp.base.utils.allinone.charge;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.baidu.nmp.base.testsupport.TestServers;
import com.baidu.ubrpc.RPCClient;

import org.junit.After;
import org.junit.Test;

import standin.ChargeServer;
import standin.NsheadServer;

public class ChargeFacadeImplTest {

    private final ChargeFacade facade = new ChargeFacadeImpl();

    /**
     * Clears the server address after each test, so no later test connects to a port from an
     * earlier one.
     */
    @After
    public void forgetServer() {
        System.clearProperty(RPCClient.SERVER_PROPERTY);
    }

    private static ChargeRequest request(long userId) {
        ChargeRequest request = new ChargeRequest();
        request.appId = 1;
        request.userId = userId;
        request.machineId = "00:16:3e:00:00:01";
        request.serialNum = 1L;
        request.chargeType = 2;
        request.ci = "order-1";
        request.cj = "kmr";
        return request;
    }

    /**
     * Passes only if debit throws a ChargeException whose message contains the reason. The message
     * is printed when the check fails.
     */
    private void assertRefused(ChargeRequest request, String reason) {
        try {
            facade.debit(request);
            fail();
        } catch (ChargeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(reason));
        }
    }

    @Test
    public void debitIsRefusedWithoutBalanceAndAcceptedWithIt() throws Exception {
        ChargeServer charge = new ChargeServer();
        NsheadServer server = new NsheadServer(charge);
        // start(0) lets the system choose a free port and returns it.
        System.setProperty(RPCClient.SERVER_PROPERTY, "127.0.0.1:" + server.start(0));
        try {
            // User 42 has no balance recorded yet, so the server refuses with return code 4.
            assertRefused(request(42), "retcode=4(ERR_RECORD)");
            // Once a balance of 1 exists, the same debit goes through without an exception.
            charge.setBalance(42, 1);
            facade.debit(request(42));
        } finally {
            server.stop();
        }
    }

    @Test
    public void unreachableServerFailsTheDebit() {
        // No server was started on this port, so the debit fails while connecting.
        System.setProperty(RPCClient.SERVER_PROPERTY, "127.0.0.1:" + TestServers.freePort());
        assertRefused(request(42), "meet exception");
    }
}
