/*
 * Tests MolaAgentClient against MolaAgentHandler served in-process by NsheadServer, reached
 * through a ShortConnectionNSHeadClient with the Mola request and response pack serializers. The
 * handler holds a schema table "user" with columns name and age and a schemaless table "blob".
 * MolaAgentDataTransformer, set to GBK, turns Java values into column bytes for requests and
 * decodes the bytes in results. One test runs insert, select, update and delete on both tables;
 * the other checks that a server error becomes MolaAgentException and that an unreachable agent
 * gives one caused by NSException.
 */
package com.baidu.nmp.base.utils.molaagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.baidu.nmp.base.utils.molaagent.idl.MolaRequestPack;
import com.baidu.nmp.base.utils.molaagent.idl.MolaResponsePack;
import com.baidu.nmp.base.utils.nshead.NSException;
import com.baidu.nmp.base.utils.nshead.NSHeadFactory;
import com.baidu.nmp.base.utils.nshead.ShortConnectionNSHeadClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.MolaAgentHandler;
import standin.NsheadServer;

public class MolaAgentClientTest {

    /**
     * Fields are built per test instance, so each test gets its own handler, tables and server.
     */
    private final MolaAgentHandler agent = new MolaAgentHandler();

    private final NsheadServer server = new NsheadServer(agent);

    private final MolaAgentDataTransformer values = new MolaAgentDataTransformer();

    private final MolaAgentClient client = new MolaAgentClient();

    @Before
    public void start() throws IOException {
        // Column order is name, age; insert rows below give their values in this order.
        agent.createTable("user", "name", "age");
        agent.createTable("blob");
        ShortConnectionNSHeadClient<MolaRequestPack, MolaResponsePack> nsHeadClient = new ShortConnectionNSHeadClient<MolaRequestPack, MolaResponsePack>();
        nsHeadClient.setAddressesStr("127.0.0.1:" + server.start(0));
        nsHeadClient.setTimeoutInMs(5000);
        nsHeadClient.setRetryTimes(1);
        nsHeadClient.setNsHeadFactory(new NSHeadFactory());
        nsHeadClient.setRequestBodySerializer(new MolaRequestPackBodySerializer());
        nsHeadClient.setResponseBodySerializer(new MolaResponsePackBodySerializer());
        client.setNsHeadClient(nsHeadClient);
        client.setClusterId(1);
        values.setEncoding("GBK");
    }

    @After
    public void stop() throws IOException {
        server.stop();
    }

    /**
     * @return "name/age" per key, "-" for an empty age
     */
    private List<String> users(long... keys) {
        // Columns are selected as age then name, so in each result row index 0 is age and index 1
        // is name, the reverse of the table order; a key without a row still yields a row of empty
        // values, e.g. "/-".
        SelectSchemaTableRequest select = new SelectSchemaTableRequest("user");
        for (long key : keys) {
            select.addKey(new MolaKey(key));
        }
        select.addColumn("age");
        select.addColumn("name");
        List<String> users = new ArrayList<String>();
        for (SelectSchemaTableResultRow row : client.select(select)) {
            byte[] age = row.getColumnValue(0);
            // An empty age means no value and prints "-"; otherwise it is decoded as an int.
            users.add(values.value2String(row.getColumnValue(1)) + "/" + (age.length == 0 ? "-" : values.value2int(age)));
        }
        return users;
    }

    @Test
    public void rowsAreInsertedSelectedUpdatedAndDeleted() {
        InsertSchemaTableRequest insert = new InsertSchemaTableRequest("user");
        insert.add(new MolaKey(1), new byte[][] {values.string2Value("张三"), values.int2Value(30)});
        // A null column value is read back as empty, so this user prints "李四/-".
        insert.add(new MolaKey(2), new byte[][] {values.string2Value("李四"), null});
        client.insert(insert);
        InsertNoSchemaTableRequest insertBlob = new InsertNoSchemaTableRequest("blob");
        // 1L << 40 is 1099511627776, beyond int range, so the long conversion is checked on a
        // value that needs more than 32 bits.
        insertBlob.add(new MolaKey(7), values.long2Value(1L << 40));
        client.insert(insertBlob);
        // Key 3 was never inserted and still yields a row, printed "/-".
        assertEquals(Arrays.asList("张三/30", "李四/-", "/-"), users(1, 2, 3));

        // Only the listed "age" column is written; the name of key 2 stays "李四".
        UpdateSchemaTableRequest update = new UpdateSchemaTableRequest("user", Arrays.asList("age"));
        update.add(new MolaKey(2), new byte[][] {values.int2Value(41)});
        client.update(update);
        UpdateNoSchemaTableRequest updateBlob = new UpdateNoSchemaTableRequest("blob");
        // Key 8 does not exist yet; the select below shows that this update creates it.
        updateBlob.add(new MolaKey(8), values.string2Value("八"));
        client.update(updateBlob);
        DeleteRequest delete = new DeleteRequest("user");
        delete.addKey(new MolaKey(1));
        // After the delete, key 1 reads like a missing key, "/-".
        client.delete(delete);
        assertEquals(Arrays.asList("/-", "李四/41"), users(1, 2));

        SelectNoSchemaTableRequest selectBlob = new SelectNoSchemaTableRequest("blob");
        selectBlob.addKey(new MolaKey(8));
        selectBlob.addKey(new MolaKey(9));
        selectBlob.addKey(new MolaKey(7));
        // Rows follow the request key order 8, 9, 7; the missing key 9 comes back with empty
        // content rather than being skipped.
        List<SelectNoSchemaTableResultRow> blobs = client.select(selectBlob);
        assertEquals(3, blobs.size());
        assertEquals("八", values.value2String(blobs.get(0).getConent()));
        assertEquals(0, blobs.get(1).getConent().length);
        assertEquals(1L << 40, values.value2Long(blobs.get(2).getConent()));
    }

    @Test
    public void serverErrorsAndAnUnreachableAgentFail() throws IOException {
        // "mail" is not a column of "user"; the agent answers error 2, formatted by the client as
        // "ErrorNo:2,ErrorMsg:no column mail".
        UpdateSchemaTableRequest update = new UpdateSchemaTableRequest("user", Arrays.asList("mail"));
        update.add(new MolaKey(1), new byte[][] {values.string2Value("a@b.c")});
        try {
            client.update(update);
            fail("an unknown column was updated");
        } catch (MolaAgentException e) {
            assertEquals("ErrorNo:2,ErrorMsg:no column mail", e.getMessage());
        }
        // With the server stopped, the transport failure must come back as MolaAgentException
        // wrapping NSException.
        server.stop();
        DeleteRequest delete = new DeleteRequest("user");
        delete.addKey(new MolaKey(1));
        try {
            client.delete(delete);
            fail("no agent answered");
        } catch (MolaAgentException e) {
            assertTrue(e.getCause() instanceof NSException);
        }
    }
}
