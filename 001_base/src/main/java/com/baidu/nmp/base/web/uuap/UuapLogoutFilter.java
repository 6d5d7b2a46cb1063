/*
 * init requires the redirectUrl init parameter, and doFilter never calls the chain, so every
 * request mapped here ends in a logout redirect, even when there is no session.
 */
package com.baidu.nmp.base.web.uuap;

import com.baidu.nmp.base.utils.session.CachedBasedGlobalSessionAttributes;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 该过滤器作用： 用于登出，清除remote session和local session后跳转到redirectUrl
 */
public class UuapLogoutFilter implements Filter {
    private static final Logger LOG = LoggerFactory.getLogger(UuapLogoutFilter.class);

    private static final String REDIRECT_URL_PARAM_NAME = "redirectUrl";

    private String redirectUrl;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // A missing parameter stops filter start-up instead of failing at the first logout.
        redirectUrl = filterConfig.getInitParameter(REDIRECT_URL_PARAM_NAME);
        if (redirectUrl == null) {
            throw new IllegalArgumentException("you must specify " + REDIRECT_URL_PARAM_NAME);
        }
        LOG.info("set {}={}", REDIRECT_URL_PARAM_NAME, redirectUrl);
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest httpServletRequest = (HttpServletRequest) request;
        HttpServletResponse httpServletResponse = (HttpServletResponse) response;

        // 清除remote session
        HttpSession currentSession = httpServletRequest.getSession(false);
        // No session means nothing to clear, and the redirect still happens; a session that exists
        // must hold the shared attributes object.
        if (currentSession != null) {
            CachedBasedGlobalSessionAttributes sharedSessionAttributes = (CachedBasedGlobalSessionAttributes) currentSession
                    .getAttribute(CachedBasedGlobalSessionAttributes.CACHE_BASED_GLOBAL_SESSION_ATTRIBUTES);
            // Cleared before the local session is invalidated, because the shared attributes are
            // reached through that session.
            sharedSessionAttributes.invalidate();
            LOG.debug("clear  remote session");
        }

        // 清除local session
        HttpSession localSession = httpServletRequest.getSession(false);
        if (localSession != null) {
            localSession.invalidate();
            LOG.debug("clear  local session");
        }

        try {
            httpServletResponse.sendRedirect(redirectUrl);
        } catch (IOException e) {
            LOG.error("fail to redirect to " + redirectUrl, e);
            // The redirect failure is logged and rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void destroy() {
    }

}
