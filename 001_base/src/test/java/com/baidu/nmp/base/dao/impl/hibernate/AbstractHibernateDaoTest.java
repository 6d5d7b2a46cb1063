/*
 * Saves Item rows, then runs paged HQL and SQL queries and criteria conditions inside tx
 * callbacks. It checks page numbers, counts and the rows each page returns. Each callback returns
 * null, since it has nothing to hand out.
 */
package com.baidu.nmp.base.dao.impl.hibernate;

import static com.baidu.nmp.base.dao.CriterionUtils.toCriterion;
import static com.baidu.nmp.base.dao.CriterionUtils.toSqlCriterion;
import static org.junit.Assert.assertEquals;

import com.baidu.nmp.base.dao.DateRangeCriterion;
import com.baidu.nmp.base.dao.ExactlyStringCriterion;
import com.baidu.nmp.base.dao.FuzzyStringCriterion;
import com.baidu.nmp.base.dao.FuzzyType;
import com.baidu.nmp.base.dao.TupleTransformer;
import com.baidu.nmp.base.testsupport.Item;
import com.baidu.nmp.base.testsupport.PersistenceTestSupport;
import com.baidu.nmp.base.utils.SqlUtils;
import com.baidu.nmp.base.utils.page.OrderBy;
import com.baidu.nmp.base.utils.page.Page;
import com.baidu.nmp.base.utils.page.PagingParameter;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.junit.Test;

/**
 * Paged HQL and SQL queries with their counts, and query conditions applied to real queries.
 */
public class AbstractHibernateDaoTest extends PersistenceTestSupport {

    /**
     * One sort key, name descending, handed to the pages and to parseOrderClause.
     */
    private static final List<OrderBy> BY_NAME_DESC = Arrays.asList(new OrderBy("name", OrderBy.OrderType.DESC));

    /** Hands on the first column of each row. */
    private static final TupleTransformer FIRST_COLUMN = new TupleTransformer() {
        // FIRST_COLUMN hands the first column of each row to the page, so a one-column SQL page
        // holds plain values, not arrays.
        private static final long serialVersionUID = 1L;

        @Override
        public Object transformTuple(Object[] tuple, String[] aliases) {
            return tuple[0];
        }
    };

    /**
     * Each name becomes its own row, so a repeated name gives two rows.
     */
    private void saveNames(String... names) {
        for (String name : names) {
            save(new Item(name));
        }
    }

    @Test
    public void pagesHqlQueriesWithTheirCount() {
        // Five rows are saved with b twice, so there are four distinct names.
        saveNames("a", "b", "b", "c", "d");
        String orderClause = parseOrderClause(new PagingParameter(1, 2, BY_NAME_DESC));
        assertEquals(" order by name desc", orderClause);

        tx(() -> {
            // With a page size of 2, a request for page 99 comes back as the last page. Five rows
            // at 2 per page give 3 pages, and page 3 of d, c, b, b, a holds only a.
            Page<Item> last = findPage("from Item where name <> ?", "from Item where name <> ?" + orderClause,
                    new Object[] {"z"}, 2, 99, BY_NAME_DESC, true);
            assertEquals(Arrays.asList(3, 5, BY_NAME_DESC), Arrays.asList(last.pageNo(), last.totalCount(), last.orderBys()));
            assertEquals(Arrays.asList("a"), names(last.list()));

            // The count honours distinct, giving 4 names, not 5 rows. With 3 per page and the
            // query's own ascending order a, b, c, d, page 2 holds only d.
            Page<String> distinct = findPage("select distinct i.name from Item i where i.name <> :x",
                    "select distinct i.name from Item i where i.name <> :x order by i.name",
                    Collections.<String, Object>singletonMap("x", "z"), 3, 2, BY_NAME_DESC, false);
            assertEquals(4, distinct.totalCount());
            assertEquals(Arrays.asList("d"), distinct.list());

            // No matching rows still give page 1, not page 0, with an empty list.
            Page<Item> none = findPage("from Item where name = 'z'", "from Item where name = 'z'", 2, 5, BY_NAME_DESC, true);
            assertEquals(Arrays.asList(1, 0, 0), Arrays.asList(none.pageNo(), none.totalCount(), none.list().size()));
            return null;
        });
    }

    @Test
    public void pagesSqlQueriesWithTheirCount() {
        saveNames("a", "b", "b", "c", "d");
        tx(() -> {
            // Rows above a are b, b, c and d, so the count is 4. At 3 per page, page 99 becomes
            // the last page, page 2, which holds d.
            Page<Object> last = findPageFromSQL("select name from test_item where name > ?",
                    "select name from test_item where name > ? order by name", new Object[] {"a"}, FIRST_COLUMN, 3, 99,
                    BY_NAME_DESC, true);
            assertEquals(Arrays.asList(2, 4), Arrays.asList(last.pageNo(), last.totalCount()));
            assertEquals(Arrays.asList("d"), last.list());

            // The overload without parameters, on the 4 distinct names, gives a, b and c as page 1
            // of size 3.
            Page<Object> distinct = findPageFromSQL("select distinct name from test_item",
                    "select distinct name from test_item order by name", FIRST_COLUMN, 3, 1, BY_NAME_DESC, false);
            assertEquals(4, distinct.totalCount());
            assertEquals(Arrays.asList("a", "b", "c"), distinct.list());
            return null;
        });
    }

    @Test
    public void appliesConditionsToCriteriaQueries() {
        Date day1 = new Date(1577836800000L);
        // day2 is exactly 86400000 ms, one day, after day1.
        Date day2 = new Date(day1.getTime() + 86400000L);
        for (Object[] nameAndTime : new Object[][] {{"a_b", day1}, {"axb", day2}, {"o'k", day1}}) {
            Item item = new Item((String) nameAndTime[0]);
            // Called before setCreateTime, since the range checks below rely on the stored time
            // being the one set here.
            item.dontAutoTraceTime();
            item.setCreateTime((Date) nameAndTime[1]);
            save(item);
        }

        tx(() -> {
            // Rows at day1 match and the row at day2 does not, so the range excludes its end. A
            // null exact value with the one-argument form adds no restriction.
            assertEquals(Arrays.asList("a_b", "o'k"), criteria(toCriterion("createTime", new DateRangeCriterion(day1, day2)),
                    toCriterion("name", new ExactlyStringCriterion(null))));
            // Matches inside the value and ignores case, so "X" finds axb.
            assertEquals(Arrays.asList("axb"), criteria(toCriterion("name", FuzzyStringCriterion.fuzzyMatch("X"))));
            // With false, a null value matches no row at all.
            assertEquals(Arrays.asList(), criteria(toCriterion("name", new ExactlyStringCriterion(null, false))));
            // A list becomes an in condition, and the quote in o'k is matched as written.
            assertEquals(Arrays.asList("o'k"), criteria(toCriterion("name", Arrays.asList("o'k"))));
            // An array works like the list.
            assertEquals(Arrays.asList("a_b", "axb"), criteria(toCriterion("name", new Object[] {"a_b", "axb"})));
            return null;
        });
    }

    @Test
    public void buildsSqlConditionsThatMatchLiterally() {
        Long a = save(new Item("a_b"));
        Long b = save(new Item("axb"));
        Long c = save(new Item("o'k"));
        // The Java literal holds a single backslash.
        save(new Item("Back\\slash Notes"));
        save(new Item("Backslash"));

        tx(() -> {
            // The underscore is literal, not a one-character wildcard, so a_ finds a_b but not
            // axb.
            assertEquals(Arrays.asList("a_b"), sql("select name from test_item where "
                    + toSqlCriterion("name", new FuzzyStringCriterion("a_", true, FuzzyType.RIGHT_FUZZY, false))));
            // The quote is escaped and case is ignored, so 'K finds o'k.
            assertEquals(Arrays.asList("o'k"), sql("select name from test_item where "
                    + toSqlCriterion("name", FuzzyStringCriterion.fuzzyMatch("'K"))));
            // The backslash is literal, so k\s finds Back\slash Notes but not Backslash.
            assertEquals(Arrays.asList("Back\\slash Notes"), sql("select name from test_item where "
                    + toSqlCriterion("name", FuzzyStringCriterion.fuzzyMatch("k\\s"))));
            // order by id returns axb before o'k, the order they were saved in, whatever the list
            // order.
            assertEquals(Arrays.asList("axb", "o'k"), sql("select name from test_item where name in "
                    + SqlUtils.toInStr(Arrays.asList("o'k", "axb")) + " order by id"));
            // Three placeholders are bound to a, b and c, and PagingParameter(2, 1) keeps only the
            // second of them, axb.
            assertEquals(Arrays.asList("axb"), sql(SqlUtils.appendPageSql("select name from test_item where id in "
                    + SqlUtils.getInSqlString(3) + " order by id", new PagingParameter(2, 1)), a, b, c));
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    private List<String> criteria(Criterion... criterions) {
        // Ordering by id makes the results follow the save order.
        return names(createCriteria(Item.class, criterions).addOrder(Order.asc("id")).list());
    }

    @SuppressWarnings("unchecked")
    private List<String> sql(String sql, Object... params) {
        // A one-column native query returns plain values, read here as names.
        return createSQLQuery(sql, params).list();
    }
}
