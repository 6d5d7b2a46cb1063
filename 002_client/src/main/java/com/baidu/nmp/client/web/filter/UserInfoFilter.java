/*
 * Resolves who is making each request to a URL that needs authentication. It stores that user, and
 * the ader named by a request parameter, in UserFacade for the rest of the chain, and clears both
 * in a finally block once the chain returns. The user id comes from a CAS service-ticket check
 * through CasClient, or, when the useMockUc bean is true, it is simply the ader id. The
 * X-Request-By header sets the reply style: page requests let CasClient redirect, while ajax calls
 * get JSON redirect or error bodies. Disabled users and unparsable ader ids end the request with
 * an error message.
 */
package com.baidu.nmp.client.web.filter;

import com.baidu.nmp.base.utils.spring.ApplicationContextUtils;
import com.baidu.nmp.client.interfaces.auth.url.UrlService;
import com.baidu.nmp.client.interfaces.user.CasInfoParam;
import com.baidu.nmp.client.interfaces.user.UserFacade;
import com.baidu.nmp.client.interfaces.user.UserInfo;
import com.baidu.uc.CasClient;
import com.baidu.uc.protocol.CasCheckResponse;
import com.baidu.uc.svr.CasInfo;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.HtmlUtils;

public class UserInfoFilter implements Filter {

    private static final Logger LOG = LoggerFactory.getLogger(UserInfoFilter.class);

    /**
     * A request counts as ajax only when this header holds exactly this value, so a missing header
     * makes it a page request.
     */
    public static final String AJAX_IDENTIFY_KEY_IN_HEAD = "X-Request-By";
    public static final String AJAX_IDENTIFY_VALUE_IN_HEAD = "ERApplication";

    public static final boolean DEFAULT_USE_MOCK_UC_VALUE = false;
    /**
     * When no bean of this name exists, real CAS validation is used; the bean, if present, must be
     * a Boolean because the field is unboxed in doFilter.
     */
    public static final String USE_MOCK_UC_BEAN_NAME = "useMockUc";

    public static final String DEFAULT_ADER_ID_NAME = "aderId";
    /**
     * A bean under this name, if present, supplies the request parameter that carries the ader id;
     * otherwise "aderId" is read.
     */
    public static final String ADER_ID_BEAN_NAME = "aderIdName";

    /**
     * The two CAS configurations differ only in autoRedirect, are built once at class load and are
     * shared by all requests.
     */
    private static final CasInfo HTML_CAS_INFO;
    private static final CasInfo AJAX_CAS_INFO;

    static {
        // This runs at class load, so a CasInfoParam bean must already be in the application
        // context before this class is first used.
        CasInfoParam param = ApplicationContextUtils.getContext().getBean(CasInfoParam.class);

        CasInfo html = param.creatCasInfo();
        html.setAutoRedirect(true);
        HTML_CAS_INFO = html;

        CasInfo ajax = param.creatCasInfo();
        ajax.setAutoRedirect(false);
        AJAX_CAS_INFO = ajax;
    }

    private Boolean useMockUc;

    private String aderIdName;

    private UserFacade userFacade;

    private UrlService urlService;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        useMockUc = getBeanValue(USE_MOCK_UC_BEAN_NAME, DEFAULT_USE_MOCK_UC_VALUE);
        aderIdName = getBeanValue(ADER_ID_BEAN_NAME, DEFAULT_ADER_ID_NAME);

        userFacade = ApplicationContextUtils.getBeanOfType(UserFacade.class);
        urlService = ApplicationContextUtils.getBeanOfType(UrlService.class);
    }

    /**
     * Returns the named bean cast to the type of defaultValue, or defaultValue itself when the
     * context has no bean of that name.
     */
    private <T> T getBeanValue(String beanName, T defaultValue) {
        LOG.info("finding bean of \"{}\", defaultValue=\"{}\"", beanName, defaultValue);
        if (!ApplicationContextUtils.getContext().containsBean(beanName)) {
            LOG.info("miss bean in ApplicationContext, use default value");
            return defaultValue;
        }
        Object bean = ApplicationContextUtils.getBean(beanName);
        LOG.info("find bean in ApplicationContext, return {}", bean);
        @SuppressWarnings("unchecked")
        // 这样可以避免当调用时，需要人工调用cast这样的方法。但可能导致java.lang.ClassCastException
        T result = (T) bean;
        return result;
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        try {
            HttpServletRequest httpRequest = (HttpServletRequest) request;
            HttpServletResponse httpResponse = (HttpServletResponse) response;

            // 根据HTTP请求头判定来查分当前请求是否为ajax请求
            boolean isAjaxRequest = AJAX_IDENTIFY_VALUE_IN_HEAD.equals(httpRequest
                    .getHeader(AJAX_IDENTIFY_KEY_IN_HEAD));
            // Only page requests let CasClient redirect on its own.
            boolean autoRedict = !isAjaxRequest;

            String url = httpRequest.getRequestURI();
            // URLs that need no authentication skip every lookup but still pass through the
            // finally block.
            if (urlService.needAuthentication(url)) {
                // A missing parameter leaves aderId null and is allowed; only a present but
                // non-numeric value is rejected, e.g. aderId=12a yields "can not parse aderId from
                // 12a".
                String aderIdStr = httpRequest.getParameter(aderIdName);
                Long aderId = null;
                if (aderIdStr != null) {
                    try {
                        aderId = Long.valueOf(aderIdStr);
                    } catch (NumberFormatException e) {
                        // The raw input is HTML-escaped before it is echoed into the error body.
                        String escapedAderIdStr = HtmlUtils.htmlEscape(aderIdStr);
                        String errMsg = "can not parse aderId from " + escapedAderIdStr;
                        writeErrorResponse(httpResponse, isAjaxRequest, errMsg);
                        return;
                    }
                }

                Long currentUserId = null;
                // 获取当前用户信息
                if (useMockUc) {
                    // No CAS call is made here, so without an aderId parameter the user id stays
                    // null and the user lookup below is skipped.
                    currentUserId = aderId;
                } else {
                    // 非ajax请求由CasClient自动重定向；ajax请求返回重定向消息，交由客户端处理
                    currentUserId = this.getCurrentLoginUserId(httpRequest, httpResponse, autoRedict);

                    // A null id means no valid CAS login, and both kinds of request stop here
                    // without calling the chain.
                    if (currentUserId == null) {
                        LOG.debug("current ucid is null");
                        // 如果是AJAX请求
                        if (isAjaxRequest) {
                            // 重定向地址暂为空
                            String url2Redirect = "";
                            // The ajax client receives
                            // {"success":"false","message":{"redirect":""}} and has to act on it
                            // itself.
                            buildRedirectRequest4Ajax(url2Redirect, httpResponse);
                        }
                        return;
                    }
                }

                // 目前只验证用户是否被禁用
                if (currentUserId != null) {
                    // A user id with no stored user info passes the enabled check, and null is
                    // then stored as the current user.
                    UserInfo currentUserInfo = userFacade.getUserInfo(currentUserId);
                    if (currentUserInfo != null) {
                        // 检查用户是否被禁用
                        if (!currentUserInfo.isEnabled()) {
                            LOG.info("curent user {} is disabled", currentUserId);
                            String errMsg = "current user " + currentUserId + " is disabled";
                            writeErrorResponse(httpResponse, isAjaxRequest, errMsg);
                            return;
                        }
                    }
                    LOG.debug("set currentUserInfo into local cache");
                    userFacade.setCurrentUserInfo(currentUserInfo);
                }

                // The ader info gets no enabled check, and a null result from getUserInfo is
                // stored as it is.
                if (aderId != null) {
                    UserInfo aderInfo = userFacade.getUserInfo(aderId);
                    LOG.debug("set aderInfo into local cache");
                    userFacade.setAderInfo(aderInfo);
                }

            }
            // Later filters and handlers read the current user and ader from UserFacade during
            // this call.
            chain.doFilter(httpRequest, httpResponse);
        } finally {
            // 清空aderInfo和currentUserInfo这些在本地线程的缓存
            userFacade.setAderInfo(null);
            userFacade.setCurrentUserInfo(null);
        }
    }

    private Long getCurrentLoginUserId(HttpServletRequest httpRequest, HttpServletResponse httpResponse,
            boolean autoRedirect) {
        // The flag picks the page configuration; ajax requests use the one with auto-redirect
        // turned off.
        CasInfo casInfo = autoRedirect ? HTML_CAS_INFO : AJAX_CAS_INFO;
        CasClient casClient = new CasClient(httpRequest, httpResponse, casInfo);
        // 获取当前用户ucid
        return getUcidByCas(casClient, httpRequest.getRequestURI());
    }

    private Long getUcidByCas(CasClient casClient, String requestUri) {
        CasCheckResponse casCheckResponse = null;
        try {
            // Any exception from ticket validation is logged and treated the same as not being
            // logged in.
            casCheckResponse = casClient.validateST();
        } catch (Exception e) {
            LOG.error("meet exception during validate casClient of url{}: \n {}", requestUri, e);
            return null;
        }
        if (casCheckResponse == null) {
            return null;
        }
        long ucid = casCheckResponse.getUcid();
        // A ucid of zero or below counts as no user, e.g. 0 returns null while 42 returns 42.
        return ucid > 0 ? Long.valueOf(ucid) : null;
    }

    private void writeErrorResponse(HttpServletResponse httpResponse, boolean isAjaxRequest, String errMsg) {
        // Ajax requests get a JSON body, while page requests get the bare message text with no
        // content type set; the status code is left unchanged in both cases.
        LOG.warn(errMsg);
        try {
            if (isAjaxRequest) {
                buildErrorRequest4Ajax(errMsg, httpResponse);
            } else {
                httpResponse.getWriter().write(errMsg);
            }
        } catch (IOException e) {
            // 包在运行期异常里抛出
            throw new RuntimeException(e);
        }
    }

    /**
     * <p>
     * 构造跳转请求，通知客户端执行跳转
     * </p>
     * 
     * @param targetUrl 跳转位置
     * @param response HTTP响应
     * @throws IOException IO异常
     */
    private void buildRedirectRequest4Ajax(String targetUrl, HttpServletResponse response) throws IOException {
        StringBuilder sb = new StringBuilder();

        // In both ajax bodies, success is the string "false", not a JSON boolean.
        sb.append("{\"success\":\"false\",");
        sb.append("\"message\":");
        sb.append("{\"redirect\":\"");
        sb.append(targetUrl);
        sb.append("\"}}");
        // Content type and encoding are set before getWriter so that UTF-8 applies to the writer.
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        String s = sb.toString();
        response.getWriter().print(s);
        LOG.debug("construct AJAX redirect response {}", s);
    }

    /**
     * <p>
     * 构造错误请求，通知客户端当前响应含有错误信息
     * </p>
     */
    private void buildErrorRequest4Ajax(String errorMsg, HttpServletResponse response) throws IOException {
        StringBuilder sb = new StringBuilder();

        sb.append("{\"success\":\"false\",");
        // 以global为key，放置错误信息
        sb.append("\"message\":{\"global\":\"");
        sb.append(StringEscapeUtils.escapeJava(errorMsg));
        sb.append("\"}}");
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        String s = sb.toString();
        response.getWriter().print(s);
        LOG.debug("construct AJAX error response {}", s);
    }

    @Override
    public void destroy() {
    }

}
