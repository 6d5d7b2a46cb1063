/*
 * Single entry point for authorization: advertiser checks, URL access checks, the module tree, and
 * role and user module permissions, including a per-user cache. Checks that can refuse append
 * their reason to a caller-supplied StringBuffer. A caller therefore creates the buffer before the
 * call and reads it after a false result.
 */
package com.baidu.nmp.client.interfaces.auth;

import com.baidu.nmp.client.interfaces.auth.module.ModuleInfo;
import com.baidu.nmp.client.interfaces.auth.module.RoleModuleBean;
import com.baidu.nmp.client.interfaces.auth.module.UserModuleBean;
import com.baidu.nmp.client.interfaces.auth.url.UrlInfo;

import java.util.List;
import java.util.Map;

public interface AuthFacade {

	/*---- 公共模块 ----*/
	boolean canUserOperateAsAder(Long userUcid, Long aderUcid, StringBuffer refuseReasonBuffer);

	/*---- URL权限控制 ----*/
	boolean needAuthentication(String url);

	/**
	 * Uses the same refusal-buffer convention as canUserOperateAsAder, but scopes the check to one
	 * URL for the given user and advertiser.
	 */
	boolean canUserAccessTheUrl(Long userUcid, Long aderUcid, String url, StringBuffer refuseReasonBuffer);

	UrlInfo getUrlInfoByUrl(String url);

	/*---- 	权限展示树	----*/
	ModuleInfo getModuleById(String moduleId);

	Map<String, ModuleInfo> getAllModules();

	List<ModuleInfo> getModuleTree();

	/*---- 角色权限相关 ----*/
	void setRoleModulePermission(RoleModuleBean rm);

	RoleModuleBean getRoleModulePermissions(Long roleId);

	/*----用户权限维护相关----*/
	void setUserModulePermission(UserModuleBean um);

	/**
	 * Takes a list of object versions beside the ucid list, unlike the AuthApiManager method of
	 * the same name.
	 */
	void setUsersModulePermissions(Map<String, OpType> modulePermissions, List<Long> ucids, List<Integer> objectVersions);

	/**
	 * Unlike getUserModulePermissionsByUcid, this also takes an aderUcid and reads the cache;
	 * clearUserPermissionCache is the method here for dropping a user's cached entry.
	 */
	UserModuleBean getUserModulePermissionsInCache(Long ucid, Long aderUcid);

	UserModuleBean getUserModulePermissionsByUcid(Long ucid);

	List<UserModuleBean> getUsersModulePermissions(List<Long> ucids);

	/*----用户权限维护相关----*/
	void clearUserPermissionCache(Long ucid);

	void setUsersPermissionsSameAsRole(List<Long> ucids, Long roleId);

	List<Long> getOperableContractLines(Long userUcid, Long aderUcid);

}
