/*
 * Stores and reads module permissions for roles and users. It mirrors the permission methods of
 * AuthFacade and adds queries for the module ids that users and roles use.
 */
package com.baidu.nmp.client.interfaces.auth.module;

import com.baidu.nmp.client.interfaces.auth.OpType;

import java.util.List;
import java.util.Map;

public interface ModulePermissionService {

	void setRoleModulePermission(RoleModuleBean rm);

	RoleModuleBean getRoleModulePermissions(Long roleId);

	void setUserModulePermission(UserModuleBean um);

	void setUsersModulePermissions(Map<String, OpType> modulePermissions, List<Long> ucids, List<Integer> objectVersions);

	UserModuleBean getUserModulePermissionsInCache(Long ucid, Long aderUcid);

	UserModuleBean getUserModulePermissionsByUcid(Long ucid);

	List<UserModuleBean> getUsersModulePermissions(List<Long> ucids);

	void clearUserPermissionCache(Long ucid);

	List<String> getAllUserUsedModule();

	List<String> getAllRoleUsedModule();

	/**
	 * Takes a role id and a batch of users, so the role's permission set is the source applied to
	 * each listed ucid.
	 */
	void setUsersPermissionsSameAsRole(List<Long> ucids, Long roleId);

}
