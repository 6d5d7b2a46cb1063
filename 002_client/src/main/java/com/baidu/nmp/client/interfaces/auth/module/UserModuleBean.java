/*
 * Serializable view of one user's module permissions, built from a UserModule row and its detail
 * rows. The constructor takes the ucid and object version from the row, then maps each detail's
 * module id to the OpType parsed from its code.
 */
package com.baidu.nmp.client.interfaces.auth.module;

import com.baidu.nmp.client.dao.auth.UserModule;
import com.baidu.nmp.client.dao.auth.UserModuleDetail;
import com.baidu.nmp.client.interfaces.auth.OpType;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class UserModuleBean implements Serializable {

	private static final long serialVersionUID = -4580570689323486465L;

	private Long ucid;
	private Map<String, OpType> modulePermissions;
	private Integer objectVersion;

	/**
	 * The no-argument form leaves the ucid, version and permission map all null.
	 */
	public UserModuleBean() {
	}

	/**
	 * A null userModule leaves ucid and objectVersion null, and a null detail list gives an empty
	 * map rather than a null one.
	 */
	public UserModuleBean(UserModule userModule, List<UserModuleDetail> userModuleDetails) {
		if (null != userModule) {
			this.ucid = userModule.getUcid();
			this.objectVersion = userModule.getObjectVersion();
		}
		this.modulePermissions = Maps.newHashMap();
		if (null != userModuleDetails) {
			for (UserModuleDetail d : userModuleDetails) {
				// Duplicate module ids keep the last detail's value, and unknown codes map to
				// OP_TYPE_UNKNOWN.
				this.modulePermissions.put(d.getModuleId(), OpType.getOpTypeFromTypeString(d.getOpType()));
			}
		}
	}

	public Long getUcid() {
		return ucid;
	}

	public void setUcid(Long ucid) {
		this.ucid = ucid;
	}

	public Map<String, OpType> getModulePermissions() {
		return modulePermissions;
	}

	/**
	 * Keeps the caller's map reference without copying it.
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
