/*
 * Checks what lands in auto_log: rows written for entity inserts, updates and deletes, none for a
 * rolled-back transaction, and updates of a detached entity. It also covers direct batch writes
 * through AutoLogDao and AutoLogManager's refusal outside a transaction. Each test reads the table
 * back through logs() as one line per row in id order, and the base class empties the tables and
 * clears the current user around every test.
 */
package com.baidu.nmp.base.thirdparty.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.baidu.nmp.base.dao.sys.AutoLogDao;
import com.baidu.nmp.base.dao.sys.AutoLogDao.AutoLog;
import com.baidu.nmp.base.manager.sys.AutoLogManager;
import com.baidu.nmp.base.testsupport.Item;
import com.baidu.nmp.base.testsupport.PersistenceTestSupport;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.IllegalTransactionStateException;

/**
 * The audit log in auto_log: entity changes through the post listeners, and direct writes.
 */
public class AutoLogPostListenerTest extends PersistenceTestSupport {

    @Autowired
    private AutoLogDao autoLogDao;

    @Autowired
    private AutoLogManager autoLogManager;

    @Test
    public void logsInsertUpdateAndDeleteWithTheCurrentUser() {
        // Set before any change, so every row carries operator 42.
        userService.setCurrentUserId(42L);
        Long id = save(new Item("a"));
        tx(() -> {
            // Changing a loaded entity is enough, and the flush at commit yields the UPDATE row
            // without an explicit save.
            baseDao.get(Item.class, id).setName("b");
            return null;
        });
        tx(() -> {
            baseDao.delete(Item.class, id);
            return null;
        });

        // Each line is the type, the operator, the old content, " > " and the new content, with
        // "-" for null; the content comes from Item.toLogContent.
        assertEquals(Arrays.asList("NEW 42 - > name=[a],color=[RED]",
                "UPDATE 42 name=[a],color=[RED] > name=[b],color=[RED]", "DELETE 42 name=[b],color=[RED] > -"), logs());
        // All three rows refer to the same object id and to the entity's class name.
        assertEquals(Arrays.asList(id + " " + Item.class.getName()), jdbc.queryForList(
                "select distinct concat(object_id, ' ', object_name) from auto_log", String.class));
    }

    @Test
    public void logsNothingWhenTheTransactionRollsBack() {
        try {
            tx(() -> {
                baseDao.save(new Item("a"));
                // The exception leaves tx and rolls the transaction back, and the test then
                // expects auto_log to be empty.
                throw new IllegalStateException("rollback");
            });
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals(Arrays.asList(), logs());
    }

    @Test
    public void logsAnUpdateOfADetachedEntityWithoutItsOldState() {
        Long id = save(new Item("a"));
        Item detached = get(id);
        detached.setName("b");
        tx(() -> {
            // A detached copy has no loaded old state, so its UPDATE row has "-" as old content;
            // the operator is "-" because no current user was set.
            baseDao.save(detached);
            return null;
        });

        assertEquals("b", get(id).getName());
        assertEquals(Arrays.asList("NEW - - > name=[a],color=[RED]", "UPDATE - - > name=[b],color=[RED]"), logs());
    }

    @Test
    public void writesLogsDirectlyInOneBatchButNotThroughTheManagerOutsideATransaction() {
        AutoLog created = log(AutoLog.OperationType.NEW, null, "n");
        // Both logs are written in one call, and the count of one distinct operation_time shows
        // they share a single timestamp.
        autoLogDao.writeAutoLog(new AutoLog[] {created, log(AutoLog.OperationType.DELETE, "o", null)});

        assertEquals(Arrays.asList("NEW - - > n", "DELETE - o > -"), logs());
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(distinct operation_time) from auto_log",
                Integer.class));
        try {
            // The same log is rejected by the manager with IllegalTransactionStateException when
            // no transaction is open.
            autoLogManager.saveAutoLogs(created);
            fail();
        } catch (IllegalTransactionStateException expected) {
        }
    }

    /**
     * Every log built here has object id "1" and object name "x", so only the type and contents
     * vary.
     */
    private static AutoLog log(AutoLog.OperationType type, String oldContent, String newContent) {
        AutoLog log = new AutoLog();
        log.setObjectId("1");
        log.setObjectName("x");
        log.setOperationType(type);
        log.setOldContent(oldContent);
        log.setNewContent(newContent);
        return log;
    }

    private List<String> logs() {
        // ifnull turns each NULL into "-", because in MariaDB concat returns NULL as soon as any
        // argument is NULL.
        return jdbc.queryForList("select concat(operation_type, ' ', ifnull(operator_id, '-'), ' ',"
                + " ifnull(old_content, '-'), ' > ', ifnull(new_content, '-')) from auto_log order by id", String.class);
    }
}
