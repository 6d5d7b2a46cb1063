/*
 * Rejects requests to URIs that need authentication unless the current user held by UserFacade may
 * act for the ader and may reach that URI; every other request goes straight down the chain. It
 * reads the current user and ader that an earlier filter (such as UserInfoFilter) stored for the
 * thread. Each refusal writes a JSON error body and returns without calling the chain.
 */
package com.baidu.nmp.client.web.filter;

import com.baidu.nmp.base.thirdparty.struts.resultbean.JsonResultUtils;
import com.baidu.nmp.base.utils.spring.ApplicationContextUtils;
import com.baidu.nmp.client.interfaces.auth.AuthFacade;
import com.baidu.nmp.client.interfaces.user.UserFacade;
import com.baidu.nmp.client.interfaces.user.UserInfo;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 权限过滤器。
 */
public class AuthorizationProcessingFilter implements Filter {

    private static final Logger LOG = LoggerFactory.getLogger(AuthorizationProcessingFilter.class);

    private UserFacade userFacade;

    private AuthFacade authFacade;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // Both facades come from the application context, and doFilter dereferences them, so
        // doFilter depends on init having run first.
        this.userFacade = ApplicationContextUtils.getBeanOfType(UserFacade.class);
        this.authFacade = ApplicationContextUtils.getBeanOfType(AuthFacade.class);
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        String uri = httpRequest.getRequestURI();
        if (authFacade.needAuthentication(uri)) {
            LOG.debug("\"{}\" need authentication", uri);
            UserInfo user = userFacade.getCurrentUserInfo();
            // A null user means no user was stored for this thread, so the request is refused
            // before any ader check is made.
            if (null == user) {
                LOG.debug("current user is null, unsucessful authentication ");
                unsuccessfulAuthorization(httpResponse, "unknown current user");
                return;
            }
            UserInfo ader = userFacade.getAderInfo();
            Long userId = user.getId();
            // A missing ader leaves aderId null, and canUserOperateAsAder decides whether that is
            // allowed.
            Long aderId = null == ader ? null : ader.getId();
            LOG.debug("userId is {}, aderId is {}", userId, aderId);
            // Both checks receive this buffer, and its final text after the "permission denied:"
            // prefix becomes the error message.
            StringBuffer failMsg = new StringBuffer("permission denied:");
            if (!authFacade.canUserOperateAsAder(userId, aderId, failMsg)) {
                LOG.debug("userId {}  can not operate aderId {}", userId, aderId);
                unsuccessfulAuthorization(httpResponse, failMsg.toString());
                return;
            }
            // URI access is checked only after the ader check passes, so an ader refusal is the
            // one reported when both would fail.
            if (!authFacade.canUserAccessTheUrl(userId, aderId, uri, failMsg)) {
                LOG.debug("userId {} can not access \"{}\", aderId={}", userId, uri, aderId);
                unsuccessfulAuthorization(httpResponse, failMsg.toString());
                return;
            }
        }
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {
    }

    private void unsuccessfulAuthorization(HttpServletResponse response, String msg) {
        // Encoding and content type are set before getWriter so that the UTF-8 encoding applies to
        // the writer; the status code is left unchanged.
        response.setCharacterEncoding("UTF-8");
        response.setContentType("text/javascript");
        PrintWriter output = null;
        try {
            output = response.getWriter();
        } catch (IOException e) {
            // A writer failure is wrapped unchecked, so it leaves doFilter as a RuntimeException.
            throw new RuntimeException(e);
        }
        output.println(JsonResultUtils.simpleErrorJson(msg));
    }
}
