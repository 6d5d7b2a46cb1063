/*
 * Immutable sort key; Page lowercases the direction when it joins the keys.
 */
package com.baidu.nmp.base.utils.page;

/**
 * One sort key: a property and its direction.
 */
public class OrderBy {

    public enum OrderType {
        ASC, DESC
    }

    private final String property;

    private final OrderType orderType;

    public OrderBy(String property, OrderType orderType) {
        this.property = property;
        this.orderType = orderType;
    }

    public String property() {
        return property;
    }

    public OrderType orderType() {
        return orderType;
    }

    @Override
    public String toString() {
        // Gives the enum name as written, for example "name DESC".
        return property + " " + orderType;
    }
}
