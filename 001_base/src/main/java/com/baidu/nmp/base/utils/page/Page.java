package com.baidu.nmp.base.utils.page;

import java.util.List;

/**
 * One page of results with the paging request it answers.
 */
public class Page<T> implements PagingInfo {

    private final int pageSize;

    private final int pageNo;

    private final int totalCount;

    private final List<T> list;

    private final List<OrderBy> orderBys;

    public Page(int pageSize, int pageNo, int totalCount, List<T> list, List<OrderBy> orderBys) {
        this.pageSize = pageSize;
        this.pageNo = pageNo;
        this.totalCount = totalCount;
        this.list = list;
        this.orderBys = orderBys;
    }

    @Override
    public int pageSize() {
        return pageSize;
    }

    @Override
    public int pageNo() {
        return pageNo;
    }

    public int totalCount() {
        return totalCount;
    }

    public List<T> list() {
        return list;
    }

    @Override
    public List<OrderBy> orderBys() {
        return orderBys;
    }

    /**
     * The ceiling of totalCount / pageSize.
     */
    public int totalPages() {
        // For example, totalCount 5 and pageSize 2 give (5 + 1) / 2 = 3. A pageSize of 0 gives 0
        // instead of dividing by zero.
        return pageSize == 0 ? 0 : (totalCount + pageSize - 1) / pageSize;
    }

    /**
     * The sort properties joined by commas, as PagingParameterBean.orderBy reads them.
     */
    public String toOrderByPropertyString() {
        return joinOrderBys(true);
    }

    /**
     * The sort directions joined by commas, as PagingParameterBean.order reads them.
     */
    public String toOrderByTypeString() {
        return joinOrderBys(false);
    }

    /**
     * A null or empty orderBys list gives "".
     */
    private String joinOrderBys(boolean property) {
        StringBuilder sb = new StringBuilder();
        if (orderBys != null) {
            for (OrderBy ob : orderBys) {
                // A comma goes before each entry after the first, giving for example "name,id".
                sb.append(sb.length() == 0 ? "" : ",");
                // Directions come out in lower case, e.g. "desc,asc".
                sb.append(property ? ob.property() : ob.orderType().name().toLowerCase());
            }
        }
        return sb.toString();
    }
}
