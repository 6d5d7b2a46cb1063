// Stand-in for the maker's mcpack-rpc library (com.baidu.rpc), which no registry serves.
package com.baidu.rpc.server;

import com.baidu.gson.JsonElement;
import com.baidu.mcpack.Mcpack;
import com.baidu.mcpack.McpackException;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;

/**
 * Serves the public methods of a plain Java object over HTTP on 127.0.0.1, for the clients of
 * {@link com.baidu.rpc.client.McpackRpcProxy}:
 *
 * <pre>
 * RpcExporter exporter = new RpcExporter(service); // or new RpcExporter() and setService(service)
 * exporter.setRequiredHeaders(headers);            // optional: refuse requests without them
 * int port = exporter.start(0);                    // 0 takes a free port; the port is returned
 * // clients call "http://127.0.0.1:" + port + any path
 * exporter.stop();
 * </pre>
 *
 * Every POST, whatever its path, is one call: its body is the Mcpack of
 * {@code {"method":name,"params":[...],"id":n}} in the charset of its Content-Type (UTF-8 when it
 * names none). The method is chosen by name and number of parameters; each parameter is read
 * from its JSON with Google Gson as the method's parameter type. The reply, in the same charset,
 * is {@code {"result":<return value as JSON>,"id":n}}, or
 * {@code {"error":{"code":c,"message":m},"id":n}} with c = -32001 for a missing or wrong required
 * header, -32600 for a body that is not such a request, -32601 for no such method, -32602 for
 * parameters of the wrong type, -32000 when the method throws (m is then the exception's
 * toString()).
 */
public class RpcExporter {

    private static final Gson GSON = new Gson();

    private static final Mcpack MCPACK = new Mcpack();

    private Object service;

    private Map<String, String> requiredHeaders = Collections.emptyMap();

    private HttpServer server;

    public RpcExporter() {
    }

    public RpcExporter(Object service) {
        this.service = service;
    }

    public Object getService() {
        return service;
    }

    public void setService(Object service) {
        this.service = service;
    }

    /** Headers (name to value) that every request must carry, else it is refused. */
    public void setRequiredHeaders(Map<String, String> requiredHeaders) {
        this.requiredHeaders = requiredHeaders;
    }

    /**
     * Starts serving on 127.0.0.1 at the port, or at a free one for 0.
     *
     * @return the port served
     */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        int charset = contentType == null ? -1 : contentType.indexOf("charset=");
        String encoding = charset < 0 ? "UTF-8" : contentType.substring(charset + "charset=".length()).trim();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            received.write(buffer, 0, n);
        }
        byte[] body;
        try {
            JsonObject reply = reply(exchange.getRequestHeaders(), received.toByteArray(), encoding);
            body = MCPACK.toMcpack(encoding, new JsonElement(reply));
        } catch (McpackException e) {
            // the charset is not known: no reply can be written in it
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/x-mcpack; charset=" + encoding);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JsonObject reply(Headers headers, byte[] body, String encoding) {
        JsonObject reply = new JsonObject();
        for (Map.Entry<String, String> header : requiredHeaders.entrySet()) {
            if (!header.getValue().equals(headers.getFirst(header.getKey()))) {
                return error(reply, -32001, "header " + header.getKey() + " missing or wrong");
            }
        }
        Method method = null;
        Object[] args;
        try {
            JsonObject request = MCPACK.toJsonElement(encoding, body).getTree().getAsJsonObject();
            reply.add("id", request.get("id"));
            String name = request.get("method").getAsString();
            JsonArray params = request.getAsJsonArray("params");
            for (Method m : service.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == params.size()) {
                    method = m;
                    break;
                }
            }
            if (method == null) {
                return error(reply, -32601, "no method " + name + " with " + params.size() + " parameters");
            }
            Type[] types = method.getGenericParameterTypes();
            args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = GSON.fromJson(params.get(i), types[i]);
            }
        } catch (Exception e) {
            return error(reply, method == null ? -32600 : -32602, e.toString());
        }
        try {
            method.setAccessible(true);
            reply.add("result", GSON.toJsonTree(method.invoke(service, args)));
            return reply;
        } catch (InvocationTargetException e) {
            return error(reply, -32000, e.getCause().toString());
        } catch (Exception e) {
            return error(reply, -32602, e.toString());
        }
    }

    private static JsonObject error(JsonObject reply, int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        reply.add("error", error);
        return reply;
    }
}
