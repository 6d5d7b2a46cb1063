/*
 * Sends mock requests through UserInfoFilter and then AuthorizationProcessingFilter to a page that
 * prints the current user and advertiser ids. The user signs in with the ticket parameter, which
 * is the user's id, and names the advertiser with aderId. The tests cover the module permissions
 * checked per URL and the contract line that must link an agent to the advertiser. They also cover
 * login redirects, JSON errors for AJAX requests, disabled users, an unparseable aderId, and a
 * mock mode that takes the advertiser as the user. Each request gets freshly initialised filters,
 * and no current user or advertiser may remain once it is done.
 */
package com.baidu.nmp.client.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.nmp.base.thirdparty.struts.resultbean.JsonResultUtils;
import com.baidu.nmp.base.utils.json.JsonUtils;
import com.baidu.nmp.client.implement.user.Role;
import com.baidu.nmp.client.interfaces.auth.OpType;
import com.baidu.nmp.client.interfaces.auth.module.UserModuleBean;
import com.baidu.nmp.client.interfaces.user.UserInfo;
import com.baidu.nmp.client.interfaces.user.UserInfo.UserType;
import com.baidu.nmp.client.testsupport.ClientTestSupport;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import standin.ContractLineService;

/**
 * UserInfoFilter then AuthorizationProcessingFilter before a page, as a caller's web.xml orders them;
 * sign-in through the UC stand-in (the ticket is the ucid).
 */
public class FiltersTest extends ClientTestSupport {

    /** The page behind the filters: answers the ids of the current user and advertiser. */
    private final HttpServlet page = new HttpServlet() {
        // Prints "userId aderId", with "null" for whichever is missing, so "null null" means the
        // page ran with neither set.
        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            UserInfo user = userFacade.getCurrentUserInfo();
            UserInfo ader = userFacade.getAderInfo();
            response.getWriter().print((user == null ? null : user.getId()) + " " + (ader == null ? null : ader.getId()));
        }
    };

    @Test
    public void signedInUserReachesThePagesItMay() throws Exception {
        putUser(8811L, UserType.KA_OUTER, Role.ADVERTISER);
        putUser(8812L, UserType.KA_OUTER, Role.ADVERTISER);
        putUser(8801L, UserType.KA_OUTER, Role.AGENT);
        CONTEXT.getBean(ContractLineService.class).addContractLine(
                "{contractLineId:41, aderId:8811, productLine:'nmp', agencyId:8801}");
        // The agent gets read-only access to module "acct.user" and nothing else.
        UserModuleBean permissions = new UserModuleBean();
        permissions.setUcid(8801L);
        permissions.setModulePermissions(map("acct.user", OpType.OP_TYPE_READONLY));
        authFacade.setUserModulePermission(permissions);

        // A list page is allowed under read-only, so the page runs with both the agent and the
        // advertiser set.
        assertEquals("8801 8811", run(request("/app/user/list.do", "ticket", "8801", "aderId", "8811"))
                .getContentAsString());

        // The save page under the same module is refused with read-only access, and the refusal is
        // a text/javascript JSON error, not the page.
        MockHttpServletResponse refused = run(request("/app/user/save.do", "ticket", "8801", "aderId", "8811"));
        assertEquals("text/javascript", refused.getContentType());
        assertEquals(JsonResultUtils.simpleErrorJson("permission denied:user permissins not contain url").trim(),
                refused.getContentAsString().trim());
        // The URL is allowed, but 8812 shares no contract line with 8801, so the request is
        // refused.
        assertEquals(JsonResultUtils.simpleErrorJson("permission denied:8801 has no contractLine link to the advertiser")
                .trim(), run(request("/app/user/list.do", "ticket", "8801", "aderId", "8812")).getContentAsString().trim());
    }

    @Test
    public void nobodySignedInADisabledUserOrABadAdvertiserIdStopBeforeThePage() throws Exception {
        // With no ticket the browser is redirected to the login page, with the requested URL
        // percent-encoded as the service parameter, and the body stays empty.
        MockHttpServletResponse redirected = run(request("/app/user/list.do"));
        assertEquals("http://localhost/uc/login?service=http%3A%2F%2Flocalhost%2Fapp%2Fuser%2Flist.do",
                redirected.getRedirectedUrl());
        assertEquals("", redirected.getContentAsString());
        // An AJAX request gets no redirect but a JSON failure whose redirect entry is empty.
        MockHttpServletResponse ajax = run(ajax(request("/app/user/list.do")));
        assertNull(ajax.getRedirectedUrl());
        assertEquals("{\"success\":\"false\",\"message\":{\"redirect\":\"\"}}", ajax.getContentAsString());
        // no sign-in needed
        assertEquals("null null", run(request("/app/login.do")).getContentAsString());

        // user() always builds an enabled user, so this one is disabled by hand.
        UserInfo disabled = user(8803L, UserType.KA_INNER, Role.SYSADMIN);
        disabled.setEnabled(false);
        userSystem.putUser(JsonUtils.toJson(disabled));
        // A plain request from a disabled user gets a plain-text message, not JSON.
        assertEquals("current user 8803 is disabled", run(request("/app/home.do", "ticket", "8803"))
                .getContentAsString());
        // The same user on an AJAX request with an unparseable aderId gets the parse error as JSON
        // under "global".
        assertEquals("{\"success\":\"false\",\"message\":{\"global\":\"can not parse aderId from 1a\"}}",
                run(ajax(request("/app/home.do", "ticket", "8803", "aderId", "1a"))).getContentAsString());
    }

    @Test
    public void mockModeTakesTheAdvertiserAsTheUser() throws Exception {
        putUser(8821L, UserType.KA_OUTER, Role.ADVERTISER);
        // The bean factory is cast so that a singleton can be registered in the running shared
        // context; run() initialises new filters, so they see the flag.
        DefaultListableBeanFactory beans = (DefaultListableBeanFactory) CONTEXT.getBeanFactory();
        beans.registerSingleton(UserInfoFilter.USE_MOCK_UC_BEAN_NAME, Boolean.TRUE);
        try {
            // In mock mode no ticket is needed, and aderId 8821 becomes both the current user and
            // the advertiser.
            assertEquals("8821 8821", run(request("/app/home.do", "aderId", "8821")).getContentAsString());
            // Without aderId, mock mode has no user to take and answers an error.
            assertEquals(JsonResultUtils.simpleErrorJson("unknown current user").trim(),
                    run(request("/app/home.do")).getContentAsString().trim());
        } finally {
            // The flag is removed even when an assertion fails, so later tests in the shared
            // context do not run in mock mode.
            beans.destroySingleton(UserInfoFilter.USE_MOCK_UC_BEAN_NAME);
        }
    }

    /**
     * Runs the request through both filters, as inited now, to the page; the current user and
     * advertiser are cleared afterwards.
     */
    private MockHttpServletResponse run(MockHttpServletRequest request) throws Exception {
        // Filters are built and initialised on each run, so they read the context as it is now,
        // such as the mock flag.
        UserInfoFilter userInfoFilter = new UserInfoFilter();
        userInfoFilter.init(new MockFilterConfig());
        AuthorizationProcessingFilter authorizationFilter = new AuthorizationProcessingFilter();
        authorizationFilter.init(new MockFilterConfig());
        MockHttpServletResponse response = new MockHttpServletResponse();
        // MockFilterChain calls the filters in the order given and then the page.
        new MockFilterChain(page, userInfoFilter, authorizationFilter).doFilter(request, response);
        // The filters must clear the per-thread user and advertiser once the chain returns, even
        // after a refusal or redirect.
        assertNull(userFacade.getCurrentUserInfo());
        assertNull(userFacade.getAderInfo());
        return response;
    }

    /**
     * @param parameters name, value, name, value...
     */
    private static MockHttpServletRequest request(String uri, String... parameters) {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
        // Parameters come in name, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < parameters.length; i += 2) {
            request.setParameter(parameters[i], parameters[i + 1]);
        }
        return request;
    }

    private static MockHttpServletRequest ajax(MockHttpServletRequest request) {
        // This header marks the request as AJAX, so the filters answer with JSON instead of
        // redirecting or writing plain text.
        request.addHeader(UserInfoFilter.AJAX_IDENTIFY_KEY_IN_HEAD, UserInfoFilter.AJAX_IDENTIFY_VALUE_IN_HEAD);
        return request;
    }
}
