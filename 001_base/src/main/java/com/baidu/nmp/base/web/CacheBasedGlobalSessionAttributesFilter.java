/*
 * Each request gets a cache-backed attribute holder keyed by a browser cookie, stored in the HTTP
 * session, so all requests with the same cookie value share one set of attributes in the cache
 * service. init must run first: it reads the cookie name, expiry seconds, cookie domain and a
 * Spring bean name, and fails start-up if any is missing. doFilter then finds the sid in the
 * cookie or issues a new one, and attaches a fresh holder to the session before the rest of the
 * chain runs. After the chain returns, the holder is asked to extend its expiry.
 */
package com.baidu.nmp.base.web;

import com.baidu.nmp.base.utils.cache.CacheService;
import com.baidu.nmp.base.utils.session.CachedBasedGlobalSessionAttributes;
import com.baidu.nmp.base.utils.spring.ApplicationContextUtils;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;

/**
 * puts cache based global session attributes, keyed by a sid cookie, into the http session
 */
public class CacheBasedGlobalSessionAttributesFilter extends HttpServlet implements Filter {

    /**
     * HttpServlet is Serializable, which is why the class carries a serialVersionUID; the fields
     * below are written only by init and read by every request thread.
     */
    private static final Logger LOG = LoggerFactory.getLogger(CacheBasedGlobalSessionAttributesFilter.class);

    private static final long serialVersionUID = -1836291391754192566L;

    /**
     * Name of the cookie that carries the sid, not the sid itself.
     */
    private String sessionId;

    /**
     * Passed to every holder as its lifetime; any string Integer.valueOf accepts is stored, with
     * no range check.
     */
    private int sessionExpiredTimeInSecond;

    private CacheService cacheService;

    private String cookieDomain;

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
            throws IOException, ServletException {

        LOG.debug("enter CachedBasedGlobalSessionAttributesFilter");

        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;

        // get main sid from cookie
        Cookie[] cookies = request.getCookies();
        Cookie sCookie = null;
        String sid = "";
        // getCookies may return null when the request has no cookies; the first cookie whose name
        // equals sessionId wins and later duplicates are ignored.
        if (cookies != null && cookies.length > 0) {
            for (int i = 0; i < cookies.length; i++) {
                sCookie = cookies[i];
                if (sCookie.getName().equals(sessionId)) {
                    sid = sCookie.getValue();
                    break;
                }
            }
        }

        // if sid not found in cookie, then create cookie and write it to response
        if (sid == null || sid.length() == 0) {
            sid = UUID.randomUUID().toString();
            Cookie mycookies = new Cookie(sessionId, sid);
            // Max age -1 makes it a browser-session cookie, and path "/" means it is sent back for
            // every path under cookieDomain.
            mycookies.setMaxAge(-1);
            mycookies.setDomain(cookieDomain);
            mycookies.setPath("/");
            response.addCookie(mycookies);
            LOG.debug("no sid in cookie, create new:{}", sid);
        } else {
            LOG.debug("find sid in cookie:{}", sid);
        }

        // append to session
        CachedBasedGlobalSessionAttributes globalSession = null;
        // A new holder is built on every request, so it keeps no state between requests except
        // what sits in the cache under the sid.
        globalSession = new CachedBasedGlobalSessionAttributes(cacheService, sid, sessionExpiredTimeInSecond);
        // getSession() creates a container session if there is none; the attribute is overwritten
        // on each request with the holder for the current sid.
        request.getSession().setAttribute(CachedBasedGlobalSessionAttributes.CACHE_BASED_GLOBAL_SESSION_ATTRIBUTES, globalSession);
        LOG.debug("append ({}, CachedBasedGlobalSessionAttributes({},{}) to session",
                CachedBasedGlobalSessionAttributes.CACHE_BASED_GLOBAL_SESSION_ATTRIBUTES, sid, sessionExpiredTimeInSecond);

        filterChain.doFilter(servletRequest, servletResponse);
        // change expired time
        globalSession.extendSessionIfAvailableAndNeccessary();

        LOG.debug("exit CachedBasedGlobalSessionAttributesFilter");
    }

    /**
     * if some param of filter is not found, IllegalArgumentException will be thrown
     */
    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

        // Each required parameter is checked in turn, and the first missing or empty one aborts
        // init with IllegalArgumentException.
        String sessionIdValue = filterConfig.getInitParameter("sessionId");
        if (sessionIdValue != null && !sessionIdValue.isEmpty()) {
            sessionId = sessionIdValue;
            LOG.debug("name of sessionId is {}", sessionId);
        } else {
            throw new IllegalArgumentException("expected init param \"sessionId\"");
        }

        String sessionExpiredTimeInSecondValue = filterConfig.getInitParameter("sessionExpiredTimeInSecond");
        if (sessionExpiredTimeInSecondValue != null && !sessionExpiredTimeInSecondValue.isEmpty()) {
            // A non-numeric value throws NumberFormatException here.
            sessionExpiredTimeInSecond = Integer.valueOf(sessionExpiredTimeInSecondValue);
            LOG.debug("value of sessionExpiredTimeInSecond is {}", sessionExpiredTimeInSecond);
        } else {
            throw new IllegalArgumentException("expected init param \"sessionExpiredTimeInSecond\"");
        }

        String cookieDomainValue = filterConfig.getInitParameter("cookieDomain");
        // Only this parameter is trimmed, so a value of spaces counts as missing.
        if (cookieDomainValue != null && !cookieDomainValue.trim().isEmpty()) {
            cookieDomain = cookieDomainValue.trim();
            LOG.debug("value of cookieDomain is {}", cookieDomain);
        } else {
            throw new IllegalArgumentException(
                    "expected init param \"cookieDomain\", this param is added in nmp-base-1.10.0 for issue fixing, "
                            + "you may need to  add it if upgraded from version lower than nmp-base-1.10.0");
        }

        // The parameter key starts with a capital C.
        String cacheServiceBeanName = filterConfig.getInitParameter("CacheServiceBeanName");
        if (cacheServiceBeanName != null && !cacheServiceBeanName.isEmpty()) {
            LOG.debug("value of CacheServiceBeanName is {}", cacheServiceBeanName);
        } else {
            throw new IllegalArgumentException("expected init param \"cacheServiceBeanName\"");
        }

        try {
            // A BeansException is logged and rethrown, so the filter fails to initialise instead
            // of running without a cache service.
            cacheService = ApplicationContextUtils.getBean(cacheServiceBeanName);
        } catch (BeansException e) {
            LOG.error("can not find cache service", e);
            throw e;
        }
        LOG.debug("load cache service successfully");
    }

}
