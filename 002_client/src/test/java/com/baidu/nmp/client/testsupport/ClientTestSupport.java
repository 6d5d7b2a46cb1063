package com.baidu.nmp.client.testsupport;

import com.baidu.nmp.base.utils.json.JsonUtils;
import com.baidu.nmp.client.dao.auth.RoleModule;
import com.baidu.nmp.client.dao.auth.UserModule;
import com.baidu.nmp.client.implement.user.Role;
import com.baidu.nmp.client.interfaces.auth.AuthFacade;
import com.baidu.nmp.client.interfaces.user.UserFacade;
import com.baidu.nmp.client.interfaces.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import standin.UserSystem;

/**
 * The client's services as /client-context.xml wires them, in a plain XML context as a caller's
 * (spring-test's would add annotation-config, and the base's AutoLogDaoImpl would then demand
 * Hibernate beans); one context for all tests, closed when the JVM exits. The permission tables
 * and the audit rows of permissions are emptied around each test, and no current user or
 * advertiser is left.
 */
public abstract class ClientTestSupport {

    /**
     * Static, so one context and its bean state are shared by every test class. Tests therefore
     * use distinct ids.
     */
    protected static final ConfigurableApplicationContext CONTEXT = new ClassPathXmlApplicationContext(
            "/client-context.xml");

    static {
        // Nothing else closes the context, so it closes at JVM exit.
        CONTEXT.registerShutdownHook();
    }

    protected final AuthFacade authFacade = CONTEXT.getBean(AuthFacade.class);

    protected final UserFacade userFacade = CONTEXT.getBean(UserFacade.class);

    protected final UserSystem userSystem = CONTEXT.getBean(UserSystem.class);

    protected final JdbcTemplate jdbc = CONTEXT.getBean(JdbcTemplate.class);

    /**
     * Runs before and after each test, so a test starts empty even after an earlier one failed
     * part-way.
     */
    @Before
    @After
    public void emptyPermissions() {
        for (String table : new String[] {"user_mod_base", "role_mod_base", "user_module", "role_module"}) {
            jdbc.update("delete from " + table);
        }
        // Only the audit rows of the two permission classes are deleted; other audit rows stay.
        jdbc.update("delete from auto_log where object_name in (?, ?)", UserModule.class.getName(),
                RoleModule.class.getName());
        // This clears the current user and advertiser of the test thread only.
        userFacade.setCurrentUserInfo(null);
        userFacade.setAderInfo(null);
    }

    protected static UserInfo user(long id, UserInfo.UserType type, Role role) {
        UserInfo user = new UserInfo();
        user.setId(id);
        user.setUserType(type);
        user.setRoleId(role.getId());
        // Enabled by default; a test wanting a disabled user sets it after.
        user.setEnabled(true);
        return user;
    }

    /**
     * Puts the user into the user system, in the JSON the client reads.
     */
    protected UserInfo putUser(long id, UserInfo.UserType type, Role role) {
        UserInfo user = user(id, type, role);
        userSystem.putUser(JsonUtils.toJson(user));
        return user;
    }

    /**
     * @param pairs key, value, key, value...
     */
    @SuppressWarnings("unchecked")
    protected static <V> Map<String, V> map(Object... pairs) {
        // An odd count of pairs throws ArrayIndexOutOfBoundsException, and a non-String key throws
        // ClassCastException. A repeated key keeps its last value. The value cast is unchecked, so
        // a wrong V fails only where the value is read.
        Map<String, V> map = new HashMap<String, V>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], (V) pairs[i + 1]);
        }
        return map;
    }
}
