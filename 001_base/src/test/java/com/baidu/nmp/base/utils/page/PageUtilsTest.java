/*
 * Checks how front-end paging input becomes a PagingParameter and then a Page whose order is shown
 * to the front end again. Comma-separated order types and property names are paired by position,
 * front-end names are renamed through a map, and a default order fills blank input. PageBuilder
 * derives the page count. The last three tests pin inputs that raise IllegalArgumentException.
 */
package com.baidu.nmp.base.utils.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PageUtilsTest {

    private static final Map<String, String> FE2DOMAIN = Collections.singletonMap("name", "userName");

    private static PagingParameterBean bean(String order, String orderBy) {
        PagingParameterBean bean = new PagingParameterBean();
        bean.setPageNo(2);
        bean.setPageSize(20);
        bean.setOrder(order);
        bean.setOrderBy(orderBy);
        return bean;
    }

    @Test
    public void frontEndOrderIsRenamedAndComesBackOnThePage() {
        // ASC pairs with name, which FE2DOMAIN renames to userName; desc pairs with time, which
        // has no entry and keeps its name; the default id DESC goes unused.
        PagingParameter param = PageUtils.convert2PagingParameter(bean("ASC,desc", "name,time"),
                new OrderBy("id", OrderBy.OrderType.DESC), FE2DOMAIN);
        assertEquals(2, param.pageNo());
        assertEquals(20, param.pageSize());
        assertEquals("userName", param.orderBys().get(0).property());
        assertEquals(OrderBy.OrderType.ASC, param.orderBys().get(0).orderType());
        assertEquals("time", param.orderBys().get(1).property());

        Page<String> page = new PageBuilder<String>(param).setTotalCount(45)
                .setList(Arrays.asList("a", "b")).toPage();
        // 45 items at 20 per page make 2.25 pages, rounded up to 3.
        assertEquals(3, page.totalPages());
        Page<String> fePage = PageUtils.replaceOrderByAttributeName(page,
                Collections.singletonMap("userName", "name"));
        assertEquals("name,time", fePage.toOrderByPropertyString());
        // Types come back in lower case even though the input said ASC.
        assertEquals("asc,desc", fePage.toOrderByTypeString());
        assertEquals(Arrays.asList("a", "b"), fePage.list());
        assertEquals(45, fePage.totalCount());
    }

    @Test
    public void blankOrderTakesTheDefaultWithoutTouchingTheCallersBean() {
        PagingParameterBean bean = bean(null, " ");
        List<OrderBy> orderBys = PageUtils.convert2PagingParameter(bean,
                new OrderBy("name", OrderBy.OrderType.DESC), FE2DOMAIN).orderBys();
        assertEquals("userName", orderBys.get(0).property());
        assertEquals(OrderBy.OrderType.DESC, orderBys.get(0).orderType());
        assertNull(bean.getOrder());
        // A page with no orders prints an empty type string rather than failing.
        assertEquals("", new Page<String>(10, 1, 0, Collections.<String>emptyList(),
                Collections.<OrderBy>emptyList()).toOrderByTypeString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unmatchedOrderAndOrderByAreRefused() {
        // One type cannot be paired with two properties.
        bean("asc", "name,time").toPagingParameter();
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownOrderTypeIsRefused() {
        // Only asc and desc, in either case, are accepted.
        bean("up", "name").toPagingParameter();
    }

    @Test(expected = IllegalArgumentException.class)
    public void pageWithoutListIsRefused() {
        // The builder has its counts but no list.
        new PageBuilder<String>().setPageNo(1).setPageSize(10).setTotalCount(0).toPage();
    }
}
