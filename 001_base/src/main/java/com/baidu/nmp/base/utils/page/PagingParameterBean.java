/*
 * Binds raw paging input held as strings and ints and converts it to a PagingParameter. order
 * holds the sort directions and orderBy holds the property names; after both are split on commas
 * they are matched by position. toPagingParameter parses the orders and then relies on
 * PagingParameter to reject a negative page number or size.
 */
package com.baidu.nmp.base.utils.page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 分页信息的绑定类，order与orderBy均以逗号分隔
 * 
 */
public class PagingParameterBean {

    private String order;

    private String orderBy;

    private int pageNo;

    private int pageSize;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    private List<OrderBy> toPagingParameterOrderBy() {
        // If both are blank there is no ordering. If only one is blank, the lists count as
        // unmatched.
        if (StringUtils.isBlank(order) && StringUtils.isBlank(orderBy)) {
            return Collections.emptyList();
        } else {
            // StringUtils.split drops empty tokens, so "asc,,desc" gives two types before the
            // counts are compared.
            String[] types = StringUtils.split(order, ',');
            String[] properties = StringUtils.split(orderBy, ',');
            if (StringUtils.isBlank(order) || StringUtils.isBlank(orderBy) || types.length != properties.length) {
                throw new IllegalArgumentException("unmatched order and orderBy ["
                        + order + "],[" + orderBy + "]");
            }

            List<OrderBy> obs = new ArrayList<OrderBy>();

            OrderBy.OrderType orderType;
            for (int i = 0; i < types.length; i++) {

                String type = types[i];

                // Directions are matched case-insensitively but not trimmed, so " desc" after a
                // comma and a space throws.
                if ("asc".equalsIgnoreCase(type)) {
                    orderType = OrderBy.OrderType.ASC;
                } else if ("desc".equalsIgnoreCase(type)) {
                    orderType = OrderBy.OrderType.DESC;
                } else {
                    throw new IllegalArgumentException("Unknow order type:" + type);
                }

                // For example, order "asc,desc" with orderBy "name,time" yields name ASC, then
                // time DESC; property names are not trimmed.
                obs.add(new OrderBy(properties[i], orderType));
            }

            return obs;
        }
    }

    public PagingParameter toPagingParameter() {

        List<OrderBy> obs = toPagingParameterOrderBy();
        return new PagingParameter(pageNo, pageSize, obs);
    }

    @Override
    public String toString() {
        return "PagingParameterBean [order=" + order + ", orderBy=" + orderBy
                + ", pageNo=" + pageNo + ", pageSize=" + pageSize + "]";
    }

}
