/*
 * Starts one embedded Jetty for the whole class with two contexts: "/" puts the customized Struts
 * filter in front of Jetty's DefaultServlet, and "/mvc" runs a DispatcherServlet. Each test sends
 * real HTTP requests through one shared commons-httpclient client, reading the whole body before
 * the connection is released. It then checks status codes, headers and bodies, comparing JSON
 * bodies as trees. HttpUtils and JsonUtils are tested against the echo endpoint of the same
 * server.
 */
package com.baidu.nmp.base.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.nmp.base.testsupport.EmbeddedJetty;
import com.baidu.nmp.base.testsupport.TestServers;
import com.baidu.nmp.base.thirdparty.struts.CustomizedStrutsPrepareAndExecuteFilter;
import com.baidu.nmp.base.utils.http.HttpUtils;
import com.baidu.nmp.base.utils.json.JsonUtils;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The Struts 2 and Spring MVC parts of 001_base, DownloadUtils and HttpUtils in one embedded Jetty:
 * "/" runs the Struts filter with struts.xml, "/mvc" a DispatcherServlet with mvc-test.xml.
 */
public class WebJobsTest {

    private static EmbeddedJetty jetty;

    /**
     * A single client serves all requests, which is why call releases each connection once the
     * response is read.
     */
    private static final HttpClient CLIENT = new HttpClient();

    @BeforeClass
    public static void startJetty() throws Exception {
        ServletContextHandler struts = new ServletContextHandler();
        struts.setContextPath("/");
        // the test classes hold hello.vm, served as a static file when Struts lets its path through
        struts.setResourceBase(new File(WebJobsTest.class.getResource("/hello.vm").toURI()).getParent());
        // The filter sees only REQUEST dispatches; whatever it lets through falls to the
        // DefaultServlet on "/", such as /hello.vm.
        struts.addFilter(CustomizedStrutsPrepareAndExecuteFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        struts.addServlet(DefaultServlet.class, "/");

        ServletContextHandler mvc = new ServletContextHandler();
        mvc.setContextPath("/mvc");
        // Mapped to "/" inside /mvc, so /mvc/json/ok reaches the handler mapped to /json/ok.
        mvc.addServlet(DispatcherServlet.class, "/").setInitParameter("contextConfigLocation", "classpath:mvc-test.xml");

        // The collection routes each request by context path, and /mvc is the longer match, so it
        // wins over "/".
        jetty = new EmbeddedJetty(struts, mvc);
    }

    @AfterClass
    public static void stopJetty() throws Exception {
        jetty.stop();
    }

    private static <M extends HttpMethod> M call(M method) throws IOException {
        // getResponseBody reads and caches the body before releaseConnection, so body and header
        // still work on the returned method.
        CLIENT.executeMethod(method);
        method.getResponseBody();
        method.releaseConnection();
        return method;
    }

    private static GetMethod get(String path) throws IOException {
        return call(new GetMethod(jetty.url(path)));
    }

    private static PostMethod upload(String path) throws IOException {
        PostMethod post = new PostMethod(jetty.url(path));
        // One part named "file" holding "abc" under the file name a.txt, which Struts passes to
        // the action as fileFileName.
        Part[] parts = { new FilePart("file", new ByteArrayPartSource("a.txt", "abc".getBytes())) };
        post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
        return call(post);
    }

    private static String body(HttpMethod method) throws IOException {
        byte[] body = method.getResponseBody();
        // A missing body becomes "", and trim drops any line breaks that a view adds around its
        // output.
        return body == null ? "" : new String(body, "UTF-8").trim();
    }

    private static String header(HttpMethod method, String name) {
        // Returns null for an absent header rather than failing, so callers can assert on it.
        return method.getResponseHeader(name) == null ? null : method.getResponseHeader(name).getValue();
    }

    /**
     * Compares JSON trees, so key order does not count; the expected text may be lenient JSON.
     */
    private static void assertJson(String expected, String actual) {
        // The actual text is the failure message, so a mismatch shows the whole body.
        assertEquals(actual, JsonParser.parseString(expected), JsonParser.parseString(actual));
    }

    @Test
    public void strutsJsonEnvelope() throws IOException {
        GetMethod demo = get("/demo");
        // Lowercased because the charset may be written in either case.
        assertEquals("text/javascript;charset=utf-8", header(demo, "Content-Type").toLowerCase());
        assertJson("{success:'true',message:{},result:{a:1}}", body(demo));
        assertJson("{success:'true',message:{},result:{}}", body(get("/simple")));
        // DemoAction.page built Page(2, 3, 5, ...), which comes out as pageNo 3 and pageSize 2,
        // with orderBy and order taken from the single OrderBy.
        assertJson("{success:'true',message:{},page:{pageNo:3,pageSize:2,orderBy:'name',order:'desc',"
                + "totalCount:5,result:['e']}}", body(get("/page")));
        // field errors win over action errors; action errors alone are joined
        assertJson("{success:'false',message:{field:{name:'too long'}}}", body(get("/invalid")));
        assertJson("{success:'false',message:{global:'a;b'}}", body(get("/refuse")));
    }

    @Test
    public void strutsUploadResults() throws IOException {
        PostMethod iframe = upload("/upload");
        assertTrue(header(iframe, "Content-Type").startsWith("text/html"));
        String html = body(iframe);
        // The iframe response is a script calling the parent's callback, and the envelope is the
        // text between the first "(" and the last ");".
        assertTrue(html, html.contains("<script type=\"text/javascript\">\nparent.UploadItem.GLOBAL_CALLBACK(\n"));
        assertJson("{success:'true',message:{},result:['a.txt']}",
                html.substring(html.indexOf("(") + 1, html.lastIndexOf(");")));

        // The flash variant puts the uploaded names in imageInfo.list, with success 1 and
        // errorType 0.
        assertJson("{data:{imageInfo:{errorType:0,success:1,list:['a.txt'],msg:'',title:null,iconId:0,"
                + "iconUrl:null,type:2}},status:0,statusInfo:{}}", body(upload("/flashUpload")));
    }

    @Test
    public void strutsUploadErrorsAndCallbacks() throws IOException {
        String er = "parent.ui.util.get('item-1').processResponse";
        // A dotted call chain with a quoted argument is accepted as a callback and written out
        // verbatim, followed by "(".
        assertTrue(body(upload("/upload?callback=" + URLEncoder.encode(er, "UTF-8"))).contains(er + "("));
        // refused before it is written: the page goes on with the error result instead
        String refused = body(upload("/upload?callback=alert(1)"));
        assertTrue(refused, !refused.contains("alert") && refused.endsWith("{\"success\":\"false\",\"message\":{\"global\":\"系统繁忙\"}}"));

        // only the first action error, under ERROR
        String html = body(get("/uploadRefused"));
        assertJson("{success:'false',message:{ERROR:'a'}}",
                html.substring(html.indexOf("(") + 1, html.lastIndexOf(");")));
        // The flash form of the same refusal: errorType 1, success 0, and msg set to the first
        // action error.
        assertJson("{data:{imageInfo:{errorType:1,success:0,list:[],msg:'a',title:null,iconId:0,"
                + "iconUrl:null,type:2}},status:0,statusInfo:{}}", body(get("/flashUploadRefused")));
    }

    @Test
    public void strutsExceptionBecomesErrorResult() throws IOException {
        // An exception thrown by the action turns into an ordinary false envelope with the busy
        // text, not an error page.
        assertJson("{success:'false',message:{global:'系统繁忙'}}", body(get("/boom")));
    }

    @Test
    public void strutsExceptionTexts() throws IOException {
        // StaleObjectStateException gets its own stale-data text rather than the busy one.
        assertJson("{success:'false',message:{global:'数据已被他人修改，请刷新后重试'}}", body(get("/stale")));
        // thrown by the result (no return type set), not by the action
        assertJson("{success:'false',message:{global:'系统繁忙'}}", body(get("/unset")));
    }

    @Test
    public void strutsFilterLetsStaticPathsThrough() throws IOException {
        // the template itself, served by the default servlet, not rendered by Struts
        assertEquals("Hello $result.a", body(get("/hello.vm")));
    }

    @Test
    public void velocityResultWithItsContentType() throws IOException {
        GetMethod hello = get("/hello");
        // The template "Hello $result.a" rendered with the result {a:1} gives "Hello 1", and the
        // response carries the result's own text/plain type.
        assertEquals("Hello 1", body(hello));
        assertEquals("text/plain;charset=utf-8", header(hello, "Content-Type").toLowerCase());
    }

    @Test
    public void springMvcControllersAndViews() throws IOException {
        GetMethod json = get("/mvc/json/ok");
        assertEquals("application/json;charset=utf-8", header(json, "Content-Type").toLowerCase());
        // Compared as exact text, so the key order code, message, result is pinned here, unlike in
        // assertJson.
        assertEquals("{\"code\":0,\"message\":\"\",\"result\":\"hi\"}", body(json));
        assertJson("{code:0,message:'',page:{pageNo:1,pageSize:2,orderBy:'',order:'',totalCount:3,totalPage:2,"
                + "result:['a','b']}}", body(get("/mvc/json/page")));
        // JSONP wraps the same envelope in cb(...).
        assertEquals("cb({\"code\":0,\"message\":\"\",\"result\":{\"a\":1}})", body(get("/mvc/jsonp/ok?callback=cb")));

        // This family writes success as the boolean true, while the Struts envelope writes the
        // string 'true'; the tree comparison tells the two apart.
        assertJson("{success:true,message:{},result:1}", body(get("/mvc/old/ok")));
        // "{code}" texts come from the message source, others stay as they are
        assertJson("{success:false,message:{global:'系统繁忙;plain'}}", body(get("/mvc/old/error")));
        String html = body(get("/mvc/upload/ok"));
        // The upload family passes its envelope, with a boolean success, straight to
        // GLOBAL_CALLBACK.
        assertTrue(html, html.contains("parent.UploadItem.GLOBAL_CALLBACK({\"success\":true,\"message\":{},\"result\":\"done\"});"));
    }

    @Test
    public void springMvcErrorsAndRefusedCallbacks() throws IOException {
        assertJson("{code:3,message:'bad'}", body(get("/mvc/json/fail")));
        assertJson("{success:false,message:{field:{name:'数据已被他人修改，请刷新后重试'}}}", body(get("/mvc/old/field")));

        GetMethod jsonp = get("/mvc/jsonp/ok?callback=alert(1)");
        // A callback that is not accepted gives a 406 with an empty body.
        assertEquals(406, jsonp.getStatusCode());
        assertEquals("", body(jsonp));
        // A request with no callback at all is also answered with 406.
        assertEquals(406, get("/mvc/jsonp/ok").getStatusCode());
        // the upload fallback renders through the same refused callback: bare 400
        GetMethod upload = get("/mvc/upload/ok?callback=alert(1)");
        assertEquals(400, upload.getStatusCode());
        // The refusal is reported only through the description header.
        assertEquals("inner exception", header(upload, "description"));
    }

    @Test
    public void springMvcExceptionFallbacks() throws IOException {
        // Each family's fallback differs: the new JSON view uses code -1, the old one a string
        // 'false' with a plain-string message, upload the callback script, and Plain a bare 400.
        assertJson("{code:-1,message:'系统繁忙'}", body(get("/mvc/json/boom")));
        assertJson("{success:'false',message:'系统繁忙'}", body(get("/mvc/old/boom")));
        assertTrue(body(get("/mvc/upload/boom")).contains("GLOBAL_CALLBACK({\"success\":\"false\",\"message\":\"系统繁忙\"});"));
        GetMethod plain = get("/mvc/plain/boom");
        assertEquals(400, plain.getStatusCode());
        assertEquals("", body(plain));
    }

    @Test
    public void downloads() throws Exception {
        GetMethod csv = get("/mvc/download/csv");
        assertEquals("application/octet-stream;charset=utf-8", header(csv, "Content-Type").toLowerCase());
        assertEquals("attachment; filename=\"data.csv\"", header(csv, "Content-Disposition"));
        // Rows end in CRLF, and the cell that contains a comma is quoted.
        assertEquals("id,name\r\n1,\"a,b\"\r\n", new String(csv.getResponseBody(), "UTF-8"));

        GetMethod excel = get("/mvc/download/excel");
        assertEquals("attachment; filename=\"report.xls\"", header(excel, "Content-Disposition"));
        assertEquals("cell", new HSSFWorkbook(new ByteArrayInputStream(excel.getResponseBody()))
                .getSheet("s").getRow(0).getCell(0).getStringCellValue());

        // The path is URL-encoded because it may contain separators or spaces, and deleteOnExit
        // removes the file when the JVM ends.
        File file = File.createTempFile("download", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "file body".getBytes());
        GetMethod download = get("/mvc/download/file?path=" + URLEncoder.encode(file.getPath(), "UTF-8"));
        // Unlike the csv and excel downloads, this file name comes unquoted.
        assertEquals("attachment; filename=f.txt", header(download, "Content-Disposition"));
        assertEquals("file body", body(download));
    }

    @Test
    public void excelDownloadNameForWebKit() throws IOException {
        GetMethod excel = new GetMethod(jetty.url("/mvc/download/excel"));
        // A WebKit User-Agent still gets the same quoted file name as the default request.
        excel.setRequestHeader("User-Agent", "Mozilla/5.0 AppleWebKit/537.36");
        assertEquals("attachment; filename=\"report.xls\"", header(call(excel), "Content-Disposition"));
    }

    @Test
    public void httpUtilsAndJsonUtils() throws IOException {
        String html = "<p>你好</p>";
        // The echo comes back unchanged, non-ASCII included, when decoded as UTF-8.
        assertEquals(html, HttpUtils.doGet(jetty.url("/mvc/echo?q=" + URLEncoder.encode(html, "UTF-8")), "UTF-8"));
        // An unmapped path makes doGet return null instead of throwing.
        assertNull(HttpUtils.doGet(jetty.url("/mvc/none"), "UTF-8"));

        String[] sent = { "a", "你好" };
        // The JSON array goes out as the form field q and is echoed back, so parsing the reply
        // must give the same strings.
        String echoed = HttpUtils.doPost(jetty.url("/mvc/echo"),
                new NameValuePair[] { new NameValuePair("q", JsonUtils.toJson(sent)) });
        assertEquals(Arrays.asList(sent), Arrays.asList(JsonUtils.fromJson(echoed, String[].class)));
        // Pretty-printed JSON must parse back to the same array.
        assertEquals(Arrays.asList(sent),
                Arrays.asList(JsonUtils.fromJson(JsonUtils.toPrettyPrintJson(sent), String[].class)));
    }

    @Test(expected = RuntimeException.class)
    public void httpPostFailureThrows() {
        // Nothing listens on a port that freePort has just released, so the connection fails and
        // doPost throws.
        HttpUtils.doPost("http://127.0.0.1:" + TestServers.freePort() + "/", new NameValuePair[0]);
    }

    @Test(expected = RuntimeException.class)
    public void httpPostErrorStatusThrows() {
        // Unlike doGet, doPost throws on the error status of an unmapped path.
        HttpUtils.doPost(jetty.url("/mvc/none"), new NameValuePair[0]);
    }
}
