/*
 * Reads and writes module permission maps, with each module id mapped to an OpType, either for one
 * role or for a batch of users.
 */
package com.baidu.nmp.client.interfaces.auth;

import java.util.List;
import java.util.Map;

public interface AuthApiManager {

	/*---- 角色组权限维护api,与角色组关联 ----*/
	void setRoleModulePermission(Map<String, OpType> modulePermissions, Long roleId);

	Map<String, OpType> getRoleModulePermissions(Long roleId);

	/*---- 用户权限维护api,与用户关联 ----*/
	void setUsersModulePermissions(Map<String, OpType> modulePermissions, List<Long> ucids);
	
	Map<String, OpType> getUsersModulePermissions(List<Long> ucids);
	
}
