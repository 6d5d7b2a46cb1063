// Stand-in for the maker's UC sign-in client library (com.baidu.uc), which no registry serves.
package com.baidu.uc;

import com.baidu.uc.protocol.CasCheckResponse;
import com.baidu.uc.svr.CasInfo;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Plain sign-in check of one request, done locally. The ticket is the signed-in user's ucid, a
 * positive number, taken from the request parameter {@value #TICKET_PARAMETER}, else from the
 * cookie {@value #TICKET_COOKIE}; a ticket from the parameter is also set as that cookie, so later
 * requests stay signed in. With no valid ticket nobody is signed in, and when the {@link CasInfo}
 * says autoRedirect, the response is redirected to its login URL with the request URL as the
 * "service" parameter.
 */
public class CasClient {

    public static final String TICKET_PARAMETER = "ticket";

    public static final String TICKET_COOKIE = "UC_TICKET";

    private final HttpServletRequest request;

    private final HttpServletResponse response;

    private final CasInfo casInfo;

    public CasClient(HttpServletRequest request, HttpServletResponse response, CasInfo casInfo) {
        this.request = request;
        this.response = response;
        this.casInfo = casInfo;
    }

    public CasCheckResponse validateST() throws IOException {
        String ticket = request.getParameter(TICKET_PARAMETER);
        boolean fromParameter = ticket != null;
        if (!fromParameter && request.getCookies() != null) {
            for (Cookie cookie : request.getCookies()) {
                if (TICKET_COOKIE.equals(cookie.getName())) {
                    ticket = cookie.getValue();
                }
            }
        }
        long ucid = 0;
        try {
            ucid = ticket == null ? 0 : Math.max(0, Long.parseLong(ticket.trim()));
        } catch (NumberFormatException e) {
            // not a ticket: nobody is signed in
        }
        if (ucid > 0 && fromParameter) {
            response.addCookie(new Cookie(TICKET_COOKIE, ticket.trim()));
        } else if (ucid == 0 && casInfo.isAutoRedirect()) {
            response.sendRedirect(casInfo.getLoginUrl() + "?service="
                    + URLEncoder.encode(request.getRequestURL().toString(), "UTF-8"));
        }
        return new CasCheckResponse(ucid);
    }
}
