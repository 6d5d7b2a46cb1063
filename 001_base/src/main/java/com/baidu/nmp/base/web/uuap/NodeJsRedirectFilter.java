/*
 * Ends a login round trip by sending the browser to the URL in the redirect request parameter,
 * with the session and sid cookie values attached as one encoded query parameter. init reads the
 * parameter and cookie names and the extra allowed hosts. doFilter rejects redirect targets on
 * other hosts with 400, collects the cookies, appends them and redirects. The chain is never
 * continued, so every request to this filter ends here.
 */
package com.baidu.nmp.base.web.uuap;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NodeJsRedirectFilter implements Filter {

    private static final String DEFAULT_REDIRECT_NAME = "redirect";

    private static final String DEFAULT_JSESSIONID_COOKIE_NAME = "JSESSIONID";

    private static final String DEFAULT_SID_COOKIE_NAME = "sid";

    private String redirectName;

    private String sessionCookieName;

    private String sidCookieName;

    /**
     * Has no default, so init fails unless dataCookie is configured.
     */
    private String dataCookieName;

    /**
     * hosts besides this site's own that the redirect may lead to, e.g. the front end's
     */
    private List<String> redirectHosts;

    private static final Logger LOG = LoggerFactory.getLogger(NodeJsRedirectFilter.class);

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        this.redirectName = getParam(filterConfig, DEFAULT_REDIRECT_NAME, DEFAULT_REDIRECT_NAME);
        this.sessionCookieName = getParam(filterConfig, "sessionCookie",
                DEFAULT_JSESSIONID_COOKIE_NAME);
        this.sidCookieName = getParam(filterConfig, "sidCookie", DEFAULT_SID_COOKIE_NAME);
        this.dataCookieName = getParam(filterConfig, "dataCookie", null);
        // Trimmed, lower-cased and split on commas with any surrounding spaces, so " HostA ,
        // hostB" gives ["hosta", "hostb"].
        this.redirectHosts = Arrays.asList(getParam(filterConfig, "redirectHosts", "").trim().toLowerCase()
                .split("\\s*,\\s*"));
    }

    /**
     * Falls back to the default and throws when both are null, so a null default marks a required
     * parameter.
     */
    private String getParam(FilterConfig filterConfig, String name, String defaultValue) {
        String paramValue = filterConfig.getInitParameter(name);
        if (paramValue == null) {
            paramValue = defaultValue;
        }
        if (paramValue == null) {
            throw new IllegalArgumentException("can not find value of " + name);
        }
        return paramValue;
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        String redirectUrl = httpRequest.getParameter(this.redirectName);
        // Checked before anything else, so a disallowed target gets 400 and no cookie data is
        // built.
        if (redirectUrl != null && !isAllowedRedirect(redirectUrl, httpRequest)) {
            LOG.error("\"" + redirectUrl + "\" leads to a host not in \"redirectHosts\"");
            httpResponse.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }
        String sessionId = findCookieValue(httpRequest, this.sessionCookieName);
        if (sessionId == null) {
            LOG.warn("can not find \"" + this.sessionCookieName + "\" in cookie");
            // Missing cookies become empty values, so the data string keeps both keys.
            sessionId = "";
        } else {
            LOG.debug("found \"{}\" in cookie", this.sessionCookieName);
        }
        String sid = findCookieValue(httpRequest, this.sidCookieName);
        if (sid == null) {
            LOG.warn("can not find \"" + this.sidCookieName + "\" in cookie");
            sid = "";
        } else {
            LOG.debug("found \"{}\" in cookie", this.sidCookieName);
        }

        String dataCookie = this.sessionCookieName + "=" + sessionId + "&" + this.sidCookieName
                + "=" + sid;
        // Encoding makes the pair a single parameter value: "JSESSIONID=abc&sid=x" turns into
        // "JSESSIONID%3Dabc%26sid%3Dx".
        dataCookie = URLEncoder.encode(dataCookie, "UTF-8");
        if (redirectUrl != null && sessionId != null) {
            String postfix = (redirectUrl.indexOf("?") == -1 ? "?" : "&") + this.dataCookieName
                    + "=" + dataCookie;
            redirectUrl = redirectUrl + postfix;
        }

        // No target means no redirect; the filter returns without writing a response.
        if (redirectUrl == null || redirectUrl.isEmpty()) {
            LOG.error("can not find \"" + this.redirectName + "\" from http header");
            return;
        }

        LOG.debug("redirecting to \"{}\"", redirectUrl);
        httpResponse.sendRedirect(redirectUrl);
    }

    @Override
    public void destroy() {
    }

    /**
     * a path on this site, or an address on this site's host or on one of {@link #redirectHosts};
     * the query and fragment, which browsers leave partly unencoded, are not parsed
     */
    private boolean isAllowedRedirect(String url, HttpServletRequest request) {
        try {
            // Only the part before the first '?' or '#' is parsed: "/home?next=a b" is checked as
            // "/home".
            URI uri = new URI(url.split("[?#]", 2)[0]);
            // No scheme and no authority means a path on this site; "//host/x" has an authority
            // and goes to the host check.
            if (uri.getScheme() == null && uri.getRawAuthority() == null) {
                return true;
            }
            String host = uri.getHost();
            // The host is compared without its port and ignoring case; a URI such as "mailto:x"
            // has a scheme but no host and is refused.
            return host != null
                    && (host.equalsIgnoreCase(request.getServerName()) || this.redirectHosts.contains(host.toLowerCase()));
        } catch (URISyntaxException e) {
            // Targets that cannot be parsed are refused.
            return false;
        }
    }

    /**
     * Returns the value of the first cookie with exactly this name, or null when the request has
     * no cookies or no match.
     */
    private String findCookieValue(HttpServletRequest request, String name) {
        Cookie[] cookies = request.getCookies();
        if (cookies == null) {
            return null;
        }
        for (Cookie cookie : cookies) {
            if (name.equals(cookie.getName())) {
                return cookie.getValue();
            }
        }
        return null;
    }

}
