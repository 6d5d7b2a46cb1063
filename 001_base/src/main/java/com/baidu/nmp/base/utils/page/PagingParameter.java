/*
 * Holds a paging request with a non-negative page number and size and its own growable list of
 * sort orders. Both constructors copy the given orders into that list. orderBys exposes a
 * read-only view of it, and addOrderBy is the only way to append.
 */
package com.baidu.nmp.base.utils.page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * 分页参数
 * 
 */
public class PagingParameter implements PagingInfo {
    private int pageNo;

    private final int pageSize;

    private List<OrderBy> orderBys = new ArrayList<OrderBy>();

    public PagingParameter(int pageNo, int pageSize, List<OrderBy> orderBys) {
        Validate.isTrue(pageNo >= 0, "pageNo should be greater than or equal 0");
        Validate.isTrue(pageSize >= 0, "pageSize should be greater than or equal 0");
        Validate.notNull(orderBys, "orderBys is null");

        this.pageNo = pageNo;
        this.pageSize = pageSize;
        // Because of the copy, later changes to the caller's list do not alter this parameter.
        this.orderBys = new ArrayList<OrderBy>(orderBys);
    }

    public PagingParameter(int pageNo, int pageSize, OrderBy... orderBys) {
        Validate.isTrue(pageNo >= 0, "pageNo should be greater than or equal 0");
        Validate.isTrue(pageSize >= 0, "pageSize should be greater than or equal 0");
        Validate.notNull(orderBys, "orderBys is null");

        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.orderBys = new ArrayList<OrderBy>();
        for (OrderBy ob : orderBys) {
            this.orderBys.add(ob);
        }
    }

    @Override
    public int pageSize() {
        return pageSize;
    }

    @Override
    public int pageNo() {
        return pageNo;
    }

    @Override
    public List<OrderBy> orderBys() {
        // The view is live, so orders added later through addOrderBy appear in it, but callers
        // cannot modify it.
        return Collections.unmodifiableList(orderBys);
    }

    public void addOrderBy(OrderBy orderBy) {
        Validate.notNull(orderBy, "orderBy is null");

        this.orderBys.add(orderBy);

    }

}
