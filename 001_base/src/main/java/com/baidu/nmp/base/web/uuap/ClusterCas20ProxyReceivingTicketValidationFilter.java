/*
 * After CAS validates a ticket, stores the principal's name in the cache-based global session
 * attributes, where the cluster authentication filter looks it up on later requests.
 */
package com.baidu.nmp.base.web.uuap;

import com.baidu.nmp.base.utils.session.CachedBasedGlobalSessionAttributes;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jasig.cas.client.validation.Assertion;
import org.jasig.cas.client.validation.Cas20ProxyReceivingTicketValidationFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterCas20ProxyReceivingTicketValidationFilter extends
        Cas20ProxyReceivingTicketValidationFilter {
    private static final Logger LOG = LoggerFactory
            .getLogger(ClusterCas20ProxyReceivingTicketValidationFilter.class);

    public static final String DEFAULT_CURRENT_LOGIN_USER_KEY = "default_current_login_user_key";

    protected void onSuccessfulValidation(final HttpServletRequest request,
            final HttpServletResponse response, final Assertion assertion) {
        // getSession() creates a session if needed, but the shared attributes object must already
        // be in it.
        CachedBasedGlobalSessionAttributes sharedSessionAttributes = (CachedBasedGlobalSessionAttributes) request
                .getSession().getAttribute(
                        CachedBasedGlobalSessionAttributes.CACHE_BASED_GLOBAL_SESSION_ATTRIBUTES);

        // A missing assertion or principal stores nothing, so the authentication filter still
        // treats the user as not logged in.
        if (assertion != null && assertion.getPrincipal() != null) {
            String currentUserName = assertion.getPrincipal().getName();

            sharedSessionAttributes.setAttribute(doGetCurrentLoginUserKey(), currentUserName);

            LOG.debug("save {} to global session", currentUserName);
        }
    }

    /**
     * Override together with the authentication filter's key so both read and write the same
     * entry.
     */
    protected String doGetCurrentLoginUserKey() {
        return DEFAULT_CURRENT_LOGIN_USER_KEY;
    }
}
