/*
 * Serializable view of one role's module permissions, built from a RoleModule row and its detail
 * rows. The constructor copies the role id and object version, then turns each detail's code into
 * an OpType keyed by module id. Callers then read or replace the map through the accessors.
 */
package com.baidu.nmp.client.interfaces.auth.module;

import com.baidu.nmp.client.dao.auth.RoleModule;
import com.baidu.nmp.client.dao.auth.RoleModuleDetail;
import com.baidu.nmp.client.interfaces.auth.OpType;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RoleModuleBean implements Serializable {

	private static final long serialVersionUID = 4231020876085626191L;

	private Long roleId;
	private Map<String, OpType> modulePermissions;
	private Integer objectVersion;

	/**
	 * Leaves every field, including the permission map, null until it is set.
	 */
	public RoleModuleBean() {
	}

	/**
	 * Either argument may be null. A null role leaves roleId and objectVersion null, and a null
	 * detail list leaves an empty map. The map is therefore non-null right after this constructor.
	 */
	public RoleModuleBean(RoleModule roleModule, List<RoleModuleDetail> roleModuleDetails) {
		if (null != roleModule) {
			this.roleId = roleModule.getRoleId();
			this.objectVersion = roleModule.getObjectVersion();
		}
		this.modulePermissions = Maps.newHashMap();
		if (null != roleModuleDetails) {
			for (RoleModuleDetail d : roleModuleDetails) {
				// A later detail with the same module id overwrites an earlier one, and an
				// unrecognized code such as "x" becomes OP_TYPE_UNKNOWN.
				this.modulePermissions.put(d.getModuleId(), OpType.getOpTypeFromTypeString(d.getOpType()));
			}
		}
	}

	public Long getRoleId() {
		return roleId;
	}

	public void setRoleId(Long roleId) {
		this.roleId = roleId;
	}

	public Map<String, OpType> getModulePermissions() {
		return modulePermissions;
	}

	/**
	 * Stores the given map reference as it is, so a later change to the caller's map shows through
	 * this bean.
	 */
	public void setModulePermissions(Map<String, OpType> modulePermissions) {
		this.modulePermissions = modulePermissions;
	}

	public Integer getObjectVersion() {
		return objectVersion;
	}

	public void setObjectVersion(Integer objectVersion) {
		this.objectVersion = objectVersion;
	}

}
