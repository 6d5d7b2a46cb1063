/*
 * Tests how the user facade finds a user, holds the current user and advertiser, looks up
 * authorizations, forwards user change messages and searches KA users. User info comes from the
 * shared cache under "nmp.user.info." plus the id, or else from the JSON the user system holds.
 * The current user and advertiser are kept per thread and mirrored into UserService. The context,
 * and clearing the current user and advertiser before and after each test, come from
 * ClientTestSupport.
 */
package com.baidu.nmp.client.implement.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.baidu.nmp.base.dao.FuzzyStringCriterion;
import com.baidu.nmp.base.service.sys.UserService;
import com.baidu.nmp.base.utils.cache.CacheService;
import com.baidu.nmp.base.utils.json.JsonUtils;
import com.baidu.nmp.client.interfaces.user.KaUserSearchCriteria;
import com.baidu.nmp.client.interfaces.user.OperationAuthorization;
import com.baidu.nmp.client.interfaces.user.OperationAuthorization.Authorization;
import com.baidu.nmp.client.interfaces.user.UserInfo;
import com.baidu.nmp.client.interfaces.user.UserInfo.UserType;
import com.baidu.nmp.client.interfaces.user.UserInfoChangeMessage;
import com.baidu.nmp.client.testsupport.ClientTestSupport;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * UserFacade over the shared cache and the user system (the stand-in behind UserComApi).
 */
public class UserFacadeTest extends ClientTestSupport {

    private final CacheService cacheService = CONTEXT.getBean(CacheService.class);

    private final UserService userService = CONTEXT.getBean(UserService.class);

    @Test
    public void userInfoFromTheCacheOrTheUserSystemAndUsersPerThread() throws Exception {
        // The user exists only in the user system, as JSON; roleId 9 must come back equal to
        // CUSTOMER_MANAGER's id.
        userSystem.putUser("{\"id\":9301,\"userType\":\"KA_INNER\",\"roleId\":9,\"userTickets\":[\"nmp\"],"
                + "\"enabled\":true}");
        UserInfo remote = userFacade.getUserInfo(9301L);
        assertEquals(Long.valueOf(9301L), remote.getId());
        assertEquals(UserType.KA_INNER, remote.getUserType());
        assertEquals(Role.CUSTOMER_MANAGER.getId(), remote.getRoleId());
        assertEquals(Arrays.asList("nmp"), remote.getUserTickets());
        assertTrue(remote.isEnabled());
        // This entry lives only in the cache, for 60 seconds, and is never put into the user
        // system, so the next assertion shows the cache is read.
        cacheService.set("nmp.user.info.9302", user(9302L, UserType.SEM_ADER, Role.SEM_ADER), 60);
        assertEquals(UserType.SEM_ADER, userFacade.getUserInfo(9302L).getUserType());
        // Id 9303 is in neither the cache nor the user system, so the facade answers null rather
        // than throwing.
        assertNull(userFacade.getUserInfo(9303L));

        userFacade.setCurrentUserInfo(remote);
        userFacade.setAderInfo(userFacade.getUserInfo(9302L));
        assertSame(remote, userFacade.getCurrentUserInfo());
        // Setting the facade's current user and advertiser must also change the ids UserService
        // reports.
        assertEquals(Long.valueOf(9301L), userService.getCurrentUserId());
        assertEquals(Long.valueOf(9302L), userService.getAderId());
        // Both slots start as remote, so any null asserted below can only have been written by the
        // other thread.
        final UserInfo[] seen = {remote, remote};
        Thread other = new Thread(() -> {
            seen[0] = userFacade.getCurrentUserInfo();
            seen[1] = userFacade.getAderInfo();
        });
        other.start();
        // Joining makes the other thread's writes to seen visible before the assertions run.
        other.join();
        // A new thread sees no current user or advertiser, though this thread set both.
        assertNull(seen[0]);
        assertNull(seen[1]);
    }

    @Test
    public void authorizationUserChangeNoticeAndKaUserSearch() {
        // The authorization is stored for the triple (9401, 9402, 3); with 4 as the third argument
        // no entry matches, and the facade answers NOTHING rather than null.
        userSystem.putAuthorization(9401L, 9402L, 3,
                "{\"authorization\":\"SOME_CONTRACT_LINE\",\"authorizedContractLineIds\":[7,8]}");
        OperationAuthorization granted = userFacade.getAuthorization(9401L, 9402L, 3);
        assertEquals(Authorization.SOME_CONTRACT_LINE, granted.getAuthorization());
        assertEquals(Arrays.asList(7L, 8L), granted.getAuthorizedContractLineIds());
        assertEquals(Authorization.NOTHING, userFacade.getAuthorization(9401L, 9402L, 4).getAuthorization());

        UserInfoChangeMessage message = new UserInfoChangeMessage();
        message.setUserInfoFrom(user(9501L, UserType.KA_INNER, Role.AGENT));
        message.setUserInfoTo(user(9501L, UserType.KA_INNER, Role.CUSTOMER_MANAGER));
        userFacade.sendUserUpdateMessage("token", message);
        List<String[]> received = userSystem.getUpdateMessages();
        // Only the last message received is checked, since earlier tests may have left messages;
        // element 0 is the token and element 1 the JSON body.
        assertEquals("token", received.get(received.size() - 1)[0]);
        UserInfoChangeMessage sent = JsonUtils.fromJson(received.get(received.size() - 1)[1],
                UserInfoChangeMessage.class);
        assertEquals(Role.AGENT.getId(), sent.getUserInfoFrom().getRoleId());
        assertEquals(Role.CUSTOMER_MANAGER.getId(), sent.getUserInfoTo().getRoleId());

        // Fuzzy "ali" must match "alice.w" and "Alice" but not "bob", in id order 9511, 9512.
        userSystem.putUser("{\"id\":9511,\"roleId\":4,\"userName\":\"alice.w\"}");
        userSystem.putUser("{\"id\":9512,\"roleId\":5,\"userName\":\"Alice\"}");
        userSystem.putUser("{\"id\":9513,\"roleId\":4,\"userName\":\"bob\"}");
        KaUserSearchCriteria criteria = new KaUserSearchCriteria();
        criteria.userName = FuzzyStringCriterion.fuzzyMatch("ali");
        assertEquals(Arrays.asList(9511L, 9512L), userFacade.findKaUser("token", criteria));
        // The role criterion combines with the name criterion, so of the two name matches only
        // 9511 is left.
        criteria.roleIds = Arrays.asList(Role.AGENT.getId());
        assertEquals(Arrays.asList(9511L), userFacade.findKaUser("token", criteria));
        // A search with no criteria at all is refused with IllegalArgumentException.
        try {
            userFacade.findKaUser("token", new KaUserSearchCriteria());
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
