/*
 * Checks the outside-caller permission API: the module tree as JSON, a role's permissions set and
 * read back as op type codes, refusals that leave the stored set unchanged, and several users'
 * permissions merged with "-" where they differ.
 */
package com.baidu.nmp.client.implement.auth;

import static org.junit.Assert.assertEquals;

import com.baidu.nmp.client.interfaces.auth.AuthApiFacade;
import com.baidu.nmp.client.interfaces.auth.AuthApiFacade.AuthApiResponse;
import com.baidu.nmp.client.testsupport.ClientTestSupport;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/**
 * The permissions API for outside callers: op type codes in, {retCode, msg, result} out.
 */
public class AuthApiFacadeTest extends ClientTestSupport {

    private final AuthApiFacade authApiFacade = CONTEXT.getBean(AuthApiFacade.class);

    @Test
    public void moduleTreeJsonAndRolePermissions() {
        AuthApiResponse tree = authApiFacade.getModuleTreeJson();
        assertEquals(0, tree.getRetCode());
        assertEquals("success", tree.getMsg());
        // Leaf modules carry no "children" key, and the order follows the tree file.
        assertEquals("[{\"id\":\"acct\",\"text\":\"Accounts\",\"children\":[{\"id\":\"acct.user\",\"text\":\"Users\"},"
                + "{\"id\":\"acct.role\",\"text\":\"Roles\"}]},{\"id\":\"report\",\"text\":\"Reports\"}]",
                tree.getResult());

        Map<String, String> permissions = map("report", "r", "acct.role", "w");
        assertEquals(0, authApiFacade.setRoleModulePermission(permissions, 7L).getRetCode());
        // Saving the same map twice succeeds; no version has to be passed through this API.
        assertEquals(0, authApiFacade.setRoleModulePermission(permissions, 7L).getRetCode());
        assertEquals(permissions, authApiFacade.getRoleModulePermissions(7L).getResult());

        // An unknown module "gone" and an op code "x" are each refused with retCode -1 and a
        // message of their own.
        AuthApiResponse refused = authApiFacade.setRoleModulePermission(map("gone", "r"), 7L);
        assertEquals(-1, refused.getRetCode());
        assertEquals("权限包含不存在的模块", refused.getMsg());
        refused = authApiFacade.setRoleModulePermission(map("report", "x"), 7L);
        assertEquals(-1, refused.getRetCode());
        assertEquals("权限等级非法", refused.getMsg());
        // Neither refusal changed what was stored.
        assertEquals(permissions, authApiFacade.getRoleModulePermissions(7L).getResult());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void usersPermissionsAreMergedAndTheMergedViewCanBeSetBack() {
        assertEquals(0, authApiFacade.setUsersModulePermissions(map("acct.user", "w", "report", "r"),
                Arrays.asList(9801L)).getRetCode());
        assertEquals(0, authApiFacade.setUsersModulePermissions(map("acct.user", "w"),
                Arrays.asList(9802L)).getRetCode());

        AuthApiResponse merged = authApiFacade.getUsersModulePermissions(Arrays.asList(9801L, 9802L));
        // acct.user is "w" for both users; report is "r" for 9801 and missing for 9802, so it
        // merges to "-".
        assertEquals(map("acct.user", "w", "report", "-"), merged.getResult());
        // "-" keeps what each user has
        assertEquals(0, authApiFacade.setUsersModulePermissions((Map<String, String>) merged.getResult(),
                Arrays.asList(9801L, 9802L)).getRetCode());
        // After the merged view is saved back, 9801 still reads report and 9802 still has no
        // report entry.
        assertEquals(map("acct.user", "w", "report", "r"),
                authApiFacade.getUsersModulePermissions(Arrays.asList(9801L)).getResult());
        assertEquals(map("acct.user", "w"), authApiFacade.getUsersModulePermissions(Arrays.asList(9802L)).getResult());
    }
}
