/*
 * Builds a CAS login address whose return target is this server's redirect action, carrying the
 * page named in the Ajax request header. initInternal adds the action path, its parameter name and
 * the server name to the base settings, and it requires the Ajax header name.
 */
package com.baidu.nmp.base.web.uuap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NodeJsClusterAjaxAuthenticationFilter extends AbstractClusterAjaxAuthenticationFilter {
    // '/redirect','返回action'
    private static final String DEFAULT_REDIRECT_ACTION_URL = "/redirect";

    // redirect参数名称
    private static final String DEFAULT_REDIRECT_PARAMETER_NAME = "redirect";

    private static final Logger LOG = LoggerFactory
            .getLogger(NodeJsClusterAjaxAuthenticationFilter.class);

    private String redirectActionUrl;

    private String redirectParamName;

    private String myServerName;

    public void setRedirectActionUrl(String redirectAction) {
        this.redirectActionUrl = redirectAction;
    }

    public void setRedirectParamName(String redirectParamName) {
        this.redirectParamName = redirectParamName;
    }

    public void setMyServerName(String myServerName) {
        this.myServerName = myServerName;
    }

    @Override
    protected void initInternal(final FilterConfig filterConfig) throws ServletException {
        if (!isIgnoreInitConfiguration()) {
            super.initInternal(filterConfig);
            setRedirectActionUrl(getPropertyFromInitParams(filterConfig, "redirectActionUrl",
                    DEFAULT_REDIRECT_ACTION_URL));
            this.LOG.trace("Loaded redirectActionUrl parameter: " + this.redirectActionUrl);

            setRedirectParamName(getPropertyFromInitParams(filterConfig, "redirectParamName",
                    DEFAULT_REDIRECT_PARAMETER_NAME));
            this.LOG.trace("Loaded redirectParamName parameter: " + this.redirectParamName);

            // constructRedirectUrl reads the page to return to from this header, so a filter
            // without it cannot build its redirect.
            if (this.ajaxRequestHeaderParamName == null) {
                throw new IllegalArgumentException("must specify param \""
                        + "ajaxRequestHeaderParamName" + "\" for"
                        + NodeJsClusterAjaxAuthenticationFilter.class.getName());
            }

            setMyServerName(getPropertyFromInitParams(filterConfig, "serverName", null));
            this.LOG.trace("Loaded myServerName parameter: " + this.myServerName);
        }
    }

    /**
     * serviceUrl is not used. The return address is myServerName + redirectActionUrl + "?" +
     * redirectParamName + "=" + the encoded header value. A header "/p?a=1" becomes
     * "%2Fp%3Fa%3D1", and after the second encoding it appears as "%252Fp%253Fa%253D1" in the
     * service parameter.
     */
    protected String constructRedirectUrl(HttpServletRequest request, String casServerLoginUrl,
            String serviceParameterName, String serviceUrl, boolean renew, boolean gateway) {
        try {
            String from = getHeader(request, this.ajaxRequestHeaderParamName);

            // A missing header yields an empty redirect parameter rather than the text null.
            if (from == null) {
                from = "";
            }

            // Joins with '&' when the login URL already has a query, so "/login?x=1" gets
            // "&<serviceParameterName>=…".
            return casServerLoginUrl
                    + (casServerLoginUrl.indexOf("?") != -1 ? "&" : "?")
                    + serviceParameterName
                    + "="
                    // the return URL is encoded on its own, so its query survives as one parameter
                    + URLEncoder.encode(this.myServerName + this.redirectActionUrl + "?"
                            + this.redirectParamName + "=" + URLEncoder.encode(from, "UTF-8"),
                            "UTF-8") + (renew ? "&renew=true"
                    : "") + (gateway ? "&gateway=true" : "");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the platform, so this is not expected to happen.
            throw new RuntimeException(e);
        }
    }
}
