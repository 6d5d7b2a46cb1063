/*
 * Lists the user roles, each pairing a numeric id with a Chinese display name and a flag marking
 * inner users, and maps an id back to its role.
 */
package com.baidu.nmp.client.implement.user;

public enum Role {
    /**
     * 用户角色枚举.
     */
    SYSADMIN(1L, "系统管理员", true),
    ADADMIN(2L, "广告管理员", true),
    SYSVIEW(3L, "系统查看用户", true),
    AGENT(4L, "代理商", false),
    ADVERTISER(5L, "广告主", false),
    AGENCY_CUSTOMER_MANAGER(6L, "代理客户经理", false),
    ALL_IN_ONE_USER(7L, "一站式平台用户", false),
    PRODUCT_MANAGER(8L, "产品经理", true),
    CUSTOMER_MANAGER(9L, "客户经理", true),
    MCC_USER(10L, "MCC用户", false),
    SEM_ADER(11L, "中小广告主", false),
    ;

    private Long id;
    private String chineseName;
    private boolean isInnerUser;

    private Role(Long id, String chineseName, boolean isInnerUser) {
        this.id = id;
        this.chineseName = chineseName;
        this.isInnerUser = isInnerUser;
    }

    public Long getId() {
        return id;
    }

    public String getChineseName() {
        return chineseName;
    }

    public boolean isInnerUser() {
        return isInnerUser;
    }

    /**
     * Scans values() in declaration order and compares ids with equals. A null id returns null,
     * while an id with no matching constant, such as 12, throws IllegalArgumentException instead
     * of returning null.
     */
    public static Role parseRole(Long id) {
        if(id == null) {
            return null;
        }
        for (Role role : Role.values()) {
            if (role.getId().equals(id)) {
                return role;
            }
        }
        throw new IllegalArgumentException("can not parse role from " + id);
    }
}
