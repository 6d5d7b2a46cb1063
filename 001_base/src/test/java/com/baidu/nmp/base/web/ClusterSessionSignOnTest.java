package com.baidu.nmp.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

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
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

import standin.CasServer;

/**
 * Every request gets a fresh local session, as if each one reached another node of the cluster.
 */
public class ClusterSessionSignOnTest {

    private static final String USER_KEY = ClusterCas20ProxyReceivingTicketValidationFilter.DEFAULT_CURRENT_LOGIN_USER_KEY;

    private static XMemcachedService cache;
    private static GenericApplicationContext context;
    private static CasServer casServer;
    private static MockServletContext servletContext = new MockServletContext();
    private static UuapUserService userService = new UuapUserServiceImpl();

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
            CachedBasedGlobalSessionAttributes attributes = (CachedBasedGlobalSessionAttributes) request
                    .getSession().getAttribute(CachedBasedGlobalSessionAttributes.CACHE_BASED_GLOBAL_SESSION_ATTRIBUTES);
            if (request.getParameter("color") != null) {
                attributes.setAttribute("color", request.getParameter("color"));
            } else if (request.getParameter("invalidate") != null) {
                attributes.invalidate();
            } else {
                response.getWriter().print(Collections.list(attributes.getAttributeNames()) + " "
                        + attributes.getAttribute("color") + " user=" + userService.getCurrentLoginUserName());
            }
        }
    };

    private String sid;

    @BeforeClass
    public static void start() throws Exception {
        cache = new XMemcachedService(TestServers.memcachedAddress(), "i6.session." + System.nanoTime() + ".");
        cache.connect();
        context = new GenericApplicationContext();
        context.getBeanFactory().registerSingleton("cacheService", cache);
        context.getBeanFactory().registerSingleton("uuapUserService", userService);
        context.registerBeanDefinition("applicationContextUtils", new RootBeanDefinition(ApplicationContextUtils.class));
        context.refresh();
        casServer = new CasServer(TestServers.freePort());

        init(sessionFilter, "sessionId", "sid", "sessionExpiredTimeInSecond", "60", "cookieDomain", "localhost",
                "CacheServiceBeanName", "cacheService");
        init(logoutFilter, "redirectUrl", "http://localhost/bye");
        init(erFilter, "casServerLoginUrl", casServer.getUrlPrefix() + "/login", "serverName", "http://localhost",
                "authUrlIncludedPatterns", "/app/.*", "ajaxRequestHeaderParamName", "X-Requested-With");
        init(nodeJsFilter, "casServerLoginUrl", casServer.getUrlPrefix() + "/login", "serverName", "http://localhost",
                "authUrlIncludedPatterns", "/app/.*|/redirect", "ajaxRequestHeaderParamName", "X-Front-Url");
        init(validationFilter, "casServerUrlPrefix", casServer.getUrlPrefix(), "serverName", "http://localhost");
        init(redirectFilter, "dataCookie", "dc");
    }

    private static void init(Filter filter, String... params) throws Exception {
        MockFilterConfig config = new MockFilterConfig(servletContext);
        for (int i = 0; i < params.length; i += 2) {
            config.addInitParameter(params[i], params[i + 1]);
        }
        filter.init(config);
    }

    @AfterClass
    public static void stop() {
        casServer.stop();
        context.close();
        cache.disconnect();
    }

    /** Sends a request through the filters mapped to its path, carrying the sid cookie once there is one. */
    private MockHttpServletResponse send(String url, Filter authFilter, String... header) throws Exception {
        MockHttpServletRequest request = get(URI.create(url)).buildRequest(servletContext);
        Cookie nodeSession = new Cookie("JSESSIONID", "j1");
        request.setCookies(sid == null ? new Cookie[] {nodeSession} : new Cookie[] {nodeSession, new Cookie("sid", sid)});
        if (header.length > 0) {
            request.addHeader(header[0], header[1]);
        }
        List<Filter> filters = new ArrayList<Filter>();
        filters.add(sessionFilter);
        if (request.getRequestURI().equals("/logout")) {
            filters.add(logoutFilter);
        }
        filters.add(authFilter);
        filters.add(validationFilter);
        if (request.getRequestURI().equals("/redirect")) {
            filters.add(redirectFilter);
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        new MockFilterChain(APP, filters.toArray(new Filter[0])).doFilter(request, response);
        if (response.getCookie("sid") != null) {
            sid = response.getCookie("sid").getValue();
        }
        return response;
    }

    /** Signs in at the CAS stand-in and returns where it sends the browser back. */
    private static String signIn(String loginUrl, String user) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(loginUrl + "&username=" + user).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    @Test
    public void sharedAttributesFollowTheSidCookieUntilInvalidated() throws Exception {
        send("/open?color=blue", erFilter);
        assertEquals(Collections.singletonMap("color", "blue"), cache.get(sid));

        assertEquals("[color] blue user=null", send("/open", erFilter).getContentAsString());

        send("/open?invalidate=true", erFilter);
        assertNull(cache.get(sid));
        assertEquals("[] null user=null", send("/open", erFilter).getContentAsString());
    }

    @Test
    public void erSignOnThroughTicketThenLogout() throws Exception {
        String loginUrl = casServer.getUrlPrefix() + "/login?service=http%3A%2F%2Flocalhost%2Fapp%2Fx";
        assertEquals(loginUrl, send("/app/x", erFilter).getRedirectedUrl());
        assertEquals("{\"success\":\"false\",\"message\":{\"redirect\":\"" + loginUrl + "\"}}",
                send("/app/x", erFilter, "X-Requested-With", "XMLHttpRequest").getContentAsString());

        String back = signIn(loginUrl, "alice");
        assertEquals("http://localhost/app/x", send(back, erFilter).getRedirectedUrl());
        assertEquals("[" + USER_KEY + "] null user=alice", send("/app/x", erFilter).getContentAsString());
        assertNull(userService.getCurrentLoginUserName());

        // a ticket is good once
        assertEquals(403, send(back, erFilter).getStatus());

        assertEquals("http://localhost/bye", send("/logout", erFilter).getRedirectedUrl());
        assertEquals(loginUrl, send("/app/x", erFilter).getRedirectedUrl());
    }

    @Test
    public void nodeJsSignOnReturnsToTheFrontEndWithItsQuery() throws Exception {
        String frontEnd = "http://fe/page?a=1&b=2";
        String json = send("/app/x", nodeJsFilter, "X-Front-Url", frontEnd).getContentAsString();
        String loginUrl = json.substring(json.indexOf("http://127"), json.lastIndexOf('"'));

        String back = signIn(loginUrl, "bob");
        String validated = send(back, nodeJsFilter).getRedirectedUrl();
        assertEquals(frontEnd + "&dc=JSESSIONID%3Dj1%26sid%3D" + sid, send(validated, nodeJsFilter).getRedirectedUrl());
        assertEquals("[" + USER_KEY + "] null user=bob", send("/app/x", nodeJsFilter).getContentAsString());
    }
}
