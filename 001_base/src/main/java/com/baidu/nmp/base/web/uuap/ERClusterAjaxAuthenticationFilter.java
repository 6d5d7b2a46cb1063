/*
 * Builds the CAS login redirect with the CAS client's standard helper, from the login URL, service
 * parameter, service URL and the renew and gateway flags.
 */
package com.baidu.nmp.base.web.uuap;

import javax.servlet.http.HttpServletRequest;

import org.jasig.cas.client.util.CommonUtils;

public class ERClusterAjaxAuthenticationFilter extends AbstractClusterAjaxAuthenticationFilter {

    protected String constructRedirectUrl(HttpServletRequest request, String casServerLoginUrl,
            String serviceParameterName, String serviceUrl, boolean renew, boolean gateway) {
        return CommonUtils.constructRedirectUrl(casServerLoginUrl, serviceParameterName, serviceUrl,
                renew, gateway);
    }
}
