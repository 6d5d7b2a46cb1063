/*
 * Checks that HibernateInterceptor fills the creator and updater with the current user id, and the
 * create and update times, when an Item is saved or changed. It also checks that each part can be
 * switched off, either on the interceptor for all entities or on a single entity. Every check
 * reads the entity back through trace, so it sees what was stored rather than the object in
 * memory.
 */
package com.baidu.nmp.base.thirdparty.hibernate;

import static org.junit.Assert.assertEquals;

import com.baidu.nmp.base.testsupport.Item;
import com.baidu.nmp.base.testsupport.PersistenceTestSupport;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Trace fields of Traceable entities, filled through the replaceable interceptor, and their
 * switches.
 */
public class HibernateInterceptorTest extends PersistenceTestSupport {

    @Autowired
    private HibernateInterceptor interceptor;

    /**
     * Restores both interceptor switches and user 7 before each test, because
     * honoursTheInterceptorSwitches turns them off and would otherwise affect the tests that run
     * after it.
     */
    @Before
    public void switchAllOn() {
        interceptor.setShouldModifyUser(true);
        interceptor.setShouldModifyTime(true);
        userService.setCurrentUserId(7L);
    }

    @Test
    public void fillsCreatorOnSaveAndUpdaterOnUpdate() {
        Item item = new Item("a");
        // With time tracing off for this entity, both times stay null, so the list can be compared
        // exactly.
        item.dontAutoTraceTime();
        Long id = save(item);
        assertEquals(Arrays.asList(7L, null, 7L, null), trace(id));

        // Under user 8, renaming the loaded entity inside the transaction counts as an update. The
        // updater becomes 8 and an update time appears, while creator 7 and the null create time
        // are left as they were.
        userService.setCurrentUserId(8L);
        tx(() -> {
            baseDao.get(Item.class, id).setName("b");
            return null;
        });
        assertEquals(Arrays.asList(7L, null, 8L, "set"), trace(id));
    }

    @Test
    public void honoursTheEntitySwitches() {
        Item noUser = new Item("a");
        noUser.dontAutoTraceUser();
        assertEquals(Arrays.asList(null, "set", null, "set"), trace(save(noUser)));

        Item noTime = new Item("b");
        noTime.dontAutoTraceTime();
        assertEquals(Arrays.asList(7L, null, 7L, null), trace(save(noTime)));
    }

    @Test
    public void honoursTheInterceptorSwitches() {
        // Turning the user switch off on the interceptor gives the same lists as calling
        // dontAutoTraceUser on the entity.
        interceptor.setShouldModifyUser(false);
        assertEquals(Arrays.asList(null, "set", null, "set"), trace(save(new Item("a"))));

        interceptor.setShouldModifyUser(true);
        interceptor.setShouldModifyTime(false);
        assertEquals(Arrays.asList(7L, null, 7L, null), trace(save(new Item("b"))));
    }

    /** creator, createTime, updater, updateTime as stored; a time shows as "set". */
    private List<Object> trace(Long id) {
        Item item = get(id);
        return Arrays.asList(item.getCreator(), item.getCreateTime() == null ? null : "set", item.getUpdater(),
                item.getUpdateTime() == null ? null : "set");
    }
}
