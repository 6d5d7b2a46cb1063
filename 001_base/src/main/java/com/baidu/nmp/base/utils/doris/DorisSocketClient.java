/*
 * Sends one request over the inherited socket and reads one reply. The reply is a 52-byte head,
 * then a body whose size is the record number times the record size. Both are read as unsigned
 * ints from the head, at bytes 0 to 3 and 8 to 11. Head and body are returned as one array, so the
 * parser sees the whole reply. readHead reads the inherited socket field directly, so it depends
 * on getSocket having been called first in sendThenRecieve.
 */
package com.baidu.nmp.base.utils.doris;

import com.baidu.nmp.base.utils.network.MultipleAddressSocketClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DorisSocketClient extends MultipleAddressSocketClient {
    private static final Logger LOG = LoggerFactory.getLogger(DorisSocketClient.class);

    private static final int DORIS_RESPONSE_HEAD_LENGGH = 52;
    /**
     * Each FROM/TO pair is a half-open range into the head, as Arrays.copyOfRange expects.
     */
    private static final int RECORED_NUMBER_FROM = 0;
    private static final int RECORED_NUMBER_TO = 4;
    private static final int RECORED_SIZE_FROM = 8;
    private static final int RECORED_SIZE_TO = 12;
    /**
     * Upper bound on each read, and on the body buffer's starting size.
     */
    private static final int READ_CHUNK_SIZE = 8192;

    public DorisSocketClient(List<InetSocketAddress> addresses, int timeoutInMs, int retryTimes) {
        super(addresses, timeoutInMs, retryTimes);
    }

    public DorisSocketClient(List<InetSocketAddress> addresses) {
        super(addresses);
    }

    @Override
    public byte[] sendThenRecieve(byte[] request) throws IOException {
        Validate.notNull(request, "request can not be null");
        Socket s = getSocket();
        // The whole request is written before any reply bytes are read.
        s.getOutputStream().write(request);

        byte[] head = readHead();
        byte[] body = readBody(head);

        byte[] result = new byte[head.length + body.length];

        System.arraycopy(head, 0, result, 0, head.length);
        System.arraycopy(body, 0, result, head.length, body.length);

        LOG.debug("send {} bytes, recieve {} bytes successfully!", request.length, result.length);
        return result;
    }

    private byte[] readBody(byte[] head) throws IOException {
        long recordNumber = DorisNetworkByteHelper.readUnsignedInt(Arrays.copyOfRange(head, RECORED_NUMBER_FROM, RECORED_NUMBER_TO));
        LOG.trace("record Number:{}", recordNumber);
        long recordSize = DorisNetworkByteHelper.readUnsignedInt(Arrays.copyOfRange(head, RECORED_SIZE_FROM, RECORED_SIZE_TO));
        LOG.trace("record Size:{}", recordSize);
        // Rejects products that would not fit an int. Example: 1000 records of 3000000 bytes fail,
        // because Integer.MAX_VALUE / 3000000 is 715. A record size of 0 gives an empty body.
        if (recordNumber < 0 || recordSize < 0
                || (recordSize != 0 && recordNumber > Integer.MAX_VALUE / recordSize)) {
            throw new IOException("invalid doris respons body size, record number:" + recordNumber + ", record size:" + recordSize);
        }
        int bodySize = (int) (recordNumber * recordSize);

        // The starting capacity is capped, so a large declared size is not allocated all at once;
        // the buffer grows as bytes arrive.
        ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(bodySize, READ_CHUNK_SIZE));
        byte[] chunk = new byte[READ_CHUNK_SIZE];
        InputStream in = getSocket().getInputStream();
        int readBytes = 0;
        while (readBytes < bodySize) {
            // Asks for no more than the bytes still owed, so nothing past this reply is consumed.
            // Example: 10000 bytes are read as up to 8192, then up to 1808. An end of stream
            // before that throws.
            int len = in.read(chunk, 0, Math.min(chunk.length, bodySize - readBytes));
            if (len < 0) {
                throw new IOException("failed to read doris respons body");
            }
            body.write(chunk, 0, len);
            readBytes += len;
        }

        return body.toByteArray();
    }

    private byte[] readHead() throws IOException {
        byte[] head = new byte[DORIS_RESPONSE_HEAD_LENGGH];
        InputStream in = socket.getInputStream();
        // Loops because the header may arrive in several pieces; an early end of stream throws.
        for (int readBytes = 0, len; readBytes < DORIS_RESPONSE_HEAD_LENGGH; readBytes += len) {
            len = in.read(head, readBytes, DORIS_RESPONSE_HEAD_LENGGH - readBytes);
            if (len < 0) {
                throw new IOException("failed to read doris respons head");
            }
        }
        return head;
    }

}
