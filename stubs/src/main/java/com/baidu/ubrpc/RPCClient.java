// Stand-in for the maker's ubrpc library (com.baidu.ubrpc), which no registry serves.
package com.baidu.ubrpc;

import com.baidu.gson.JsonElement;
import com.baidu.mcpack.Mcpack;
import com.baidu.ubrpc.reflect.ParamName;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Calls the methods of a service interface on an NSHead server, one TCP connection per call, at
 * the host:port of the system property {@value #SERVER_PROPERTY}. A call is one message: the
 * 36-byte little-endian NSHead (id 1, version 0x100, log id, 16 zero bytes of provider, magic
 * 0xFB709394, reserved 0, body length), then the Mcpack (UTF-8) of
 * {@code {"method":name,"params":{<ParamName>:<arg>,...}}}. The reply is one such head and the
 * Mcpack (UTF-8) of {@code {"result_params":{...}}}, set on the method's {@link ResponseBean}, or
 * of {@code {"error":{"code":..,"message":..}}}, thrown as an {@link RPCException}. Beans travel
 * by field (fields whose names start with "_" stay out, null fields are left out) through Google
 * Gson.
 */
public class RPCClient implements InvocationHandler {

    /** The system property naming the server, host:port. */
    public static final String SERVER_PROPERTY = "ubrpc.server";

    private static final String ENCODING = "UTF-8";

    private static final int TIMEOUT_IN_MS = 30000;

    private static final Mcpack MCPACK = new Mcpack();

    private static final AtomicInteger LOG_IDS = new AtomicInteger();

    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getName().startsWith("_");
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private final String server;

    RPCClient(String server) {
        this.server = server;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        if (server == null || server.lastIndexOf(':') < 0) {
            throw new RPCException("system property " + SERVER_PROPERTY + " names no host:port: " + server);
        }
        JsonObject reply;
        try {
            reply = call(method, args);
        } catch (Exception e) {
            throw new RPCException("call of " + method.getName() + " on " + server + " failed", e);
        }
        if (reply.has("error")) {
            throw new RPCException("error reply of " + method.getName() + ": " + reply.get("error"));
        }
        Constructor<?> constructor = method.getReturnType().getDeclaredConstructor();
        constructor.setAccessible(true);
        ResponseBean response = (ResponseBean) constructor.newInstance();
        if (reply.has("result_params")) {
            response.setResultParams(GSON.fromJson(reply.get("result_params"), response.getResultParamsType()));
        }
        return response;
    }

    private JsonObject call(Method method, Object[] args) throws Exception {
        JsonObject params = new JsonObject();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            String name = "arg" + i;
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof ParamName) {
                    name = ((ParamName) annotation).value();
                }
            }
            params.add(name, GSON.toJsonTree(args[i]));
        }
        JsonObject request = new JsonObject();
        request.addProperty("method", method.getName());
        request.add("params", params);
        byte[] body = MCPACK.toMcpack(ENCODING, new JsonElement(request));

        ByteBuffer message = ByteBuffer.allocate(36 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        message.putShort((short) 1).putShort((short) 0x100).putInt(LOG_IDS.incrementAndGet()).put(new byte[16])
                .putInt(0xFB709394).putInt(0).putInt(body.length).put(body);
        int colon = server.lastIndexOf(':');
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(server.substring(0, colon),
                    Integer.parseInt(server.substring(colon + 1).trim())), TIMEOUT_IN_MS);
            socket.setSoTimeout(TIMEOUT_IN_MS);
            socket.getOutputStream().write(message.array());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] head = new byte[36];
            in.readFully(head);
            byte[] replyBody = new byte[ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt(32)];
            in.readFully(replyBody);
            return MCPACK.toJsonElement(ENCODING, replyBody).getTree().getAsJsonObject();
        } finally {
            socket.close();
        }
    }

    /**
     * Makes and closes service proxies.
     */
    public static class Manager {

        /**
         * @param server host:port of the server, or null for the system property
         *        {@value RPCClient#SERVER_PROPERTY} (read now)
         */
        public static Object getServiceProxy(Class<?> service, String server) {
            return Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service},
                    new RPCClient(server != null ? server : System.getProperty(SERVER_PROPERTY)));
        }

        /**
         * Nothing stays open between calls, so there is nothing to release.
         */
        public static void close(Object proxy) {
        }
    }
}
