/*
 * Runs ShortConnectionNSHeadClient against a local NsheadServer and against a raw ServerSocket.
 * The NsheadServer records each request head and echoes the body back, while the raw socket
 * answers with a body shorter than its head declares. The client helper gives both tests the same
 * settings: a comma-separated address list, a 5000 ms timeout, two retries, provider nmptest and
 * UTF-8 JSON bodies for Note. Heads are read as little-endian, so each offset in the assertions is
 * a byte position in the head.
 */
package com.baidu.nmp.base.utils.nshead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.baidu.nmp.base.testsupport.TestServers;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import standin.NsheadServer;

public class ShortConnectionNSHeadClientTest {

    public static class Note {
        String text;
        int count;
    }

    private static ShortConnectionNSHeadClient<Note, Note> client(String addresses) {
        NSHeadFactory heads = new NSHeadFactory();
        heads.setProvider("nmptest");
        ShortConnectionNSHeadClient<Note, Note> client = new ShortConnectionNSHeadClient<Note, Note>();
        client.setAddressesStr(addresses);
        client.setTimeoutInMs(5000);
        client.setRetryTimes(2);
        client.setNsHeadFactory(heads);
        client.setRequestBodySerializer(new Mcpack2JsonBodySerializer<Note>(Note.class, "UTF-8"));
        client.setResponseBodySerializer(new Mcpack2JsonBodySerializer<Note>(Note.class, "UTF-8"));
        return client;
    }

    private static ByteBuffer littleEndian(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void sendsHeadAndBodyToTheFirstAddressThatAnswersAndReadsTheReply() throws Exception {
        // Copy-on-write because the server handler adds heads from its own thread and the test
        // thread reads them afterwards.
        final List<byte[]> heads = new CopyOnWriteArrayList<byte[]>();
        NsheadServer server = new NsheadServer((head, body) -> {
            heads.add(head);
            return body;
        });
        int port = server.start(0);
        try {
            // The first address is a free port with nothing listening, so any reply shows the
            // client moved on to the second address.
            ShortConnectionNSHeadClient<Note, Note> client = client("127.0.0.1:" + TestServers.freePort()
                    + ",127.0.0.1:" + port);
            Note note = new Note();
            note.text = "你好";
            note.count = 3;
            Note reply = client.sendThenRecieve(note);
            assertEquals("你好", reply.text);
            assertEquals(3, reply.count);
            // This second call exists only so the two recorded heads can be compared.
            client.sendThenRecieve(note);

            ByteBuffer head = littleEndian(heads.get(0));
            assertEquals(1, head.getShort(0));
            assertEquals(0x100, head.getShort(2));
            assertEquals("nmptest\0", new String(heads.get(0), 8, 8, "ISO-8859-1"));
            assertEquals(0xFB709394, head.getInt(24));
            // The int at offset 32 must equal the serialized size of the same note.
            assertEquals(client.getRequestBodySerializer().serialize(note).length, head.getInt(32));
            // The int at offset 4 grows by one per request: if the first head holds 5, the second
            // must hold 6.
            assertEquals(head.getInt(4) + 1, littleEndian(heads.get(1)).getInt(4));
        } finally {
            server.stop();
        }
    }

    @Test
    public void replyWhoseLengthDisagreesWithItsHeadIsRefused() throws Exception {
        try (final ServerSocket serverSocket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket socket = serverSocket.accept()) {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    byte[] head = new byte[NSHead.NSHEAD_LENGTH];
                    in.readFully(head);
                    // Reads and discards the request body whose length the request head declares,
                    // so the client has finished sending before the reply goes out.
                    in.readFully(new byte[littleEndian(head).getInt(32)]);
                    // wrap shares the array, so this rewrites the body length inside head itself
                    // to 9.
                    littleEndian(head).putInt(32, 9);
                    // Sends the head followed by only 4 zero bytes; closing the socket then leaves
                    // the reply 5 bytes short of the declared 9.
                    socket.getOutputStream().write(ByteBuffer.allocate(head.length + 4).put(head).array());
                } catch (IOException e) {
                    // the client sees no reply
                }
            }).start();
            client("127.0.0.1:" + serverSocket.getLocalPort()).sendThenRecieve(new Note());
            fail("a body of 4 bytes under a head of 9 was accepted");
        } catch (NSException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("unmatched body length: 9 expected, 4"));
        }
    }
}
