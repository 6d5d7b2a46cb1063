// Stand-in servers: the part that every raw-TCP stand-in shares.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Accepts connections on 127.0.0.1 and serves each on its own thread, closing it afterwards.
 */
public abstract class TcpServer {

    private ServerSocket serverSocket;

    private Thread acceptor;

    /**
     * Starts serving on 127.0.0.1 at the port, or at a free one for 0.
     *
     * @return the port served
     */
    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        Thread worker = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    socket.setSoTimeout(60000);
                                    serve(socket);
                                } catch (Exception e) {
                                    // no reply: the client sees the connection closed
                                } finally {
                                    try {
                                        socket.close();
                                    } catch (IOException e) {
                                        // already closed
                                    }
                                }
                            }
                        });
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }, getClass().getSimpleName() + "-" + serverSocket.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    /**
     * Stops accepting. It returns once the acceptor has let the port go, so a later connection to
     * it is refused.
     */
    public void stop() throws IOException {
        serverSocket.close();
        try {
            acceptor.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Serves one connection; the socket is closed afterwards.
     */
    protected abstract void serve(Socket socket) throws Exception;
}
