/*
 * Drives AuthFacade and the classes behind it end to end: URL rules from the rules and no-auth
 * files, URL access decided by a user's module rights, versioned and cached user and role
 * permission sets with their audit log, copying a role's set to users, DAO writes to renamed
 * tables, and the module tree with the startup check of used modules. Data is written through the
 * facade and sometimes changed directly with jdbc to show what the cache hides. The current user
 * set through userFacade is the operator recorded in the log.
 */
package com.baidu.nmp.client.implement.auth;

import static com.baidu.nmp.client.interfaces.auth.OpType.OP_TYPE_EDITABLE;
import static com.baidu.nmp.client.interfaces.auth.OpType.OP_TYPE_READONLY;
import static com.baidu.nmp.client.interfaces.auth.OpType.OP_TYPE_UNKNOWN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.baidu.nmp.client.dao.auth.UserModule;
import com.baidu.nmp.client.dao.auth.impl.ModulePermissionDaoImpl;
import com.baidu.nmp.client.implement.auth.module.ModuleServiceImpl;
import com.baidu.nmp.client.implement.auth.url.UrlServiceImpl;
import com.baidu.nmp.client.implement.user.Role;
import com.baidu.nmp.client.interfaces.auth.OpType;
import com.baidu.nmp.client.interfaces.auth.module.ModuleException;
import com.baidu.nmp.client.interfaces.auth.module.ModuleInfo;
import com.baidu.nmp.client.interfaces.auth.module.ModulePermissionException;
import com.baidu.nmp.client.interfaces.auth.module.ModulePermissionService;
import com.baidu.nmp.client.interfaces.auth.module.RoleModuleBean;
import com.baidu.nmp.client.interfaces.auth.module.UserModuleBean;
import com.baidu.nmp.client.interfaces.auth.url.UrlInfo;
import com.baidu.nmp.client.interfaces.user.UserInfo.UserType;
import com.baidu.nmp.client.testsupport.ClientTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.hibernate.StaleObjectStateException;
import org.junit.Test;

/**
 * URL rules, module permissions of users and roles, and the module tree, through AuthFacade.
 */
public class AuthFacadeTest extends ClientTestSupport {

    private final ModulePermissionService modulePermissionService = CONTEXT.getBean(ModulePermissionService.class);

    @Test
    public void urlsNeedingSignInAndTheirRules() {
        // Login and static files are exempt through the no-auth list; other URLs need sign-in.
        assertFalse(authFacade.needAuthentication("/app/login.do"));
        assertFalse(authFacade.needAuthentication("/app/static/css/site.css"));
        assertTrue(authFacade.needAuthentication("/app/user/list.do"));

        UrlInfo save = authFacade.getUrlInfoByUrl("/app/user/save.do");
        assertEquals(Arrays.asList("acct.user"), save.getModules());
        assertEquals(OP_TYPE_EDITABLE, save.getOpType());
        // day.do is matched by the Ant pattern, and getUrl returns that pattern rather than the
        // requested URL.
        UrlInfo report = authFacade.getUrlInfoByUrl("/app/report/day.do");
        assertEquals("/app/report/*.do", report.getUrl());
        // Holding either listed module is enough.
        assertEquals(Arrays.asList("report", "acct.role"), report.getModules());
        assertEquals(OP_TYPE_READONLY, report.getOpType());
        // home.do has a rule but no module limit, which is why any signed-in user may open it
        // below.
        assertNull(authFacade.getUrlInfoByUrl("/app/home.do").getModules());
        // A "*" matches within one path segment only, so "/app/report/x/day.do" fits no rule and
        // null comes back.
        assertNull(authFacade.getUrlInfoByUrl("/app/report/x/day.do"));
    }

    @Test
    public void rulesFileWithAByteOrderMarkAndNoNoAuthFile() {
        // Built by hand rather than taken from the context, so init must run after both paths are
        // set.
        UrlServiceImpl urlService = new UrlServiceImpl();
        urlService.setAuthUrlFilePath("/auth-bom.txt");
        // A missing no-auth file does not stop init; with no exemptions loaded, even login.do
        // needs sign-in.
        urlService.setNoAuthUrlFilePath("/absent.txt");
        urlService.init();
        // The rule must still be found although the rules file begins with a byte order mark.
        assertEquals(OP_TYPE_READONLY, urlService.getUrlInfoByUrl("/app/user/list.do").getOpType());
        assertTrue(urlService.needAuthentication("/app/login.do"));
    }

    @Test
    public void userMayOpenAUrlByModuleReadAndWriteRights() {
        putUser(9101L, UserType.KA_OUTER, Role.AGENT);
        // 9101 gets read-only acct.user and nothing else.
        authFacade.setUserModulePermission(userBean(9101L, null, map("acct.user", OP_TYPE_READONLY)));

        StringBuffer reason = new StringBuffer();
        // list.do is allowed with only the read right, and home.do because its rule has no module
        // limit.
        assertTrue(authFacade.canUserAccessTheUrl(9101L, null, "/app/user/list.do", reason));
        assertTrue(authFacade.canUserAccessTheUrl(9101L, null, "/app/home.do", reason));
        // save.do is refused with read alone; the exact message check shows the two allowed calls
        // before it left reason empty.
        assertFalse(authFacade.canUserAccessTheUrl(9101L, null, "/app/user/save.do", reason));
        assertEquals("user permissins not contain url", reason.toString());
        // 9101 holds neither report nor acct.role.
        assertFalse(authFacade.canUserAccessTheUrl(9101L, null, "/app/report/day.do", new StringBuffer()));
        reason = new StringBuffer();
        // No rule matches other.do, and the reason says so.
        assertFalse(authFacade.canUserAccessTheUrl(9101L, null, "/app/other.do", reason));
        assertEquals("unknown url", reason.toString());
    }

    @Test
    public void userPermissionsAreVersionedCachedAndLogged() {
        putUser(9201L, UserType.KA_INNER, Role.CUSTOMER_MANAGER);
        // The current user 9000 becomes the creator and the operator in the log.
        userFacade.setCurrentUserInfo(user(9000L, UserType.KA_INNER, Role.SYSADMIN));
        Map<String, OpType> both = map("acct.user", OP_TYPE_EDITABLE, "report", OP_TYPE_READONLY);
        // A null version marks a first save; the stored version starts at 0.
        authFacade.setUserModulePermission(userBean(9201L, null, both));
        UserModuleBean stored = authFacade.getUserModulePermissionsByUcid(9201L);
        assertEquals(Integer.valueOf(0), stored.getObjectVersion());
        assertEquals(both, stored.getModulePermissions());

        // the cached set is read until the cache is cleared
        assertEquals(both, authFacade.getUserModulePermissionsInCache(9201L, null).getModulePermissions());
        // Changes the table behind the facade; the cached set still shows the old rights until it
        // is cleared.
        jdbc.update("update user_module set op_type = 'r' where ucid = 9201");
        assertEquals(both, authFacade.getUserModulePermissionsInCache(9201L, null).getModulePermissions());
        authFacade.clearUserPermissionCache(9201L);
        Map<String, OpType> read = map("acct.user", OP_TYPE_READONLY, "report", OP_TYPE_READONLY);
        assertEquals(read, authFacade.getUserModulePermissionsInCache(9201L, null).getModulePermissions());

        try {
            // Version 5 against a stored 0 is stale.
            authFacade.setUserModulePermission(userBean(9201L, 5, map("report", OP_TYPE_EDITABLE)));
            fail();
        } catch (StaleObjectStateException expected) {
        }
        try {
            // The version is right, so the refusal comes from the unknown module.
            authFacade.setUserModulePermission(userBean(9201L, 0, map("gone", OP_TYPE_EDITABLE)));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // Replaces the whole set: acct.user is gone afterwards and the version rises to 1.
        authFacade.setUserModulePermission(userBean(9201L, 0, map("report", OP_TYPE_EDITABLE)));
        assertEquals(Integer.valueOf(1), authFacade.getUserModulePermissionsByUcid(9201L).getObjectVersion());
        // saving drops the cached set
        assertEquals(map("report", OP_TYPE_EDITABLE),
                authFacade.getUserModulePermissionsInCache(9201L, null).getModulePermissions());

        List<String> logs = jdbc.queryForList("select concat(operation_type, ' ', operator_id, ' ', old_content, ' > ',"
                + " new_content) from auto_log where object_name = ? order by id", String.class,
                UserModule.class.getName());
        // Only the two successful saves are logged; the refused ones left no row.
        assertEquals(2, logs.size());
        // A first save logs NEW with empty old content, hence the two spaces.
        assertTrue(logs.get(0), logs.get(0).startsWith("NEW 9000  > id=[9201],objectVersion=[null],"));
        // The update logs the previous row, creator 9000 and version 0, as its old content.
        assertTrue(logs.get(1), logs.get(1).startsWith("UPDATE 9000 id=[9201],objectVersion=[0],creator=[9000],"));
        // the old content keeps the time of day
        String created = jdbc.queryForObject("select date_format(create_time, '%Y-%m-%d %H:%i:%s') from user_mod_base",
                String.class);
        // The logged createTime must match the stored time to the second, not only the date.
        assertTrue(logs.get(1), logs.get(1).contains("createTime=[" + created + "]"));
        assertTrue(logs.get(1), logs.get(1).endsWith(
                " > id=[9201],objectVersion=[0],modulePermissions=[{moduleId=[report],opType=[w]}]"));
    }

    @Test
    public void usersCopyTheirRolesPermissions() {
        // 9202 starts with its own report right, which the copy must replace.
        authFacade.setUserModulePermission(userBean(9202L, null, map("report", OP_TYPE_READONLY)));
        authFacade.setRoleModulePermission(roleBean(4L, null, map("acct.role", OP_TYPE_EDITABLE)));

        // Both users end with exactly role 4's set.
        authFacade.setUsersPermissionsSameAsRole(Arrays.asList(9201L, 9202L), 4L);
        for (UserModuleBean copied : authFacade.getUsersModulePermissions(Arrays.asList(9201L, 9202L))) {
            assertEquals(map("acct.role", OP_TYPE_EDITABLE), copied.getModulePermissions());
        }
        try {
            // Role 99 was never given permissions here, and copying from it throws.
            authFacade.setUsersPermissionsSameAsRole(Arrays.asList(9201L), 99L);
            fail();
        } catch (ModulePermissionException expected) {
        }
    }

    @Test
    public void rolePermissionsAreReadBySemAdvertisersOfTheRole() {
        Map<String, OpType> permissions = map("report", OP_TYPE_READONLY, "acct.role", OP_TYPE_EDITABLE);
        // The first save with a null version stores version 0; the next save passes 0 and raises
        // it to 1.
        authFacade.setRoleModulePermission(roleBean(11L, null, map("report", OP_TYPE_READONLY)));
        authFacade.setRoleModulePermission(roleBean(11L, 0, map("report", OP_TYPE_READONLY, "acct.role",
                OP_TYPE_EDITABLE)));
        RoleModuleBean stored = authFacade.getRoleModulePermissions(11L);
        assertEquals(Integer.valueOf(1), stored.getObjectVersion());
        assertEquals(permissions, stored.getModulePermissions());
        try {
            // Version 0 is now stale.
            authFacade.setRoleModulePermission(roleBean(11L, 0, map("report", OP_TYPE_EDITABLE)));
            fail();
        } catch (StaleObjectStateException expected) {
        }

        // The test expects a SEM advertiser's cached set to equal the one just saved for role 11,
        // reported under the advertiser's ucid.
        putUser(9601L, UserType.SEM_ADER, Role.SEM_ADER);
        UserModuleBean sem = authFacade.getUserModulePermissionsInCache(9601L, null);
        assertEquals(Long.valueOf(9601L), sem.getUcid());
        assertEquals(permissions, sem.getModulePermissions());
        // an MCC user acting for the advertiser gets the same set; acting for no one, none
        putUser(9602L, UserType.OTHER, Role.MCC_USER);
        // The bean is reported under the MCC user's ucid, not the advertiser's.
        UserModuleBean mcc = authFacade.getUserModulePermissionsInCache(9602L, 9601L);
        assertEquals(Long.valueOf(9602L), mcc.getUcid());
        assertEquals(permissions, mcc.getModulePermissions());
        assertNull(authFacade.getUserModulePermissionsInCache(9602L, null));
    }

    @Test
    public void renamedDetailTablesAreWrittenAndRead() {
        // A DAO built by hand over the same jdbc, pointed at copies of the detail tables.
        ModulePermissionDaoImpl dao = new ModulePermissionDaoImpl();
        dao.setJdbcTemplate(jdbc);
        dao.setUserModuleTableName("user_module_renamed");
        dao.setRoleModuleTableName("role_module_renamed");
        jdbc.execute("create table user_module_renamed like user_module");
        jdbc.execute("create table role_module_renamed like role_module");
        // The finally block drops both copies even if an assertion fails.
        try {
            // OP_TYPE_UNKNOWN entries are not stored: two entries go in and one row comes back for
            // user 9901.
            dao.batchInsertUserModuleDetails(9901L, map("report", OP_TYPE_READONLY, "acct", OP_TYPE_UNKNOWN));
            dao.batchInsertRoleModuleDetails(9902L, map("acct.role", OP_TYPE_EDITABLE));
            // A batch of only unknown entries adds nothing, so the role's first row still reads
            // "w".
            dao.batchInsertRoleModuleDetails(9902L, map("acct", OP_TYPE_UNKNOWN));
            assertEquals("w", dao.getRoleModuleDetailsByRoleId(9902L).get(0).getOpType());
            assertEquals(1, dao.getUserModuleDetailsByUcid(9901L).size());
            // Used modules are read from the renamed tables too; acct is absent from both lists
            // because it was only given OP_TYPE_UNKNOWN.
            assertEquals(Arrays.asList("report"), dao.getAllUserUsedModule());
            assertEquals(Arrays.asList("acct.role"), dao.getAllRoleUsedModule());
        } finally {
            jdbc.execute("drop table user_module_renamed, role_module_renamed");
        }
    }

    @Test
    public void moduleTreeFromTheFileAndInitRefusingAnUnknownUsedModule() {
        List<ModuleInfo> roots = authFacade.getModuleTree();
        // Roots and children keep the order of the tree file.
        assertEquals(Arrays.asList("acct", "report"), ids(roots));
        assertEquals("Accounts", roots.get(0).getName());
        assertEquals(Arrays.asList("acct.user", "acct.role"), ids(roots.get(0).getChildren()));
        // The parent link is the very object that sits at the head of the root list.
        assertSame(roots.get(0), authFacade.getModuleById("acct.role").getParent());
        // Two roots and two children make four.
        assertEquals(4, authFacade.getAllModules().size());

        // A role row naming module "gone", which the tree lacks, makes a fresh init fail.
        jdbc.update("insert into role_module (role_id, module_id, op_type) values (?, ?, ?)", 9701L, "gone", "r");
        ModuleServiceImpl moduleService = new ModuleServiceImpl();
        // init reads the used modules through this service, so it must be set before init runs.
        moduleService.setModulePermissionService(modulePermissionService);
        try {
            moduleService.init();
            fail();
        } catch (ModuleException e) {
            assertEquals("used module not exist:gone", e.getMessage());
        }
    }

    /**
     * Pass a null version for a first save, otherwise the currently stored one.
     */
    private static UserModuleBean userBean(Long ucid, Integer version, Map<String, OpType> permissions) {
        UserModuleBean bean = new UserModuleBean();
        bean.setUcid(ucid);
        bean.setObjectVersion(version);
        bean.setModulePermissions(permissions);
        return bean;
    }

    private static RoleModuleBean roleBean(Long roleId, Integer version, Map<String, OpType> permissions) {
        RoleModuleBean bean = new RoleModuleBean();
        bean.setRoleId(roleId);
        bean.setObjectVersion(version);
        bean.setModulePermissions(permissions);
        return bean;
    }

    private static List<String> ids(List<ModuleInfo> modules) {
        List<String> ids = new ArrayList<String>();
        for (ModuleInfo module : modules) {
            ids.add(module.getId());
        }
        return ids;
    }
}
