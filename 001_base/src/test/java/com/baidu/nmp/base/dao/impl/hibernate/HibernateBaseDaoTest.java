/*
 * Runs entity CRUD, optimistic version checks and the enum and TEXT mappings through baseDao
 * inside tx callbacks. Rows are read back through the DAO or through plain JDBC.
 */
package com.baidu.nmp.base.dao.impl.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.baidu.nmp.base.entity.CustomizedIndexAvailable;
import com.baidu.nmp.base.testsupport.Item;
import com.baidu.nmp.base.testsupport.PersistenceTestSupport;
import com.baidu.nmp.base.testsupport.Tag;
import com.baidu.nmp.base.thirdparty.hibernate.CustomizedIntEnumUserType;

import java.util.Arrays;
import java.util.Properties;

import org.hibernate.MappingException;
import org.hibernate.PropertyValueException;
import org.hibernate.StaleObjectStateException;
import org.junit.Test;
import org.springframework.dao.OptimisticLockingFailureException;

/**
 * Entity CRUD, optimistic versions and the enum and TEXT mappings, through HibernateBaseDao.
 */
public class HibernateBaseDaoTest extends PersistenceTestSupport {

    @Test
    public void savesFindsAndDeletesEntities() {
        // save returns each new row's generated id.
        Long a = save(new Item("a"));
        Long b = save(new Item("b"));
        Long c = save(new Item("c"));

        assertEquals("b", get(b).getName());
        assertEquals(Arrays.asList("a", "b", "c"), tx(() -> names(baseDao.getAll(Item.class))));
        assertEquals(Arrays.asList("a", "c"), tx(() -> names(baseDao.findByIds(Item.class, Arrays.asList(a, c)))));

        tx(() -> {
            baseDao.delete(baseDao.get(Item.class, a));
            // Deletes by class and id, without loading the entity first.
            baseDao.delete(Item.class, b);
            return null;
        });
        assertEquals(Arrays.asList("c"), tx(() -> names(baseDao.getAll(Item.class))));
    }

    @Test
    public void savesAnAssignedIdEntityAtFlushAndUpdatesItDetached() {
        Tag tag = new Tag();
        tag.setId(7L);
        tag.setLabel("x");
        tx(() -> {
            // Saving an entity with an assigned id writes no row yet. The row appears only at
            // flush, so the count goes from 0 to 1.
            baseDao.save(tag);
            assertEquals(0, countTags());
            baseDao.flush();
            assertEquals(1, countTags());
            return null;
        });

        // Saving the detached tag again updates it rather than inserting, and raises its version
        // to 1.
        tag.setLabel("y");
        tx(() -> {
            baseDao.save(tag);
            return null;
        });
        Tag saved = tx(() -> baseDao.get(Tag.class, 7L));
        assertEquals("y", saved.getLabel());
        assertEquals(1, saved.getVersion());
    }

    @Test
    public void countsVersionsAndRefusesStaleWrites() {
        Long id = save(new Item("a"));
        // This copy keeps version 0 after the change below.
        Item stale = get(id);
        tx(() -> {
            // A change to a loaded entity is written at commit without save and raises the version
            // to 1.
            baseDao.get(Item.class, id).setName("b");
            return null;
        });

        Item fresh = get(id);
        assertEquals(1, fresh.getVersion());
        fresh.checkVersion(1);
        try {
            // Checking against an older version throws StaleObjectStateException.
            fresh.checkVersion(0);
            fail();
        } catch (StaleObjectStateException expected) {
        }

        stale.setName("c");
        try {
            tx(() -> {
                // Saving the version 0 copy over version 1 fails, as Spring's
                // OptimisticLockingFailureException, and the stored name stays b.
                baseDao.save(stale);
                return null;
            });
            fail();
        } catch (OptimisticLockingFailureException expected) {
        }
        assertEquals("b", get(id).getName());
    }

    @Test
    public void storesAnEnumByItsIndexAndReadsTextAsString() {
        Item item = new Item("a");
        item.setColor(Item.Color.BLUE);
        item.setNote("a long note");
        Long id = save(item);

        // BLUE is stored as the integer 20.
        assertEquals(Integer.valueOf(20), jdbc.queryForObject("select color from test_item", Integer.class));
        assertEquals(Item.Color.BLUE, get(id).getColor());
        assertEquals("a long note", tx(() -> getSession().createSQLQuery("select note from test_item").uniqueResult()));

        // 99 matches no Color, so loading the row fails with PropertyValueException.
        jdbc.update("update test_item set color = 99");
        try {
            get(id);
            fail();
        } catch (PropertyValueException expected) {
        }

        // A null color is stored and read back as null.
        Item none = new Item("b");
        none.setColor(null);
        assertNull(get(save(none)).getColor());
    }

    /**
     * Both constants return index 1, so the indexes repeat.
     */
    enum SameIndex implements CustomizedIndexAvailable {
        ONE, TWO;

        @Override
        public int getIndex() {
            return 1;
        }
    }

    @Test
    public void refusesAnEnumWhoseIndexesRepeat() {
        Properties parameters = new Properties();
        parameters.setProperty("enumClass", SameIndex.class.getName());
        try {
            // setParameterValues checks the indexes and throws MappingException on a repeat.
            new CustomizedIntEnumUserType<SameIndex>().setParameterValues(parameters);
            fail();
        } catch (MappingException expected) {
        }
    }

    /**
     * Counts through plain JDBC, so it sees only rows that have been flushed.
     */
    private int countTags() {
        return jdbc.queryForObject("select count(*) from test_tag", Integer.class);
    }
}
