/*
 * Initializes IpDomainFilter with the stop page /stop plus the given whitelist, blacklist and
 * other parameters. It then sends mock requests through the filter and reports whether each one
 * passed on or was forwarded to /stop. The client address comes either from the CLIENTIP header or
 * from the remote host name.
 */
package com.baidu.nmp.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class IpDomainFilterTest {

    /**
     * The system property through which the whitelist name test.svc resolves in these tests; it is
     * cleared after each test so none leaks into another.
     */
    private static final String SERVICE = "bns.service.test.svc";

    @After
    public void forgetService() {
        System.clearProperty(SERVICE);
    }

    private static IpDomainFilter filter(String... params) throws Exception {
        MockFilterConfig config = new MockFilterConfig();
        config.addInitParameter("stopPage", "/stop");
        for (int i = 0; i < params.length; i += 2) {
            config.addInitParameter(params[i], params[i + 1]);
        }
        IpDomainFilter filter = new IpDomainFilter();
        filter.init(config);
        return filter;
    }

    /**
     * @return null when the request passed, else the page it was forwarded to
     */
    private static String send(IpDomainFilter filter, String clientIp, String remoteHost) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setRemoteHost(remoteHost);
        if (clientIp != null) {
            request.addHeader("CLIENTIP", clientIp);
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(request, response, chain);
        // Exactly one outcome holds: either the chain received the request or a forward URL was
        // set.
        assertEquals(chain.getRequest() == null, response.getForwardedUrl() != null);
        return response.getForwardedUrl();
    }

    @Test
    public void blackListWinsOverWhiteListAndUnlistedClientsStop() throws Exception {
        assertNull(send(filter("whiteList", "127.0.0.1"), null, "localhost"));
        assertEquals("/stop", send(filter("whiteList", "127.0.0.1", "blackList", "127.*"), null, "localhost"));
        // An address on neither list is stopped.
        assertEquals("/stop", send(filter("whiteList", "10.*"), null, "localhost"));
    }

    @Test
    public void clientIpHeaderAndDomainWildcardsAreMatched() throws Exception {
        // Entries are separated by a comma and a space; * matches one address segment or a domain
        // prefix.
        IpDomainFilter filter = filter("whiteList", "10.1.*.1, *.example.com");
        assertNull(send(filter, "10.1.2.1", "localhost"));
        assertEquals("/stop", send(filter, "10.1.2.2", "localhost"));
        // Without the header, the remote host name is matched against the domain pattern.
        assertNull(send(filter, null, "node1.example.com"));
    }

    @Test
    public void clientIpHeaderCountsOnlyFromATrustedProxy() throws Exception {
        IpDomainFilter filter = filter("whiteList", "10.1.2.1", "trustedProxies", "10.0.0.1");
        assertEquals("/stop", send(filter, "10.1.2.1", "localhost"));
    }

    @Test
    public void namingServiceNamesResolveAndRefresh() throws Exception {
        System.setProperty(SERVICE, "10.1.1.1,10.1.1.2");
        // A refresh interval of 0 makes the name resolve again on later requests.
        IpDomainFilter filter = filter("whiteList", "test.svc", "bnsRefreshIntervalInSeconds", "0");
        assertNull(send(filter, "10.1.1.2", "localhost"));

        System.setProperty(SERVICE, "10.1.1.3");
        assertEquals("/stop", send(filter, "10.1.1.2", "localhost"));
        assertNull(send(filter, "10.1.1.3", "localhost"));
    }
}
