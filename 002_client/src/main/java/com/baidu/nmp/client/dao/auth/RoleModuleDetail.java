package com.baidu.nmp.client.dao.auth;

/**
 * This class corresponds to the table 'role_module': one module permission of a role, its op
 * type "r" (read) or "w" (write).
 * 
 */
public class RoleModuleDetail {

    private Long id;

    private Long roleId;

    /**
     * An id of the module tree, such as "acct.role".
     */
    private String moduleId;

    /**
     * Stored as the code "r" or "w". AuthFacadeTest shows that an OP_TYPE_UNKNOWN entry is never
     * inserted.
     */
    private String opType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }
}
