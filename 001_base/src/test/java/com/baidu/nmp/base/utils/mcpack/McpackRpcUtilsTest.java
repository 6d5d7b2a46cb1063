/*
 * Tests McpackRpcUtils and McpackRpcProxyFactory proxies against an RpcExporter that serves Hello
 * on an ephemeral local port under each test. Greeter is the client-side interface; Hello has the
 * same greet signature but does not implement it. The tests check that calls pass over an address
 * where nothing listens, that header properties are sent with each call and required by the
 * exporter, and that the factory proxy calls a single URL.
 */
package com.baidu.nmp.base.utils.mcpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.baidu.nmp.base.testsupport.TestServers;
import com.baidu.rpc.server.RpcExporter;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class McpackRpcUtilsTest {

    public interface Greeter {
        String greet(String name);
    }

    public static class Hello {
        public String greet(String name) {
            return "你好, " + name;
        }
    }

    private RpcExporter exporter;

    private String server;

    @Before
    public void export() throws Exception {
        exporter = new RpcExporter(new Hello());
        server = "http://127.0.0.1:" + exporter.start(0);
    }

    @After
    public void stop() {
        exporter.stop();
    }

    @Test
    public void callsGoToTheServerThatIsUp() {
        // The first address is a free port with nothing listening; four calls in a row must all
        // succeed, so no call may stay on the dead server.
        String[] servers = {"http://127.0.0.1:" + TestServers.freePort(), server};
        Greeter greeter = McpackRpcUtils.createMcpackRpcProxy(Greeter.class, servers, "/greeter", "GBK", 1);
        for (int i = 0; i < 4; i++) {
            // Chinese text must survive the round trip in GBK.
            assertEquals("你好, 世界", greeter.greet("世界"));
        }
    }

    @Test
    public void headerPropertiesTravelWithEveryCall() {
        Map<String, String> headers = Collections.singletonMap("X-Product", "nmp");
        // From here the exporter refuses calls that lack the header X-Product: nmp.
        exporter.setRequiredHeaders(headers);
        String[] servers = {server};
        assertEquals("你好, a", McpackRpcUtils.createMcpackRpcProxyWithHeaderProperty(Greeter.class, servers,
                "/greeter", "UTF-8", 1, headers).greet("a"));
        try {
            McpackRpcUtils.createMcpackRpcProxy(Greeter.class, servers, "/greeter", "UTF-8", 1).greet("a");
            fail();
        } catch (RuntimeException e) {
            // A proxy without the header gets an error whose message carries code -32001.
            assertTrue(e.getMessage(), e.getMessage().contains("-32001"));
        }
    }

    @Test
    public void factoryProxyCallsOneUrl() throws Exception {
        Greeter greeter = (Greeter) new McpackRpcProxyFactory().create(Greeter.class, server + "/greeter", "UTF-8");
        assertEquals("你好, b", greeter.greet("b"));
    }
}
