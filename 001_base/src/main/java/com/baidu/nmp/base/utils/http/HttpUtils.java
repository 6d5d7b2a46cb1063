/*
 * Fetches and posts over HTTP with Commons HttpClient 3 and returns the response body as a string,
 * and writes an HTML string into a servlet response. Every request borrows from one static pooled
 * connection manager, limited in the static block, and gives its connection back in a finally
 * block. The two request styles report failure differently: doGet logs and returns null, while
 * doPost throws a RuntimeException. Both read the body line by line, so line breaks are lost.
 */
package com.baidu.nmp.base.utils.http;

import com.baidu.nmp.base.utils.StringUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * HTTP工具类
 * 
 */
public abstract class HttpUtils {

    /** LOG */
    private static final Logger LOG                       = LoggerFactory.getLogger(HttpUtils.class);

    /** DEFAULT_MAX_CONNECTIONS_PER_HOST */
    private static final int DEFAULT_MAX_CONNECTIONS_PER_HOST = 32;

    /** DEFAULT_TOTAL_CONNECTIONS */
    private static final int DEFAULT_TOTAL_CONNECTIONS        = 128;

    /** STATUS_CODE_OK */
    private static final int STATUS_CODE_OK                   = 200;

    /** connectionManager */
	private static MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();

    static {
        // These limits apply across all callers of this class, so a 33rd concurrent request to the
        // same host has to wait for a released connection.
        connectionManager.getParams().setDefaultMaxConnectionsPerHost(DEFAULT_MAX_CONNECTIONS_PER_HOST);
        connectionManager.getParams().setMaxTotalConnections(DEFAULT_TOTAL_CONNECTIONS);
    }

    /**
     * 
     * doGet
     * 
     * @param url
     * @param encode
     * @return
     */
    public static String doGet(String url, String encode) {
    	// The client object is per call, but its connections come from the shared static manager,
    	// so the pool limits still hold.
    	HttpClient tempClient = new HttpClient(connectionManager);
        GetMethod getMethod = new GetMethod(url);
        try {
            int responseCode = tempClient.executeMethod(getMethod);
            if (responseCode == STATUS_CODE_OK) {
                InputStream in = getMethod.getResponseBodyAsStream();
                // An unknown charset name in encode throws here, and the catch below turns that
                // into a null result.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, encode));
                StringBuilder stringBuilder = new StringBuilder();
                String tempLine = null;
                // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
                while ((tempLine = reader.readLine()) != null) {
                    stringBuilder.append(tempLine);
                }
                return stringBuilder.toString();
            } else {
                // The status code and URL are joined with no separator, so a 404 is logged as
                // "404" directly followed by the URL.
                LOG.error("get http info fail:" + responseCode + url);
                return null;
            }
        } catch (Exception e) {
            LOG.error("get http info fail:" + e.getMessage());
            // Callers get null both here and for a non-200 status, so the two cases can't be told
            // apart from the return value.
            return null;
        } finally {
            // This returns the connection to the pool on every path; skipping it would leak pool
            // slots until the per-host limit blocks further requests.
            getMethod.releaseConnection();
        }
    }

    /**
     * 
     * doPost
     * 
     * @param url
     * @param parameters
     * @return
     */
    public static String doPost(String url, NameValuePair[] parameters) {
        return doPost(url, parameters, "UTF-8");
    }

    /**
     * 
     * doPost
     * 
     * @param url
     * @param parameters
     * @param encode
     * @return
     */
    public static String doPost(String url, NameValuePair[] parameters, String encode) {
        // These checks run before the try, so a null argument surfaces as an
        // IllegalArgumentException rather than a wrapped RuntimeException.
        Validate.notNull(url);
        Validate.notNull(parameters);
        HttpClient client = new HttpClient(connectionManager);
        PostMethod postMethod = new PostMethod(url);
        // This charset encodes the form parameters in the request body, and the same encode value
        // decodes the response below.
        postMethod.getParams().setParameter("http.protocol.content-charset", encode);
        postMethod.addParameters(parameters);
        try {
            // As in doGet, only 200 counts as success; any other status fails like an I/O error.
            int responseCode = client.executeMethod(postMethod);
            if (responseCode != STATUS_CODE_OK) {
                // The catch below wraps this exception, so a non-200 status reaches the caller as
                // a RuntimeException whose cause is this HttpException.
                throw new HttpException("post http info fail:" + responseCode + url);
            }
            LOG.debug("send request");
            InputStream in = postMethod.getResponseBodyAsStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, encode));
            StringBuilder stringBuilder = new StringBuilder();
            String tempLine = null;
            while ((tempLine = reader.readLine()) != null) {
                stringBuilder.append(tempLine);
            }
            LOG.debug("response {}", stringBuilder.toString());
            return stringBuilder.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            postMethod.releaseConnection();
        }
    }

    /**
     * 输出html格式信息
     * 
     * @param outputHtml String 输出的HTML
     * @param contentEncoding HTML编码格式
     * @param response HttpServletResponse
     */
    public static void outputHtmlContent(String outputHtml, String contentEncoding, HttpServletResponse response) {
        try {
            // reset discards any headers and buffered output set earlier; on an already committed
            // response it throws IllegalStateException, which is only logged.
            response.reset();
            response.setContentType("text/html");
            response.setCharacterEncoding(contentEncoding);
            ServletOutputStream outStream = response.getOutputStream();
            // With null or empty HTML, the headers are still sent with an empty body.
            if (StringUtils.isNotEmpty(outputHtml)) {
                // The bytes use the same charset declared in the header, so the browser decodes
                // them as written.
                outStream.write(outputHtml.getBytes(contentEncoding));
            }
            outStream.flush();
            // Closing the stream commits the response, so the caller can't write to it afterwards.
            outStream.close();
        } catch (Exception e) {
            LOG.error("html content output failed");
            e.printStackTrace();
        }
    }
}
