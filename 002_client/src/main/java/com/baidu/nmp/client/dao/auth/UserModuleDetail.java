package com.baidu.nmp.client.dao.auth;

/**
 * This class corresponds to the table 'user_module': one module permission of a user, its op
 * type "r" (read) or "w" (write).
 * 
 */
public class UserModuleDetail {

    private Long id;

    /**
     * The user whose permission this row is.
     */
    private Long ucid;

    private String moduleId;

    /**
     * Stored as the code "r" or "w". An OP_TYPE_UNKNOWN entry never gets a row.
     */
    private String opType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUcid() {
        return ucid;
    }

    public void setUcid(Long ucid) {
        this.ucid = ucid;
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
