// Stand-in server: a generic NSHead server for the stand-ins of the maker's NSHead services.
package standin;

import java.io.DataInputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Serves NSHead messages on 127.0.0.1, one message per connection:
 *
 * <pre>
 * NsheadServer server = new NsheadServer(new NsheadServer.Handler() {
 *     public byte[] handle(byte[] head, byte[] body) throws Exception {
 *         return reply; // the reply body
 *     }
 * });
 * int port = server.start(0); // 0 takes a free port; the port is returned
 * ...
 * server.stop();
 * </pre>
 *
 * For each connection it reads the 36-byte head, little-endian ({@code 0 u16 id, 2 u16 version,
 * 4 u32 log_id, 8 char[16] provider, 24 u32 magic_num, 28 u32 reserved, 32 u32 body_len}), and
 * body_len bytes of body, and hands both to the handler. It writes the reply in one write: the
 * request's head with body_len set to the length of the reply body, then that body. Then it closes
 * the connection. When the handler throws or returns null, the connection is closed with no reply.
 * Each connection is served on its own thread.
 */
public class NsheadServer extends TcpServer {

    /** Length of the head. */
    public static final int HEAD_LENGTH = 36;

    /**
     * Answers one message.
     */
    public interface Handler {

        /**
         * @param head the 36 bytes of the request's head
         * @param body the request's body
         * @return the reply body
         */
        byte[] handle(byte[] head, byte[] body) throws Exception;
    }

    private final Handler handler;

    public NsheadServer(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void serve(Socket socket) throws Exception {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] head = new byte[HEAD_LENGTH];
        in.readFully(head);
        byte[] body = new byte[ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt(32)];
        in.readFully(body);
        byte[] replyBody = handler.handle(head, body);
        if (replyBody != null) {
            ByteBuffer reply = ByteBuffer.allocate(HEAD_LENGTH + replyBody.length).order(ByteOrder.LITTLE_ENDIAN);
            reply.put(head).putInt(32, replyBody.length).put(replyBody);
            socket.getOutputStream().write(reply.array());
        }
    }
}
