/*
 * Sends DorisQueryFacadeImpl queries over TCP to a local DorisServer. The server's tables hold
 * timestamped rows of a user id, a grouping column and value columns. The checks cover filtering
 * one user's rows by time range and where clause, grouping by day and plan, summing values,
 * computing an extension expression, ordering, and paging. They also cover a refusal from the
 * server, an unreachable port, a filter on a non-ASCII column, and a reply whose head arrives in
 * two writes.
 */
package com.baidu.nmp.base.utils.doris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.baidu.nmp.base.testsupport.TestServers;
import com.baidu.nmp.base.utils.page.OrderBy;

import java.io.DataInputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.DorisServer;
import standin.TcpServer;

public class DorisQueryFacadeImplTest {

    private static DorisServer doris;

    private static int port;

    private final DorisQueryFacade facade = new DorisQueryFacadeImpl();

    /**
     * GregorianCalendar months start at 0, so this is the given day in January 2024, at the given
     * hour and minute 0.
     */
    private static Date day(int day, int hour) {
        return new GregorianCalendar(2024, 0, day, hour, 0).getTime();
    }

    @BeforeClass
    public static void startDoris() throws Exception {
        doris = new DorisServer();
        // Column order is user id, plan id, clicks, shows. The user 2 row, the plan 3 row and the
        // January 4 row each fall outside the query below.
        doris.addTable("plan_day", "userid", "planid", "clicks", "shows");
        doris.addRow("plan_day", day(1, 10), 1, 1, 3, 100);
        doris.addRow("plan_day", day(1, 15), 1, 1, 2, 100);
        doris.addRow("plan_day", day(1, 11), 1, 2, 7, 100);
        doris.addRow("plan_day", day(2, 9), 1, 1, 4, 50);
        doris.addRow("plan_day", day(2, 9), 2, 1, 99, 1);
        doris.addRow("plan_day", day(2, 10), 1, 3, 50, 50);
        doris.addRow("plan_day", day(4, 10), 1, 1, 1, 1);
        port = doris.start(0);
    }

    @AfterClass
    public static void stopDoris() throws Exception {
        doris.stop();
    }

    /**
     * User 1 from January 1 to January 3 at midnight, plans 1 and 2 only, grouped by plan, with
     * ctr computed as clicks * 1000 / shows and rows ordered by clicks descending.
     */
    private static DorisQueryCriteria.Builder clicksOfUserOnePerPlanAndDay() {
        return new DorisQueryCriteria.Builder().setPrimaryIdName("userid").setPrimaryId(1)
                .setTableName("plan_day").setStartTime(day(1, 0)).setEndTime(day(3, 0))
                .groupBy("planid", false).basicValue("clicks", false).basicValue("shows", false)
                .extendsionValue("ctr", "clicks * 1000 / shows", false).where("planid in (1, 2)")
                .orderBy(new OrderBy("clicks", OrderBy.OrderType.DESC));
    }

    private static List<BigInteger> numbers(long... values) {
        BigInteger[] numbers = new BigInteger[values.length];
        for (int i = 0; i < values.length; i++) {
            numbers[i] = BigInteger.valueOf(values[i]);
        }
        return Arrays.asList(numbers);
    }

    @Test
    public void reportRowsAreGroupedByDaySummedOrderedAndPaged() {
        DorisQueryResultSet rows = facade.query(clicksOfUserOnePerPlanAndDay().toCriteria(), "127.0.0.1", port);
        assertEquals(3, rows.getQueryResultCount());
        // Each row is day, plan, clicks, shows, ctr. Plan 1 on January 1 merges the 10:00 and
        // 15:00 rows: clicks 3 + 2 = 5, shows 200, and ctr 5000 / 200 = 25. Plan 2 gives 7000 /
        // 100 = 70, and plan 1 on January 2 gives 4000 / 50 = 80. The order 7, 5, 4 follows
        // clicks.
        long[][] expected = {{1, 2, 7, 100, 70}, {1, 1, 5, 200, 25}, {2, 1, 4, 50, 80}};
        for (long[] row : expected) {
            assertTrue(rows.next());
            // Rows of one day come back stamped at midnight, whatever hour they were recorded at.
            assertEquals(day((int) row[0], 0), rows.getRecordTime());
            assertEquals(numbers(row[1]), rows.getGroupByValues());
            assertEquals(numbers(row[2], row[3]), rows.getBasicValues());
            assertEquals(numbers(row[4]), rows.getExtensionValues());
        }
        assertFalse(rows.next());

        DorisQueryResultSet page = facade.query(
                clicksOfUserOnePerPlanAndDay().setStartIndex(1).setMaxResultCount(1).toCriteria(), "127.0.0.1", port);
        assertEquals(3, page.getQueryResultCount());
        assertEquals(1, page.getContainResultCount());
        assertTrue(page.next());
        assertEquals(numbers(1), page.getGroupByValues());
        assertEquals(numbers(5, 200), page.getBasicValues());
        assertFalse(page.next());
    }

    @Test
    public void serverRefusalsAndUnreachableServersThrow() {
        try {
            // An unknown table is refused by the server, and its code appears in the exception
            // message.
            facade.query(clicksOfUserOnePerPlanAndDay().setTableName("no_such_table").toCriteria(), "127.0.0.1", port);
            fail();
        } catch (DorisQueryException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("code:-193"));
        }
        try {
            // No server was started on this port, so sending fails and the message says so.
            facade.query(clicksOfUserOnePerPlanAndDay().toCriteria(), "127.0.0.1", TestServers.freePort());
            fail();
        } catch (DorisQueryException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("send doris request failed"));
        }
    }

    @Test
    public void chineseFilterIsSentWhole() {
        // The table is added during the test, with a column named in Chinese. Only the row whose
        // value is 20 passes the filter, which shows the clause reached the server unbroken.
        doris.addTable("region_day", "userid", "地区", "clicks");
        doris.addRow("region_day", day(1, 10), 1, 10, 3);
        doris.addRow("region_day", day(1, 11), 1, 20, 4);
        DorisQueryResultSet rows = facade.query(new DorisQueryCriteria.Builder().setPrimaryIdName("userid")
                .setPrimaryId(1).setTableName("region_day").setStartTime(day(1, 0)).setEndTime(day(3, 0))
                .basicValue("clicks", false).where("地区=20").toCriteria(), "127.0.0.1", port);
        assertTrue(rows.next());
        assertEquals(numbers(4), rows.getBasicValues());
        assertFalse(rows.next());
    }

    @Test
    public void replyHeadArrivingInTwoPiecesIsRead() throws Exception {
        TcpServer split = new TcpServer() {
            @Override
            protected void serve(Socket socket) throws Exception {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                // The request starts with a 16-byte head, and the little-endian int at offset 12
                // of that head is the body length. The body is read and discarded.
                byte[] head = new byte[16];
                in.readFully(head);
                in.readFully(new byte[ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt(12)]);
                // no records contained, 7 in total, status 0
                byte[] reply = ByteBuffer.allocate(52).order(ByteOrder.LITTLE_ENDIAN).putInt(4, 7).array();
                // Sends the 52-byte reply as 6 bytes, then the other 46 after a pause, so a single
                // read on the client returns only part of the head.
                socket.getOutputStream().write(reply, 0, 6);
                Thread.sleep(200);
                socket.getOutputStream().write(reply, 6, 46);
            }
        };
        int splitPort = split.start(0);
        try {
            DorisQueryResultSet rows = facade.query(clicksOfUserOnePerPlanAndDay().toCriteria(), "127.0.0.1", splitPort);
            // The total of 7 comes from the reply head; no records follow, so next is false at
            // once.
            assertEquals(7, rows.getQueryResultCount());
            assertFalse(rows.next());
        } finally {
            split.stop();
        }
    }
}
