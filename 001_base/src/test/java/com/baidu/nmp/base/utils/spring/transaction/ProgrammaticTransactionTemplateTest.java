/*
 * Runs work through transactionTemplate and checks the outcome by querying test_item with plain
 * JDBC, which sees only committed rows. It covers a callback with no result, rollback with the
 * same exception rethrown, REQUIRED_NEW and NOT_SUPPORTED inside an outer transaction, and a
 * default TransactionalDescription.
 */
package com.baidu.nmp.base.utils.spring.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.baidu.nmp.base.testsupport.Item;
import com.baidu.nmp.base.testsupport.PersistenceTestSupport;
import com.baidu.nmp.base.utils.spring.transaction.ProgrammaticTransactionTemplate.PredefinedTransactional;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Programmatic transactions: commit, rollback, the predefined propagations and a description of
 * the caller's own.
 */
public class ProgrammaticTransactionTemplateTest extends PersistenceTestSupport {

    @Test
    public void commitsOrRollsBackAndRethrows() {
        // A callback without a result makes executeInTransaction return null.
        assertNull(transactionTemplate.executeInTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult() {
                baseDao.save(new Item("a"));
            }
        }, PredefinedTransactional.REQUIRED));

        RuntimeException failure = new RuntimeException();
        try {
            transactionTemplate.executeInTransaction(() -> {
                baseDao.save(new Item("b"));
                throw failure;
            }, PredefinedTransactional.REQUIRED);
            fail();
        } catch (RuntimeException e) {
            // The caller gets the very exception that was thrown, not a wrapper.
            assertSame(failure, e);
        }
        // a stays committed, while b is rolled back together with the failure.
        assertEquals(Arrays.asList("a"), storedNames());
    }

    @Test
    public void commitsRequiredNewApartAndSuspendsForNotSupported() {
        try {
            tx(() -> {
                baseDao.save(new Item("outer"));
                // REQUIRED_NEW commits inner on its own, before the outer transaction ends.
                transactionTemplate.executeInTransaction(() -> {
                    baseDao.save(new Item("inner"));
                    return null;
                }, PredefinedTransactional.REQUIRED_NEW);
                assertEquals(Arrays.asList("inner"),
                        transactionTemplate.executeInTransaction(this::storedNames, PredefinedTransactional.NOT_SUPPORTED));
                throw new IllegalStateException("rollback the outer transaction");
            });
            fail();
        } catch (IllegalStateException expected) {
        }
        // The outer rollback removes outer only; inner, committed apart, stays.
        assertEquals(Arrays.asList("inner"), storedNames());
    }

    @Test
    public void runsJdbcWorkUnderADefaultDescription() {
        // Saving an Item also writes its audit log through JdbcTemplate, which a timeout of 0 refuses.
        transactionTemplate.executeInTransaction(() -> {
            baseDao.save(new Item("a"));
            return null;
        }, new TransactionalDescription());
        // One audit row shows the JDBC write ran under the default description.
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from auto_log", Integer.class));
    }

    private List<String> storedNames() {
        return jdbc.queryForList("select name from test_item order by id", String.class);
    }
}
