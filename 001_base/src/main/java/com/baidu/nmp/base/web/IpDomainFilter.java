/*
 * Access-control filter that lets a request through or forwards it to a stop page, based on
 * comma-separated black and white lists of IP or host patterns. Names in the lists are first put
 * through BNSClient: each name that resolves is replaced by its instances' dotted IPs, and the
 * resolved pair is cached in a BnsResolvedList. Every request fetches that snapshot through a
 * locked method, which re-resolves once bnsRefreshIntervalInSeconds has passed. The client IP
 * comes from the CLIENTIP header only when the connecting peer matches trustedProxies. A blacklist
 * hit stops the request, a whitelist hit passes it, and anything else is stopped.
 */
package com.baidu.nmp.base.web;

import com.baidu.noah.naming.BNSClient;
import com.baidu.noah.naming.BNSException;
import com.baidu.noah.naming.BNSInstance;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 过滤器 参数 blackList黑名单 whiteList白名单 stopPage截止页面
 *
 * 鉴权方式：先检查黑名单，命中则跳转到stopPage；再检查白名单，命中则放行；都未命中的客户端跳转到stopPage。
 * 名单项支持*通配，匹配客户端的ip或域名。
 * 客户端ip取自CLIENTIP头，仅当请求来自trustedProxies（默认127.0.0.1）中的代理时；否则取连接的对端地址。
 */

public class IpDomainFilter implements Filter {
    /**
     * Holds one resolved black/white pair; refresh builds a new instance rather than changing one,
     * so a caller keeps a consistent pair for its whole request.
     */
    protected class BnsResolvedList {
        /**
         * resolved of {@link IpDomainFilter#blackList}
         */
        private String[] bnsResolvedBlackList;
        /**
         * resolved of {@link IpDomainFilter#whiteList}
         */
        private String[] bnsResolvedWhiteList;

        public BnsResolvedList(String[] bnsResolvedBlackList, String[] bnsResolvedWhiteList) {
            this.bnsResolvedBlackList = bnsResolvedBlackList;
            this.bnsResolvedWhiteList = bnsResolvedWhiteList;
        }

        public String[] getBnsResolvedBlackList() {
            return bnsResolvedBlackList;
        }

        public String[] getBnsResolvedWhiteList() {
            return bnsResolvedWhiteList;
        }

    }

    /**
     * lock for refresh {@link IpDomainFilter#bnsResolvedList}
     */
    private Lock bnsRefreshLock = new ReentrantLock();

    protected static final Logger LOG = LoggerFactory.getLogger(IpDomainFilter.class);

    /**
     * 黑名单
     */
    protected String[] blackList = new String[0];
    /**
     * 白名单
     */
    protected String[] whiteList = new String[0];
    /**
     * 可信代理，只有来自它们的请求的CLIENTIP头才被采信
     */
    protected String[] trustedProxies = { "127.0.0.1" };

    /**
     * resolved result of {@link IpDomainFilter#blackList} and {@link IpDomainFilter#whiteList}
     */
    protected BnsResolvedList bnsResolvedList = null;

    /**
     * refresh interval in seconds of {@link IpDomainFilter#bnsResolvedList}, default is 5 mins
     */
    protected int bnsRefreshIntervalInSeconds = DEFAULT_BNS_REFRESH_INTERVAL_IN_SECONDS;
    /**
     * 鉴权失败后跳转的页面
     */
    protected String stopPage = "";

    protected static final Pattern IP_PATTERN = Pattern.compile("\\d+\\.\\d+\\.\\d+\\.\\d+");

    protected static final int MS_PER_SECOND = 1000;

    /**
     * 300 seconds, i.e. five minutes.
     */
    protected static final int DEFAULT_BNS_REFRESH_INTERVAL_IN_SECONDS = 300;

    /**
     * time at which to refresh {@link IpDomainFilter#bnsResolvedList} next time in milliseconds
     */
    protected long nextBnsRefreshTimeInMs = -1;

    /**
     * whether a string represents an IP address
     *
     * @param domainOrIp a domain or an ip
     * @return true if {@code domainOrIp} is an IP, false if it is not
     */
    private boolean isIp(String domainOrIp) {
        return IP_PATTERN.matcher(domainOrIp).matches();
    }

    /**
     * resolve BNS names in {@code srcDomainOrIps}, IP and non BNS name will not be altered
     *
     * @param srcDomainOrIps items to resolve BNS names from, it may contains BNS names, IPs and non BNS names
     * @return a new array with the BNS names resolved
     */
    protected String[] resovleBns(String[] srcDomainOrIps) {
        // Output keeps the input order, but its length can differ: each name expands to all its
        // instance IPs, and a name with no instances contributes nothing.
        List<String> result = new ArrayList<String>(srcDomainOrIps.length);

        // A new client is created for every resolution pass.
        BNSClient client = new BNSClient();

        for (String srcDomainOrIp : srcDomainOrIps) {
            // IP-shaped entries are copied without a lookup.
            if (isIp(srcDomainOrIp)) {
                LOG.debug("{} is ip ", srcDomainOrIp);
                result.add(srcDomainOrIp);
            } else {
                try {
                    List<BNSInstance> instances = client.getInstanceByService(srcDomainOrIp);
                    LOG.debug("{} is BNS name", srcDomainOrIp);
                    if (null == instances || instances.isEmpty()) {
                        LOG.error("can not resolve BNS name: " + srcDomainOrIp + ", return nothing!");
                    } else {
                        LOG.debug("find {} addresses from {}", instances.size(), srcDomainOrIp);
                        for (BNSInstance instance : instances) {
                            String strIp = instance.getDottedIP();
                            result.add(strIp);
                        }
                    }
                }
                // not a BNS name
                catch (BNSException e) {
                    // A BNSException means the entry is taken as a plain domain or pattern and
                    // kept verbatim, so it can still match getRemoteHost later.
                    LOG.debug("{} is not BNS name", srcDomainOrIp);
                    result.add(srcDomainOrIp);
                }
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * refresh {@link IpDomainFilter#bnsResolvedList} if necessary, and return it finally
     *
     * @return the latest bnsResolvedList
     */
    protected BnsResolvedList refreshBnsIfNeccessaryThenReturnCurrentBnsResovledList() {
        try {
            // Every request passes through this lock, so only one thread resolves at a time and
            // the others wait for the new snapshot rather than starting their own.
            bnsRefreshLock.lock();

            Long currentMs = System.currentTimeMillis();
            // nextBnsRefreshTimeInMs starts at -1 and init does not set it, so the first request
            // after start-up resolves both lists again.
            if (currentMs < nextBnsRefreshTimeInMs) {
                LOG.trace("use existed BnsResolvedList");
            } else {
                LOG.info("refresh BnsResolvedList");

                // resolve BNS names in both lists
                String[] bnsResolvedBlackList = resovleBns(blackList);
                String[] bnsResolvedWhiteList = resovleBns(whiteList);

                // strings after resolving BNS
                bnsResolvedList = new BnsResolvedList(bnsResolvedBlackList, bnsResolvedWhiteList);

                // Example: with the default 300 s, a refresh at time T schedules the next one for
                // T + 300000 ms.
                nextBnsRefreshTimeInMs = currentMs + bnsRefreshIntervalInSeconds * MS_PER_SECOND;
            }

            // Returned while the lock is held, so the caller gets the snapshot that was current
            // when this call ran.
            return bnsResolvedList;
        } finally {
            bnsRefreshLock.unlock();
        }
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

        // Used as a request-dispatcher path in stop, so it must be a path inside this web
        // application.
        stopPage = filterConfig.getInitParameter("stopPage");
        if (StringUtils.isEmpty(stopPage)) {
            LOG.error("stopPage can not be empty");
            throw new ServletException("stopPage can not be empty");
        }

        String blackListParam = filterConfig.getInitParameter("blackList");
        if (!StringUtils.isEmpty(blackListParam)) {
            // Entries are not trimmed here; whitespace is trimmed only when matching. If whiteList
            // is absent, every request ends at the stop page.
            blackList = blackListParam.split(",");
        }

        String whiteListParam = filterConfig.getInitParameter("whiteList");
        if (!StringUtils.isEmpty(whiteListParam)) {
            whiteList = whiteListParam.split(",");
        }

        String trustedProxiesParam = filterConfig.getInitParameter("trustedProxies");
        if (!StringUtils.isEmpty(trustedProxiesParam)) {
            trustedProxies = trustedProxiesParam.split(",");
        }

        String bnsRefreshIntervalInSecondsParam = filterConfig.getInitParameter("bnsRefreshIntervalInSeconds");
        if (!StringUtils.isEmpty(bnsRefreshIntervalInSecondsParam)) {
            // A non-numeric value throws NumberFormatException and fails init.
            bnsRefreshIntervalInSeconds = Integer.valueOf(bnsRefreshIntervalInSecondsParam);
        }

        // resolve BNS names in both lists
        String[] bnsResolvedBlackList = resovleBns(blackList);
        // Resolving at start-up means a usable snapshot exists before the first request.
        String[] bnsResolvedWhiteList = resovleBns(whiteList);

        // strings after resolving BNS
        bnsResolvedList = new BnsResolvedList(bnsResolvedBlackList, bnsResolvedWhiteList);
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
            ServletException {

        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;

        LOG.info("ip:" + httpRequest.getRemoteAddr());
        LOG.info("domain:" + httpRequest.getRemoteHost());

        String ip = httpRequest.getHeader("CLIENTIP");
        // A CLIENTIP header from a peer that is not a trusted proxy is ignored, as is a blank
        // header, and the connection's own address is used.
        if (StringUtils.isBlank(ip) || !isTrustedProxy(httpRequest.getRemoteAddr())) {
            ip = httpRequest.getRemoteAddr();
        } else {
            LOG.info("client_ip:" + ip);
        }

        // One snapshot is used for the whole decision, even if another thread refreshes meanwhile.
        BnsResolvedList currentList = refreshBnsIfNeccessaryThenReturnCurrentBnsResovledList();
        String[] currentBlackList = currentList.getBnsResolvedBlackList();
        String[] currentWhiteList = currentList.getBnsResolvedWhiteList();

        // Comes from the connection, not the header, so behind a trusted proxy it names the proxy;
        // containers may return the IP here when no host name is resolved.
        String domain = httpRequest.getRemoteHost();

        String model;
        // Each blacklist entry is tried against the IP and then the host, and the first hit stops
        // the request before the whitelist is consulted.
        for (int i = 0; i < currentBlackList.length; i++) {
            model = currentBlackList[i];

            if (matchIpOrDomain(model, ip)) {
                stop(httpRequest, httpResponse, stopPage, ip);
                return;
            }

            if (matchIpOrDomain(model, domain)) {
                stop(httpRequest, httpResponse, stopPage, domain);
                return;
            }
        }

        // Same order for the whitelist; a hit hands the request to the rest of the chain.
        for (int i = 0; i < currentWhiteList.length; i++) {
            model = currentWhiteList[i];

            if (matchIpOrDomain(model, ip)) {
                chain.doFilter(request, response);
                return;
            }

            if (matchIpOrDomain(model, domain)) {
                chain.doFilter(request, response);
                return;
            }
        }

        // Matching neither list means denial.
        stop(httpRequest, httpResponse, stopPage, ip);
        return;
    }

    @Override
    public void destroy() {

    }

    private void stop(HttpServletRequest request, HttpServletResponse response, String path, String who) {
        try {
            // The chain is not called, so the requested resource never runs; the stop page's
            // output becomes the response.
            request.getRequestDispatcher(path).forward(request, response);
        } catch (ServletException e) {
            LOG.error("can not forward to " + path, e);
            // When forwarding fails, only a 403 status is set on the response.
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
        } catch (IOException e) {
            LOG.error("can not forward to " + path, e);
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
        }

        LOG.info("stop:" + who + " path:" + request.getServletPath());

    }

    private boolean isTrustedProxy(String remoteAddr) {
        // Example: an entry "10.*" trusts any peer whose address starts with "10.".
        for (String proxy : trustedProxies) {
            if (matchIpOrDomain(proxy, remoteAddr)) {
                return true;
            }
        }
        return false;
    }

    private boolean matchIpOrDomain(String model, String source) {
        if (null == model || null == source) {
            return false;
        } else {
            model = model.trim();
            String temp = source.trim();
            // A blank pattern or blank source never matches.
            if (model.equals("") || source.equals("")) {
                return false;
            }

            model = replace(model, ".", "\\.");
            model = replace(model, "*", ".*");

            // A new regex is compiled on every call, so cost grows with list size per request.
            Pattern p = Pattern.compile("^" + model + "$");
            Matcher m = p.matcher(temp);

            return m.matches();

        }
    }

    private String replace(String inString, String oldPattern, String newPattern) {

        if (inString == null) {
            return null;
        }
        if (oldPattern == null || newPattern == null) {
            return inString;
        }

        // Literal, non-regex replace-all working left to right.
        StringBuffer sbuf = new StringBuffer();

        int pos = 0;
        int index = inString.indexOf(oldPattern);
        int patLen = oldPattern.length();
        while (index >= 0) {
            sbuf.append(inString.substring(pos, index));
            sbuf.append(newPattern);
            // The search resumes after the replaced occurrence, so a replacement containing the
            // old text, such as "." becoming "\.", is not rescanned.
            pos = index + patLen;
            index = inString.indexOf(oldPattern, pos);
        }
        sbuf.append(inString.substring(pos));

        return sbuf.toString();
    }

}
