/*
 * Guards requests whose URI matches configured patterns with CAS single sign-on, and shares the
 * logged-in user through cache-based global session attributes. initInternal reads the init
 * parameters into the login URL, the renew and gateway flags, the gateway store, the regex lists
 * and the Ajax header name, and init then requires a login URL. doFilter lets unmatched URIs
 * through. It exposes an already stored user to UuapUserService for the length of the chain, and
 * passes on requests that carry a ticket or an earlier gateway mark. Any other request is sent to
 * the CAS login address that the subclass builds, as an HTTP redirect or, for Ajax calls, as a
 * JSON body.
 */
package com.baidu.nmp.base.web.uuap;

import com.baidu.nmp.base.utils.session.CachedBasedGlobalSessionAttributes;
import com.baidu.nmp.base.utils.spring.ApplicationContextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jasig.cas.client.authentication.DefaultGatewayResolverImpl;
import org.jasig.cas.client.authentication.GatewayResolver;
import org.jasig.cas.client.util.AbstractCasFilter;
import org.jasig.cas.client.util.CommonUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 以cas服务器为单点登录系统 1. 如果请求中存在ticket 或 gateway 属性,不做认证 2.
 * 当用户请求一个需要认证的页面时，跳转到cas服务器进行认证
 */
public abstract class AbstractClusterAjaxAuthenticationFilter extends AbstractCasFilter {

    private static final Logger LOG = LoggerFactory
            .getLogger(AbstractClusterAjaxAuthenticationFilter.class);
    /**
     * The URL to the CAS Server login.
     */
    protected String casServerLoginUrl;

    /**
     * Whether to send the renew request or not.
     */
    protected boolean renew = false;

    /**
     * Whether to send the gateway request or not.
     */
    protected boolean gateway = false;

    /**
     * uuap auth included url list, separator by "|", regex value
     */
    protected List<Pattern> authUrlIncludedPatterns;

    /**
     * uuap auth excluded url list, separator by "|", regex value
     */
    protected List<Pattern> authUrlExcludedPatterns;

    /**
     * 该参数的含义:
     * 1. 该参数为null, 则将该filter作为常规filter
     * 2. 该参数不为空, 则判断http请求中是否包含了对应的header，如果http请求中不包含该header的话，
     * 那么将http请求作为一个普通http请求，从而跳转到cas登录页面。 如果http请求中包含了该header的话，那么返回一个包含了跳转的json串
     */
    protected String ajaxRequestHeaderParamName;

    /**
     * Default gateway store, replaced by the class named in gatewayStorageClass or by
     * setGatewayStorage; doFilter asks it whether a service URL was already gatewayed.
     */
    private GatewayResolver gatewayStorage = new DefaultGatewayResolverImpl();

    @Override
    protected void initInternal(final FilterConfig filterConfig) throws ServletException {
        // When init configuration is ignored, only the Ajax header name below is read, and the
        // other fields keep their defaults or setter values.
        if (!isIgnoreInitConfiguration()) {
            super.initInternal(filterConfig);
            setCasServerLoginUrl(getPropertyFromInitParams(filterConfig, "casServerLoginUrl", null));
            this.LOG.trace("Loaded CasServerLoginUrl parameter: " + this.casServerLoginUrl);

            setRenew(parseBoolean(getPropertyFromInitParams(filterConfig, "renew", "false")));
            this.LOG.trace("Loaded renew parameter: " + this.renew);

            setGateway(parseBoolean(getPropertyFromInitParams(filterConfig, "gateway", "false")));
            this.LOG.trace("Loaded gateway parameter: " + this.gateway);

            final String gatewayStorageClass = getPropertyFromInitParams(filterConfig,
                    "gatewayStorageClass", null);

            if (gatewayStorageClass != null) {
                try {
                    // The named class needs a public no-argument constructor; any failure to load,
                    // build or cast it stops filter start-up with a ServletException.
                    this.gatewayStorage = (GatewayResolver) Class.forName(gatewayStorageClass)
                            .newInstance();
                } catch (Exception e) {
                    this.LOG.error("meet exception", e);
                    throw new ServletException(e);
                }
            }

            String authUrlIncludedPatternList = getPropertyFromInitParams(filterConfig,
                    "authUrlIncludedPatterns", null);
            if (authUrlIncludedPatternList == null) {
                this.LOG.debug("authUrlIncludedPatterns is not set");
            } else {
                // The value is split on every '|', so no single pattern can itself use regex
                // alternation: "/api/.*|/admin/.*" gives two patterns.
                String[] temp = authUrlIncludedPatternList.split("\\|");
                authUrlIncludedPatterns = new ArrayList<Pattern>(temp.length);
                for (String reg : temp) {
                    this.LOG.debug("add auth url {} into included list", reg);
                    Pattern p = Pattern.compile(reg);
                    authUrlIncludedPatterns.add(p);
                }
            }

            String authUrlExcludedPatternList = getPropertyFromInitParams(filterConfig,
                    "authUrlExcludedPatterns", null);
            if (authUrlExcludedPatternList == null) {
                this.LOG.debug("authUrlExcludedPatterns is not set");
            } else {
                // Same splitting as the included list; an unset parameter leaves the list null,
                // which means nothing is excluded.
                String[] temp = authUrlExcludedPatternList.split("\\|");
                authUrlExcludedPatterns = new ArrayList<Pattern>(temp.length);
                for (String reg : temp) {
                    this.LOG.debug("add auth url {} into excluded pattern list", reg);
                    Pattern p = Pattern.compile(reg);
                    authUrlExcludedPatterns.add(p);
                }
            }
        }

        // Read outside the ignore check, so Ajax detection works however the rest was configured;
        // null turns Ajax handling off.
        ajaxRequestHeaderParamName = getPropertyFromInitParams(filterConfig,
                "ajaxRequestHeaderParamName", null);
        this.LOG.trace("Loaded ajaxRequestHeaderParamName parameter: "
                + this.ajaxRequestHeaderParamName);
    }

    public void init() {
        super.init();
        // Fails start-up when no login URL was configured or set.
        CommonUtils.assertNotNull(this.casServerLoginUrl, "casServerLoginUrl cannot be null.");
    }

    /**
     * Exclusions win over inclusions, and each pattern must match the whole URI. With included
     * "/api/.*" and excluded "/api/open/.*", "/api/open/x" gives false, "/api/x" gives true and
     * "/home" gives false. With neither list set, every URI gives false, so nothing is
     * authenticated.
     */
    protected boolean isUrlNeedAuthentication(String url) {
        if (authUrlExcludedPatterns != null) {
            for (Pattern p : authUrlExcludedPatterns) {
                Matcher m = p.matcher(url);
                if (m.matches()) {
                    return false;
                }
            }
        }

        if (authUrlIncludedPatterns != null) {
            for (Pattern p : authUrlIncludedPatterns) {
                Matcher m = p.matcher(url);
                if (m.matches()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Key of the user name in the shared session attributes; it must equal the key that
     * ClusterCas20ProxyReceivingTicketValidationFilter.doGetCurrentLoginUserKey writes under.
     */
    protected String doGetCurrentLoginUserKey() {
        return ClusterCas20ProxyReceivingTicketValidationFilter.DEFAULT_CURRENT_LOGIN_USER_KEY;
    }

    @Override
    public void doFilter(final ServletRequest servletRequest, final ServletResponse servletResponse,
            final FilterChain filterChain) throws IOException, ServletException {

        final HttpServletRequest request = (HttpServletRequest) servletRequest;
        final HttpServletResponse response = (HttpServletResponse) servletResponse;

        final String url = request.getRequestURI();

        if (!isUrlNeedAuthentication(url)) {
            this.LOG.debug("no auth for {} ", url);
            filterChain.doFilter(request, response);
            return;
        }

        // Precondition: an existing session that holds the shared attributes object, since
        // getSession(false) does not create one.
        final HttpSession session = request.getSession(false);

        CachedBasedGlobalSessionAttributes sharedSessionAttributes = (CachedBasedGlobalSessionAttributes) session
                .getAttribute(CachedBasedGlobalSessionAttributes.CACHE_BASED_GLOBAL_SESSION_ATTRIBUTES);

        String currentLoginUser = (String) sharedSessionAttributes
                .getAttribute(doGetCurrentLoginUserKey());

        // A user name already in the shared attributes means this cluster session is logged in, so
        // no CAS round trip is made.
        if (currentLoginUser != null) {
            UuapUserService uuapUserService = ApplicationContextUtils
                    .getBeanOfTypeAllowNull(UuapUserService.class);

            try {
                if (uuapUserService == null) {
                    this.LOG.debug("can not find bean of UuapUserService");
                } else {
                    this.LOG.trace("current login use is {}", currentLoginUser);
                    uuapUserService.setCurrentUuapUserName(currentLoginUser);
                }
                filterChain.doFilter(request, response);
            } finally {
                if (uuapUserService != null) {
                    uuapUserService.setCurrentUuapUserName(null);
                }
            }
            return;
        }

        final String serviceUrl = constructServiceUrl(request, response);
        final String ticket = CommonUtils.safeGetParameter(request, getArtifactParameterName());
        // True when this service URL was already sent to CAS in gateway mode, so the request
        // passes on instead of looping back to the login page.
        final boolean wasGatewayed = this.gatewayStorage.hasGatewayedAlready(request, serviceUrl);

        // A ticket parameter also lets the request through; this filter does not validate the
        // ticket.
        if (!CommonUtils.isNotBlank(ticket) && !wasGatewayed) {
            final boolean isAjaxRequest = isAjaxRequest(servletRequest);

            this.LOG.debug("no ticket and no assertion found");
            final String modifiedServiceUrl;

            // In gateway mode the store marks the service URL first, and the URL it returns is the
            // one CAS sends the user back to.
            if (this.gateway) {
                this.LOG.debug("setting gateway attribute in session");
                modifiedServiceUrl = this.gatewayStorage.storeGatewayInformation(request,
                        serviceUrl);
            } else {
                modifiedServiceUrl = serviceUrl;
            }

            final String urlToRedirectTo = constructRedirectUrl(request, this.casServerLoginUrl,
                    getServiceParameterName(), modifiedServiceUrl, this.renew, this.gateway);

            if (this.LOG.isDebugEnabled()) {
                this.LOG.debug("redirecting to \"" + urlToRedirectTo + "\"");
            }
            // Ajax callers get JSON naming the login address instead of a redirect, so their
            // script can navigate itself.
            if (isAjaxRequest) {
                writeAjaxRedirectResponse(request, response, urlToRedirectTo);
            } else {
                response.sendRedirect(urlToRedirectTo);
            }
            return;
        }

        filterChain.doFilter(request, response);
    }

    /**
     * Subclasses decide the exact CAS login address; renew and gateway are passed so they can add
     * those flags.
     */
    protected abstract String constructRedirectUrl(HttpServletRequest request,
            String casServerLoginUrl, String serviceParameterName, String serviceUrl, boolean renew,
            boolean gateway);

    public final void setRenew(final boolean renew) {
        this.renew = renew;
    }

    public final void setGateway(final boolean gateway) {
        this.gateway = gateway;
    }

    public final void setCasServerLoginUrl(final String casServerLoginUrl) {
        this.casServerLoginUrl = casServerLoginUrl;
    }

    public final void setGatewayStorage(final GatewayResolver gatewayStorage) {
        this.gatewayStorage = gatewayStorage;
    }

    /**
     * Only a configured header name that is present on the request marks it as Ajax; the header's
     * value is not checked here.
     */
    protected boolean isAjaxRequest(ServletRequest request) {
        return ajaxRequestHeaderParamName != null
                && getHeader(request, ajaxRequestHeaderParamName) != null;
    }

    protected String getHeader(ServletRequest request, String paramName) {
        return ((HttpServletRequest) request).getHeader(paramName);
    }

    /**
     * Body: {"success":"false","message":{"redirect":"<url>"}}. The URL is written as is, and an
     * IOException becomes unchecked.
     */
    protected void writeAjaxRedirectResponse(HttpServletRequest request,
            HttpServletResponse response, String urlToRedirectTo) {
        try {
            response.setContentType("application/json");
            response.setCharacterEncoding("UTF-8");
            response.getWriter().write("{");
            response.getWriter().write("\"success\":\"false\",");
            response.getWriter().write("\"message\":{\"redirect\":\"");
            response.getWriter().write(urlToRedirectTo);
            response.getWriter().write("\"}}");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
