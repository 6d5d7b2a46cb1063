package com.baidu.nmp.base.testsupport;

import com.baidu.nmp.base.dao.impl.hibernate.AbstractHibernateDao;
import com.baidu.nmp.base.service.sys.UserService;
import com.baidu.nmp.base.utils.spring.transaction.ProgrammaticTransactionTemplate;
import com.baidu.nmp.base.utils.spring.transaction.ProgrammaticTransactionTemplate.PredefinedTransactional;
import com.baidu.nmp.base.utils.spring.transaction.TransactionCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Base of the persistence tests: the caller's wiring of persistence-context.xml on the MariaDB of
 * TestServers, with empty tables before each test. A test runs as a DAO of the caller's, so it
 * reaches the protected query API. Each test class gets its own context, because
 * ApplicationContextUtils keeps the last context that was started.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("/persistence-context.xml")
@DirtiesContext
public abstract class PersistenceTestSupport extends AbstractHibernateDao {

    @Autowired
    protected ProgrammaticTransactionTemplate transactionTemplate;

    @Autowired
    protected JdbcTemplate jdbc;

    @Autowired
    protected UserService userService;

    /**
     * This runs both before and after each test, so a failing test leaves no rows behind.
     * Resetting the current user makes audit rows show '-' as operator unless a test sets one.
     */
    @Before
    @After
    public void emptyTables() {
        jdbc.update("delete from test_item");
        jdbc.update("delete from test_tag");
        jdbc.update("delete from auto_log");
        userService.setCurrentUserId(null);
    }

    /**
     * Every helper uses REQUIRED, so a call made inside a running transaction joins it instead of
     * committing on its own.
     */
    protected <T> T tx(TransactionCallback<T> callback) {
        return transactionTemplate.executeInTransaction(callback, PredefinedTransactional.REQUIRED);
    }

    /**
     * The id is read inside the transaction, after save has filled it from the auto-increment
     * column.
     */
    protected Long save(Item item) {
        return tx(() -> {
            baseDao.save(item);
            return item.getId();
        });
    }

    /**
     * The returned Item is detached once the transaction ends; changes to it reach the database
     * only through a later save.
     */
    protected Item get(Long id) {
        return tx(() -> baseDao.get(Item.class, id));
    }

    protected static List<String> names(List<Item> items) {
        List<String> names = new ArrayList<String>();
        for (Item item : items) {
            names.add(item.getName());
        }
        return names;
    }
}
