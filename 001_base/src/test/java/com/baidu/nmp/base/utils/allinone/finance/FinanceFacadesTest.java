/*
 * Runs CptFacadeImpl and FinanceFacadeImpl over HTTP against one local FinanceServer, which is
 * started once for the class with credentials "nmp" and "secret". Each facade is configured
 * through its setters and then init(). Balances on the server persist for the whole class. The
 * tests cover freezing, releasing part or all of a frozen amount, rejecting a zero release, and
 * reading an account balance.
 */
package com.baidu.nmp.base.utils.allinone.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.baidu.nmp.base.utils.allinone.finance.inner.bean.FreezeFundInfo;
import com.baidu.nmp.base.utils.allinone.finance.inner.bean.GetUserAccountInfoResultData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.FinanceServer;

public class FinanceFacadesTest {

    private static final String UUID = "7c9e6679-7425-40de-944b-e07fc1f90ae7";

    private static FinanceServer billing;

    private static String servers;

    /**
     * Port 0 lets the system choose the port; servers becomes the base URL that the facades append
     * their paths to.
     */
    @BeforeClass
    public static void startBilling() throws Exception {
        billing = new FinanceServer("nmp", "secret");
        servers = "http://127.0.0.1:" + billing.start(0);
    }

    @AfterClass
    public static void stopBilling() {
        billing.stop();
    }

    /**
     * All setters run before init(), and the user name and password match the server's. Freeze
     * tests use user 11, while the account test uses user 12.
     */
    private static CptFacade cpt() {
        CptFacadeImpl cpt = new CptFacadeImpl();
        cpt.setAppId(3);
        cpt.setServers(servers);
        cpt.setPath("/cpt");
        cpt.setUserName("nmp");
        cpt.setPassword("secret");
        cpt.setAccountId(7);
        cpt.init();
        return cpt;
    }

    private static FreezeFundInfo fund(double amount) {
        FreezeFundInfo fund = new FreezeFundInfo();
        fund.setFund(amount);
        return fund;
    }

    @Test
    public void freezeNeedsABalanceAndDefreezeReleasesPartOrAll() {
        CptFacade cpt = cpt();
        try {
            // Before any balance is set, the freeze fails with a FinanceException.
            cpt.freeze(UUID, 11L, fund(100), "order-1");
            fail();
        } catch (FinanceException e) {
            // unpaid: nothing to freeze
        }
        // A balance of 150 covers the freeze of 100.
        billing.setBalance(11, 150);
        cpt.freeze(UUID, 11L, fund(100), "order-1");
        assertEquals(100, cpt.getFreezeBalance(11, "order-1").getFreezeBalance(), 0);
        // Releasing 30 of the 100 frozen leaves 70; the call without an amount releases the rest,
        // leaving 0.
        assertEquals(70, cpt.defreeze(UUID, 11L, "order-1", 30).getFreezeBalance(), 0);
        assertEquals(0, cpt.defreeze(UUID, 11L, "order-1").getFreezeBalance(), 0);
        try {
            // Once everything is released, querying the frozen balance for the order fails.
            cpt.getFreezeBalance(11, "order-1");
            fail();
        } catch (FinanceException e) {
            // nothing frozen any more
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void zeroDefreezeAmountIsRefused() {
        // A release amount of 0 throws IllegalArgumentException.
        cpt().defreeze(UUID, 11L, "order-1", 0);
    }

    @Test
    public void accountInfoReadsTheBalance() {
        FinanceFacadeImpl finance = new FinanceFacadeImpl();
        finance.setAppId(3);
        finance.setServers(servers);
        finance.setPath("/finance");
        finance.setUserName("nmp");
        finance.setPassword("secret");
        finance.setAccountId(7);
        finance.init();
        // An unknown user reads as balance 0 rather than failing. After setBalance the same call
        // returns 80 and the account id 7 that was configured through setAccountId.
        assertEquals(0, finance.getAccountInfo(12).getBalance(), 0);
        billing.setBalance(12, 80);
        GetUserAccountInfoResultData account = finance.getAccountInfo(12);
        assertEquals(7, account.getAccountId());
        assertEquals(80, account.getBalance(), 0);
    }
}
