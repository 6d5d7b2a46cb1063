/*
 * Runs the single sign-on and shared-session filters behind one Jetty servlet, NODE. For each
 * request NODE builds a filter chain from the request's path and the auth filter the test chose,
 * then runs APP. Because NODE invalidates the local session after every request, shared data
 * survives only in memcached under the sid cookie. Sign-in goes through a CasServer on a free
 * port. The per-test cookie map plays the browser and starts empty in each test.
 */
package com.baidu.nmp.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.nmp.base.testsupport.EmbeddedJetty;
import com.baidu.nmp.base.testsupport.TestServers;
import com.baidu.nmp.base.utils.cache.XMemcachedService;
import com.baidu.nmp.base.utils.session.CachedBasedGlobalSessionAttributes;
import com.baidu.nmp.base.utils.spring.ApplicationContextUtils;
import com.baidu.nmp.base.web.uuap.ClusterCas20ProxyReceivingTicketValidationFilter;
import com.baidu.nmp.base.web.uuap.ERClusterAjaxAuthenticationFilter;
import com.baidu.nmp.base.web.uuap.NodeJsClusterAjaxAuthenticationFilter;
import com.baidu.nmp.base.web.uuap.NodeJsRedirectFilter;
import com.baidu.nmp.base.web.uuap.UuapLogoutFilter;
import com.baidu.nmp.base.web.uuap.UuapUserService;
import com.baidu.nmp.base.web.uuap.UuapUserServiceImpl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockServletContext;

import standin.CasServer;

/**
 * The filters in an embedded Jetty, reached over HTTP by a client that keeps its cookies as a
 * browser does. Every request gets a fresh local session, as if each one reached another node of
 * the cluster.
 */
public class ClusterSessionSignOnTest {

    /**
     * The session attribute under which the signed-in user is kept; after sign-in the tests expect
     * it to be the only shared attribute.
     */
    private static final String USER_KEY = ClusterCas20ProxyReceivingTicketValidationFilter.DEFAULT_CURRENT_LOGIN_USER_KEY;

    private static XMemcachedService cache;
    private static GenericApplicationContext context;
    private static CasServer casServer;
    private static MockServletContext servletContext = new MockServletContext();
    private static UuapUserService userService = new UuapUserServiceImpl();

    /**
     * These filter instances are shared by every request and initialized once in start.
     */
    private static Filter sessionFilter = new CacheBasedGlobalSessionAttributesFilter();
    private static Filter logoutFilter = new UuapLogoutFilter();
    private static Filter erFilter = new ERClusterAjaxAuthenticationFilter();
    private static Filter nodeJsFilter = new NodeJsClusterAjaxAuthenticationFilter();
    private static Filter validationFilter = new ClusterCas20ProxyReceivingTicketValidationFilter();
    private static Filter redirectFilter = new NodeJsRedirectFilter();

    /** The application: reads and changes the shared attributes, prints the signed-in user. */
    private static final HttpServlet APP = new HttpServlet() {
        private static final long serialVersionUID = 1L;

        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            // The session filter is expected to have put this object into the fresh local session;
            // APP reads and writes shared data only through it.
            CachedBasedGlobalSessionAttributes attributes = (CachedBasedGlobalSessionAttributes) request
                    .getSession().getAttribute(CachedBasedGlobalSessionAttributes.CACHE_BASED_GLOBAL_SESSION_ATTRIBUTES);
            if (request.getParameter("color") != null) {
                attributes.setAttribute("color", request.getParameter("color"));
            } else if (request.getParameter("invalidate") != null) {
                attributes.invalidate();
            } else {
                // Prints the attribute names, the color and the current user, for example [color]
                // blue user=null after color=blue.
                response.getWriter().print(Collections.list(attributes.getAttributeNames()) + " "
                        + attributes.getAttribute("color") + " user=" + userService.getCurrentLoginUserName());
            }
        }
    };

    /** The node: the filters mapped to the request's path, then the application. */
    private static final HttpServlet NODE = new HttpServlet() {
        private static final long serialVersionUID = 1L;

        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response)
                throws IOException, ServletException {
            List<Filter> filters = new ArrayList<Filter>();
            // The session filter runs first so the shared attributes are in the local session
            // before the other filters and APP run.
            filters.add(sessionFilter);
            if (request.getServletPath().equals("/logout")) {
                filters.add(logoutFilter);
            }
            // authFilter is set by send just before each request, choosing the ER or the NodeJs
            // filter per call.
            filters.add(authFilter);
            filters.add(validationFilter);
            if (request.getServletPath().equals("/redirect")) {
                filters.add(redirectFilter);
            }
            new MockFilterChain(APP, filters.toArray(new Filter[0])).doFilter(request, response);
            // Read after the chain returns, on the same thread, so a test can check that the user
            // does not stay set after the request.
            userAfterRequest = userService.getCurrentLoginUserName();
            // the next request reaches another node
            HttpSession session = request.getSession(false);
            if (session != null) {
                // Dropping the local session makes the next request start without local state,
                // leaving only the cookies and the cache.
                session.invalidate();
            }
        }
    };

    private static EmbeddedJetty jetty;
    /**
     * volatile because the test thread writes authFilter and reads userAfterRequest, while Jetty's
     * threads do the reverse.
     */
    private static volatile Filter authFilter;
    private static volatile String userAfterRequest;

    /** The browser's cookies, by name. */
    private final Map<String, String> cookies = new LinkedHashMap<String, String>();

    @BeforeClass
    public static void start() throws Exception {
        // The nanoTime prefix keeps this run's keys apart from those of any other run on the same
        // memcached.
        cache = new XMemcachedService(TestServers.memcachedAddress(), "test.session." + System.nanoTime() + ".");
        cache.connect();
        context = new GenericApplicationContext();
        // cacheService is the bean name the session filter is given below.
        context.getBeanFactory().registerSingleton("cacheService", cache);
        context.getBeanFactory().registerSingleton("uuapUserService", userService);
        // Declared as a bean definition so refresh creates ApplicationContextUtils within this
        // context, giving its static lookups a context.
        context.registerBeanDefinition("applicationContextUtils", new RootBeanDefinition(ApplicationContextUtils.class));
        context.refresh();
        casServer = new CasServer(TestServers.freePort());
        ServletContextHandler node = new ServletContextHandler(ServletContextHandler.SESSIONS);
        node.addServlet(new ServletHolder(NODE), "/");
        jetty = new EmbeddedJetty(node);
        // The CAS filters need the Jetty base URL as their serverName, so Jetty is set up before
        // the filters are initialized.
        String server = jetty.url("");

        // The session filter keeps its id in the sid cookie, expires data after 60 seconds and
        // finds the cache through the bean named cacheService.
        init(sessionFilter, "sessionId", "sid", "sessionExpiredTimeInSecond", "60", "cookieDomain", "localhost",
                "CacheServiceBeanName", "cacheService");
        init(logoutFilter, "redirectUrl", "http://localhost/bye");
        // Only paths matching authUrlIncludedPatterns require sign-in, so /open passes
        // unauthenticated; the NodeJs filter also guards /redirect and uses X-Front-Url as its
        // ajax header.
        init(erFilter, "casServerLoginUrl", casServer.getUrlPrefix() + "/login", "serverName", server,
                "authUrlIncludedPatterns", "/app/.*", "ajaxRequestHeaderParamName", "X-Requested-With");
        init(nodeJsFilter, "casServerLoginUrl", casServer.getUrlPrefix() + "/login", "serverName", server,
                "authUrlIncludedPatterns", "/app/.*|/redirect", "ajaxRequestHeaderParamName", "X-Front-Url");
        init(validationFilter, "casServerUrlPrefix", casServer.getUrlPrefix(), "serverName", server);
        // The redirect filter passes the session cookies in a parameter named dc and allows only
        // the host fe besides this site.
        init(redirectFilter, "dataCookie", "dc", "redirectHosts", "fe");

    }

    private static void init(Filter filter, String... params) throws Exception {
        MockFilterConfig config = new MockFilterConfig(servletContext);
        // params are name/value pairs; an odd count makes params[i + 1] run past the end.
        for (int i = 0; i < params.length; i += 2) {
            config.addInitParameter(params[i], params[i + 1]);
        }
        filter.init(config);
    }

    @AfterClass
    public static void stop() throws Exception {
        jetty.stop();
        casServer.stop();
        context.close();
        cache.disconnect();
    }

    /** Sends a request for the URL's path and query with the browser's cookies; keeps those it sets. */
    private HttpURLConnection send(String url, Filter auth, String... header) throws IOException {
        // Set before the request so that NODE, on a Jetty thread, builds its chain with this
        // filter.
        authFilter = auth;
        URI uri = URI.create(url);
        // Keeps only the path and query, so an absolute URL returned by the CAS server or by a
        // filter is replayed against Jetty.
        String path = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        HttpURLConnection connection = (HttpURLConnection) new URL(jetty.url(path)).openConnection();
        // Redirects are not followed, so the tests can read Location and status codes.
        connection.setInstanceFollowRedirects(false);
        StringBuilder cookie = new StringBuilder();
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            cookie.append(cookie.length() == 0 ? "" : "; ").append(entry.getKey()).append('=').append(entry.getValue());
        }
        // Every stored cookie goes to every path; the domains and paths in Set-Cookie are not
        // checked.
        connection.setRequestProperty("Cookie", cookie.toString());
        if (header.length > 0) {
            connection.setRequestProperty(header[0], header[1]);
        }
        connection.getResponseCode();
        List<String> setCookies = connection.getHeaderFields().get("Set-Cookie");
        for (String setCookie : setCookies == null ? Collections.<String>emptyList() : setCookies) {
            for (HttpCookie set : HttpCookie.parse(setCookie)) {
                // A later cookie with the same name replaces the earlier value.
                cookies.put(set.getName(), set.getValue());
            }
        }
        return connection;
    }

    private static String location(HttpURLConnection connection) {
        return connection.getHeaderField("Location");
    }

    private static String body(HttpURLConnection connection) throws IOException {
        // getInputStream throws IOException for error statuses, so body suits only successful
        // responses.
        try (InputStream in = connection.getInputStream()) {
            return IOUtils.toString(in, "UTF-8");
        }
    }

    /** Signs in at the CAS stand-in and returns where it sends the browser back. */
    private static String signIn(String loginUrl, String user) throws IOException {
        // loginUrl already carries the service query, so the user name is appended with &.
        HttpURLConnection connection = (HttpURLConnection) new URL(loginUrl + "&username=" + user).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    @Test
    public void sharedAttributesFollowTheSidCookieUntilInvalidated() throws Exception {
        send("/open?color=blue", erFilter);
        // The shared attributes are stored in the cache as a plain map, keyed by the sid cookie's
        // value.
        assertEquals(Collections.singletonMap("color", "blue"), cache.get(cookies.get("sid")));

        // A new local session still sees blue through the sid cookie alone; no user is signed in
        // because /open is outside the auth patterns.
        assertEquals("[color] blue user=null", body(send("/open", erFilter)));

        send("/open?invalidate=true", erFilter);
        // Invalidation removes the cache entry, so later requests see no attributes.
        assertNull(cache.get(cookies.get("sid")));
        assertEquals("[] null user=null", body(send("/open", erFilter)));
    }

    @Test
    public void erSignOnThroughTicketThenLogout() throws Exception {
        // a new browser: the container adds the new session's id to the service URL
        String firstLoginUrl = location(send("/app/x", erFilter));
        String loginUrl = casServer.getUrlPrefix() + "/login?service=" + URLEncoder.encode(jetty.url("/app/x"), "UTF-8");
        // Only the prefix is fixed, because the appended session id differs on every run.
        assertTrue(firstLoginUrl, firstLoginUrl.startsWith(loginUrl + "%3Bjsessionid%3D"));

        String back = signIn(firstLoginUrl, "alice");
        // Following the returned service URL validates the ticket and redirects to /app/x without
        // it.
        assertEquals(jetty.url("/app/x"), location(send(back, erFilter)));
        assertEquals("[" + USER_KEY + "] null user=alice", body(send("/app/x", erFilter)));
        // The current user is cleared once the request ends.
        assertNull(userAfterRequest);

        // a ticket is good once
        assertEquals(403, send(back, erFilter).getResponseCode());

        assertEquals("http://localhost/bye", location(send("/logout", erFilter)));
        // After logout the browser still has its JSESSIONID cookie, so the login URL comes without
        // a session id.
        assertEquals(loginUrl, location(send("/app/x", erFilter)));
        // With the ajax header set, the filter answers with JSON carrying the login URL instead of
        // a redirect.
        assertEquals("{\"success\":\"false\",\"message\":{\"redirect\":\"" + loginUrl + "\"}}",
                body(send("/app/x", erFilter, "X-Requested-With", "XMLHttpRequest")));
    }

    @Test
    public void nodeJsSignOnReturnsToTheFrontEndWithItsQuery() throws Exception {
        String frontEnd = "http://fe/page?a=1&b=2";
        // The X-Front-Url header marks the request as ajax for the NodeJs filter, which answers
        // with JSON naming the login URL.
        String json = body(send("/app/x", nodeJsFilter, "X-Front-Url", frontEnd));
        String loginUrl = json.substring(json.indexOf("http://127"), json.lastIndexOf('"'));

        String back = signIn(loginUrl, "bob");
        String validated = location(send(back, nodeJsFilter));
        // The expected dc value is the JSESSIONID and sid cookies joined as a query string, then
        // URL-encoded.
        String data = URLEncoder.encode("JSESSIONID=" + cookies.get("JSESSIONID") + "&sid=" + cookies.get("sid"), "UTF-8");
        // frontEnd already has a query, so dc is appended with & and the front end's own a=1&b=2
        // are kept.
        assertEquals(frontEnd + "&dc=" + data, location(send(validated, nodeJsFilter)));
        assertEquals("[" + USER_KEY + "] null user=bob", body(send("/app/x", nodeJsFilter)));

        // the session's cookies go only to this site and the listed front-end hosts
        assertTrue(location(send("/redirect?redirect=%2Fpage", nodeJsFilter)).startsWith(jetty.url("/page?dc=")));
        // A host missing from redirectHosts is refused with 400 instead of being handed the
        // session cookies.
        assertEquals(400, send("/redirect?redirect=" + URLEncoder.encode("http://other/page", "UTF-8"), nodeJsFilter)
                .getResponseCode());
    }
}
