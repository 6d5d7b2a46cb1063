/*
 * Collects page metadata, the item list and the sort orders through chained setters, and builds a
 * Page once the required values are present. The value -1 marks a size, number or total that has
 * not been set. toPage rejects any value still at -1 and a missing list. The copy constructors
 * take metadata from an existing Page or PagingInfo but never the list, so setList is always
 * required.
 */
package com.baidu.nmp.base.utils.page;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;

public class PageBuilder<T> {
    private int pageSize = -1;

    private int pageNo = -1;

    private int totalCount = -1;

    private List<T> list;

    private List<OrderBy> orderBys;

    public PageBuilder() {
    }

    /**
     * Copies the sort orders into a new list, so later changes to the source's list do not reach
     * the builder.
     */
    public PageBuilder(Page<?> srcPage) {
        Validate.notNull(srcPage);
        this.pageSize = srcPage.pageSize();
        this.pageNo = srcPage.pageNo();
        this.totalCount = srcPage.totalCount();
        this.orderBys = srcPage.orderBys() == null ? null : new ArrayList<OrderBy>(srcPage
                .orderBys());
    }
    
    /**
     * PagingInfo carries no total, so totalCount stays -1 and must be set before toPage.
     */
    public PageBuilder(PagingInfo pagingInfo) {
        this.pageSize = pagingInfo.pageSize();
        this.pageNo = pagingInfo.pageNo();
        this.orderBys = pagingInfo.orderBys() == null ? null : new ArrayList<OrderBy>(pagingInfo
                .orderBys());
    }

    public PageBuilder<T> setPageSize(int pageSize) {
        Validate.isTrue(pageSize > 0, "pageSize should be greater than 0");
        this.pageSize = pageSize;
        return this;
    }

    public PageBuilder<T> setPageNo(int pageNo) {
        Validate.isTrue(pageNo > 0, "pageNo should be greater than 0");
        this.pageNo = pageNo;
        return this;
    }

    public PageBuilder<T> setTotalCount(int totalCount) {
        Validate.isTrue(totalCount > -1, "totalCount should be greater than -1");
        this.totalCount = totalCount;
        return this;
    }

    public PageBuilder<T> setList(List<T> list) {
        Validate.notNull(list, "list can not be null");
        this.list = list;
        return this;
    }

    public PageBuilder<T> setOrderBys(List<OrderBy> orderBys) {
        Validate.notNull(orderBys, "orderBys can not be null");
        this.orderBys = orderBys;
        return this;
    }

    public Page<T> toPage() {
        validateMandataryParams();

        return new Page<T>(pageSize, pageNo, totalCount, list, orderBys);
    }

    private void validateMandataryParams() {
        // Checks only that values were set: a pageSize or pageNo of 0 copied by a constructor
        // passes here, even though the setters require values above 0.
        Validate.isTrue(pageSize > -1, "pageSize has not been set");
        Validate.isTrue(pageNo > -1, "pageNo has not been set");
        Validate.isTrue(totalCount > -1, "totalCount has not been set");
        Validate.notNull(list, "list has not been set");
    }
}
