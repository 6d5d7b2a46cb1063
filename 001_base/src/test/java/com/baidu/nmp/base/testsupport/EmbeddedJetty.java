package com.baidu.nmp.base.testsupport;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;

/**
 * An embedded Jetty 9.4 on a free 127.0.0.1 port serving the given contexts (for example
 * ServletContextHandlers with the filters and servlets a web.xml would declare).
 */
public final class EmbeddedJetty {

    private final Server server;

    /**
     * The port is chosen before the server binds it; url() builds on this same number.
     */
    private final int port = TestServers.freePort();

    public EmbeddedJetty(ContextHandler... contexts) throws Exception {
        server = new Server(new InetSocketAddress("127.0.0.1", port));
        server.setHandler(new ContextHandlerCollection(contexts));
        // The constructor returns with the connectors listening, so requests can be sent right
        // after it.
        server.start();
    }

    /**
     * The absolute URL of a path that starts with "/", context path included.
     */
    public String url(String path) {
        return "http://127.0.0.1:" + port + path;
    }

    public void stop() throws Exception {
        server.stop();
    }
}
