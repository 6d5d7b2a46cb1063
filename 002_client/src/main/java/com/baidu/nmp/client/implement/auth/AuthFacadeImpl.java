/*
 * Validates arguments for authentication and permission calls, then delegates each call to one of
 * four setter-injected services. URL checks go to UrlService, module lookups to ModuleService,
 * permission reads and writes to ModulePermissionService, and advertiser-agent checks to
 * AgentRelationService. Validation failures surface as IllegalArgumentException from commons-lang
 * Validate before any service is called. Permission writes first confirm through ModuleService
 * that every module id in the map exists, so one unknown id aborts the whole write. Each service
 * must be set before the methods that use it are called.
 */
package com.baidu.nmp.client.implement.auth;

import com.baidu.nmp.client.interfaces.auth.AgentRelationService;
import com.baidu.nmp.client.interfaces.auth.AuthFacade;
import com.baidu.nmp.client.interfaces.auth.OpType;
import com.baidu.nmp.client.interfaces.auth.module.ModuleInfo;
import com.baidu.nmp.client.interfaces.auth.module.ModulePermissionService;
import com.baidu.nmp.client.interfaces.auth.module.ModuleService;
import com.baidu.nmp.client.interfaces.auth.module.RoleModuleBean;
import com.baidu.nmp.client.interfaces.auth.module.UserModuleBean;
import com.baidu.nmp.client.interfaces.auth.url.UrlInfo;
import com.baidu.nmp.client.interfaces.auth.url.UrlService;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;

/**
 * 登陆认证相关api实现
 */
public class AuthFacadeImpl implements AuthFacade {

    /**
     * Used only by canUserOperateAsAder and getOperableContractLines.
     */
    private AgentRelationService agentRelationService;
    
    private UrlService urlService;

    private ModuleService moduleService;

    private ModulePermissionService modulePermissionService;

    public UrlService getUrlService() {
        return urlService;
    }

    public void setUrlService(UrlService urlService) {
        this.urlService = urlService;
    }

    public ModuleService getModuleService() {
        return moduleService;
    }

    public void setModuleService(ModuleService moduleService) {
        this.moduleService = moduleService;
    }

    public ModulePermissionService getModulePermissionService() {
        return modulePermissionService;
    }

    public void setModulePermissionService(ModulePermissionService modulePermissionService) {
        this.modulePermissionService = modulePermissionService;
    }

    public AgentRelationService getAgentRelationService() {
		return agentRelationService;
	}

	public void setAgentRelationService(AgentRelationService agentRelationService) {
		this.agentRelationService = agentRelationService;
	}
	
	/**
     * 判断一个访问的url是否需要进行权限验证
     * 
     * @param url 需要验证的url
     * @return true：需要验证；否则 ：不需要
     */
    public boolean needAuthentication(String url) {
        // Only null is rejected here, so an empty string reaches the service, whereas the other
        // URL methods reject it too.
        Validate.notNull(url, "url can not be null");
        return urlService.needAuthentication(url);
    }

    /**
     * 判断当前用户是否有权限访问制定的url
     * 
     * @param userId 用户ID
     * @param aderId 广告主ID
     * @param url 需要判断权限的URL
     * @param failMsg 失败消息
     * @return true ：有权限；否则没有权限
     */
    public boolean canUserAccessTheUrl(Long userId, Long aderId, String url, StringBuffer failMsg) {
        // aderId is not checked and may be null; failMsg is handed to the service unchanged.
        Validate.notNull(userId, "userId can not be null");
        Validate.notEmpty(url, "url can not be null");
        return urlService.canUserAccessTheUrl(userId, aderId, url, failMsg);
    }

    public UrlInfo getUrlInfoByUrl(String url) {
        Validate.notEmpty(url, "url can not be null");
        return urlService.getUrlInfoByUrl(url);
    }

    public ModuleInfo getModuleById(String id) {
        Validate.notEmpty(id, "module id can not be null");
        return moduleService.getModuleById(id);
    }

    public Map<String, ModuleInfo> getAllModules() {
        return moduleService.getAllModules();
    }

    public List<ModuleInfo> getModuleTree() {
        return moduleService.getModuleTree();
    }

    public void setRoleModulePermission(RoleModuleBean roleModule) {
        Validate.notNull(roleModule, "can not set null roleModulePermission");
        Validate.notNull(roleModule.getRoleId(), "role id can not be null");
        // A null permission map skips the existence check and is passed on as is. An empty map
        // also passes, since isAllModuleAvailable treats it as valid.
        if (null != roleModule.getModulePermissions()
                && !isAllModuleAvailable(roleModule.getModulePermissions().keySet())) {
            throw new IllegalArgumentException("module not exist");
        }
        modulePermissionService.setRoleModulePermission(roleModule);
    }

    public RoleModuleBean getRoleModulePermissions(Long roleId) {
        Validate.notNull(roleId, "role id can not be null");
        return modulePermissionService.getRoleModulePermissions(roleId);
    }

    public void setUserModulePermission(UserModuleBean userModule) {
        Validate.notNull(userModule, "can not set null userModulePermission");
        Validate.notNull(userModule.getUcid(), "user id can not be null");
        if (null != userModule.getModulePermissions()
                && !isAllModuleAvailable(userModule.getModulePermissions().keySet())) {
            throw new IllegalArgumentException("module not exist");
        }
        modulePermissionService.setUserModulePermission(userModule);
    }

    @Override 
    public void setUsersModulePermissions(Map<String, OpType> modulePermissions, List<Long> ucids,
    		List<Integer> objectVersions) {
    	// Unlike the single-user setter, neither ucids nor objectVersions is validated here, and
    	// all three arguments are forwarded to the service.
    	if (null != modulePermissions && !isAllModuleAvailable(modulePermissions.keySet())) {
            throw new IllegalArgumentException("module not exist");
        }
    	modulePermissionService.setUsersModulePermissions(modulePermissions, ucids, objectVersions);
    }
    
    /**
     * Only userId is required; aderId is forwarded as given, possibly null.
     */
    public UserModuleBean getUserModulePermissionsInCache(Long userId, Long aderId) {
        Validate.notNull(userId, "user id can not be null");
        return modulePermissionService.getUserModulePermissionsInCache(userId, aderId);
    }

    public UserModuleBean getUserModulePermissionsByUcid(Long userId) {
        Validate.notNull(userId, "user id can not be null");
        return modulePermissionService.getUserModulePermissionsByUcid(userId);
    }

    public List<UserModuleBean> getUsersModulePermissions(List<Long> ucids) {
        // Validate.notEmpty rejects both a null and an empty list.
        Validate.notEmpty(ucids, "user ids can not be null");
        return modulePermissionService.getUsersModulePermissions(ucids);
    }

    public void clearUserPermissionCache(Long ucid) {
        Validate.notNull(ucid, "user id can not be null");
        modulePermissionService.clearUserPermissionCache(ucid);
    }

    /**
     * Only roleId is checked; ucids is forwarded without validation.
     */
    public void setUsersPermissionsSameAsRole(List<Long> ucids, Long roleId) {
        Validate.notNull(roleId, "role id can not be null");
        modulePermissionService.setUsersPermissionsSameAsRole(ucids, roleId);
    }

    public boolean canUserOperateAsAder(Long userId, Long aderId, StringBuffer failMsg) {
        // aderId may be null here, while getOperableContractLines requires it.
        Validate.notNull(userId, "user id can not be null");

        return agentRelationService.canUserOperateAsAder(userId, aderId, failMsg);
    }

    private boolean isAllModuleAvailable(Collection<String> moduleIds) {
        // Null or empty ids count as available. Each id costs one getModuleById call, and the loop
        // stops at the first id with no module. Example: {"a","b"} with "b" unknown returns false
        // after two lookups.
        if (null == moduleIds || moduleIds.isEmpty()) {
            return true;
        }

        for (String moduleId : moduleIds) {
            if (null == moduleService.getModuleById(moduleId)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public List<Long> getOperableContractLines(Long userId, Long aderId) {
        Validate.notNull(userId, "user id can not be null");
        Validate.notNull(aderId, "ader id can not be null");

        return agentRelationService.getOperableContractLines(userId, aderId);
    }
}
