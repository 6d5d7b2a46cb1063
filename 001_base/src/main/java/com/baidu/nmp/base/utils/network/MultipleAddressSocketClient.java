package com.baidu.nmp.base.utils.network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * 支持地址失败后替换重试的Socket客户端
 * </pre>
 */
public class MultipleAddressSocketClient {
    private static final Logger LOG = LoggerFactory.getLogger(MultipleAddressSocketClient.class);

    public static final int DEFAULT_TIMEOUT_IN_MS = 5 * 1000;
    public static final int DEFAULT_RETRY_TIMES = 3;
    public static final int BUFFER_SIZE = 512 * 1024;

    protected LinkedList<InetSocketAddress> addresses;
    protected int timeoutInMs;
    protected int retryTimes;

    protected Socket socket;

    /**
     * @param addresses
     *            supplied addresses
     * @param timeoutInMs
     *            timeout in ms
     * @param retryTimes
     *            max retry times to one address
     */
    public MultipleAddressSocketClient(List<InetSocketAddress> addresses, int timeoutInMs,
            int retryTimes) {
        Validate.notEmpty(addresses, "addresses can not be empty");
        Validate.isTrue(timeoutInMs > 0, "invalid timeoutInMs:" + timeoutInMs);
        Validate.isTrue(retryTimes > 0, "invalid retryTimes:" + retryTimes);

        // A copy is taken because failed addresses are rotated to the back of the list.
        this.addresses = new LinkedList<InetSocketAddress>(addresses);
        this.timeoutInMs = timeoutInMs;
        this.retryTimes = retryTimes;

    }

    /**
     * same as MultipleAddressSocketClient(addresses, DEFAULT_TIMEOUT_IN_MS, DEFAULT_RETRY_TIMES)
     *
     * @param addresses
     *            supplied addresses
     */
    public MultipleAddressSocketClient(List<InetSocketAddress> addresses) {
        this(addresses, DEFAULT_TIMEOUT_IN_MS, DEFAULT_RETRY_TIMES);
    }

    /**
     * to send the message to receiver.. If MultipleAddressSocketClient#send method throws
     * exception, the user must close the MultipleAddressSocketClient.
     *
     * @param request
     *            the byte arrays of request content
     * @throws IOException
     *             thrown when all address has been tried failed or other io errors.
     */
    public void send(byte[] request) throws IOException {
        Validate.notNull(request, "request can not be null");

        Socket s = getSocket();
        s.getOutputStream().write(request);
    }

    /**
     * 发送请求并读取服务端返回的全部内容, 直到连接关闭。
     *
     * @param request 请求内容
     * @return 服务端返回的消息。
     * @throws IOException IO异常
     */
    public byte[] sendThenRecieve(byte[] request) throws IOException {
        Validate.notNull(request, "request can not be null");
        Socket s = getSocket();
        s.getOutputStream().write(request);

        byte[] result = new byte[0];
        int len = 0;
        byte[] byteBuffer = new byte[BUFFER_SIZE];

        // Reads until the server closes the stream (read returns -1); a server that keeps the
        // connection open ends with a timeout exception instead.
        do {
            len = s.getInputStream().read(byteBuffer);
            result = mergeResult(result, byteBuffer, len);
        } while (len >= 0);

        LOG.debug("Response result length - " + result.length);

        return result;
    }

    /**
     * Negative or zero lengths, as at end of stream, leave the result unchanged.
     */
    private byte[] mergeResult(byte[] result, byte[] byteBuffer, int length) {
        if (length <= 0) {
            return result;
        }

        // Each chunk reallocates and copies the whole result, so cost grows with the square of the
        // response size.
        byte[] temp = new byte[result.length + length];

        System.arraycopy(result, 0, temp, 0, result.length);
        System.arraycopy(byteBuffer, 0, temp, result.length, length);

        return temp;
    }

    /**
     * to close this client, and you must close the client eventually while you don't need to send
     * any more message to receivers.
     *
     * @throws IOException
     *             exception.
     */
    public void close() throws IOException {
        if (socket != null && !socket.isClosed()) {
            socket.close();
        }
    }

    /**
     * 返回已连接的socket, 未连接时依次尝试各地址, 失败的地址移到队尾
     *
     * @return Socket
     * @throws IOException
     */

    protected Socket getSocket() throws IOException {
        //already connect
        if (isConnected()) {
            return socket;
        }

        // Each address is tried at most once per call, starting with the one that last succeeded
        // or has not yet failed.
        for (int i = 0, size = addresses.size(); i < size; i++) {
            // connectTo may already spend retryTimes attempts here, so a full pass can take
            // addresses × retryTimes × timeoutInMs.
            InetSocketAddress address = addresses.getFirst();
            Socket s = connectTo(address);
            //connet success
            if (s != null && s.isConnected()) {
                socket = s;
                return socket;
            }

            //failed
            addresses.removeFirst();
            addresses.addLast(address);
        }

        String msg = "No avialble address from " + addresses;
        LOG.error(msg);
        throw new IOException(msg);
    }

    public boolean isConnected() {
        // isConnected stays true after the peer closes, so a dead socket keeps being reused until
        // close() is called.
        return socket != null && socket.isConnected();
    }

    private Socket connectTo(InetSocketAddress address) {
        for (int i = 0; i < retryTimes; ++i) {
            // a socket is closed after a failed connect, so each try needs a new one
            Socket result = new Socket();
            LOG.debug("Start to connect {}", address);
            LOG.debug("Try {} time(s)", i + 1);
            try {
                result.connect(address, timeoutInMs);
                // The read timeout matches the connect timeout, so a silent server makes read
                // throw after timeoutInMs.
                result.setSoTimeout(timeoutInMs);
                return result;
            } catch (IOException e) {
                LOG.debug("Failed in {} time(s)", i + 1, e);
            }
        }

        LOG.error("Failed to connect to {} after retry {} times", address, retryTimes);
        // Null tells getSocket to rotate this address and move on.
        return null;
    }
}
