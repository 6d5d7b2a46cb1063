// Stand-in for the maker's mcpack-rpc library (com.baidu.rpc), which no registry serves.
package com.baidu.rpc.client;

import com.baidu.gson.JsonElement;
import com.baidu.mcpack.Mcpack;
import com.baidu.rpc.exception.ExceptionHandler;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Calls the methods of a service interface on a remote server: one HTTP POST per call to the
 * service URL ("http://" is added when it names no scheme). The body is the Mcpack (in the given
 * encoding, also named as the charset of the Content-Type) of
 * {@code {"method":name,"params":[args as JSON],"id":n}}; the reply is {@code {"result":..}},
 * read as the method's return type, or {@code {"error":{"code":..,"message":..}}}, which the
 * {@link ExceptionHandler} makes the thrown exception. Arguments and results travel through
 * Google Gson.
 */
public class McpackRpcProxy implements InvocationHandler {

    private static final Gson GSON = new Gson();

    private static final Mcpack MCPACK = new Mcpack();

    private static final AtomicLong IDS = new AtomicLong();

    private final String serviceUrl;

    private final String encoding;

    private final ExceptionHandler exceptionHandler;

    private int connectTimeout;

    private int readTimeout;

    private Map<String, String> headerProperties = Collections.emptyMap();

    public McpackRpcProxy(String serviceUrl, String encoding, ExceptionHandler exceptionHandler) {
        this.serviceUrl = serviceUrl.contains("://") ? serviceUrl : "http://" + serviceUrl;
        this.encoding = encoding;
        this.exceptionHandler = exceptionHandler;
    }

    /** In milliseconds; 0 waits without limit. */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /** In milliseconds; 0 waits without limit. */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /** Headers added to every request. */
    public void setHeaderProperties(Map<String, String> headerProperties) {
        this.headerProperties = headerProperties;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        JsonObject request = new JsonObject();
        request.addProperty("method", method.getName());
        JsonArray params = new JsonArray();
        for (int i = 0; args != null && i < args.length; i++) {
            params.add(GSON.toJsonTree(args[i]));
        }
        request.add("params", params);
        request.addProperty("id", IDS.incrementAndGet());
        byte[] body = MCPACK.toMcpack(encoding, new JsonElement(request));

        HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestProperty("Content-Type", "application/x-mcpack; charset=" + encoding);
        for (Map.Entry<String, String> header : headerProperties.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        OutputStream out = connection.getOutputStream();
        out.write(body);
        out.close();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        InputStream in = connection.getInputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            received.write(buffer, 0, n);
        }
        in.close();

        JsonObject reply = MCPACK.toJsonElement(encoding, received.toByteArray()).getTree().getAsJsonObject();
        if (reply.has("error")) {
            JsonObject error = reply.getAsJsonObject("error");
            throw exceptionHandler.toThrowable(error.get("code").getAsInt(), error.get("message").getAsString());
        }
        if (method.getReturnType() == void.class) {
            return null;
        }
        return GSON.fromJson(reply.get("result"), method.getGenericReturnType());
    }
}
