/*
 * Exposes module-permission management as AuthApiResponse envelopes. Each public method validates
 * its input, converts between permission strings and OpType values, and delegates to ModuleService
 * or AuthApiManager. Both collaborators are fetched from the Spring context through
 * ApplicationContextUtils the first time they are needed and then kept in fields, so later calls
 * reuse them. Failures come back as retCode -1 with a message rather than as exceptions. Success
 * is retCode 0 with "success" and an optional result.
 */
package com.baidu.nmp.client.implement.auth;

import com.baidu.nmp.base.utils.json.JsonUtils;
import com.baidu.nmp.base.utils.spring.ApplicationContextUtils;
import com.baidu.nmp.client.interfaces.auth.AuthApiFacade;
import com.baidu.nmp.client.interfaces.auth.AuthApiManager;
import com.baidu.nmp.client.interfaces.auth.OpType;
import com.baidu.nmp.client.interfaces.auth.module.ModuleNode;
import com.baidu.nmp.client.interfaces.auth.module.ModuleService;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

public class AuthApiFacadeImpl implements AuthApiFacade {

    /**
     * Null until first needed; it is then filled from the application context and kept.
     */
    private ModuleService moduleService;

    private AuthApiManager authApiManager;

    /*
    * (non-Javadoc)
    * 
    * @see
    * com.baidu.nmp.client.interfaces.auth.AuthApiFacade#getModuleTreeJson()
    */
    @SuppressWarnings("unchecked")
    @Override
    public AuthApiResponse getModuleTreeJson() {
        if (null == moduleService) {
            moduleService = ApplicationContextUtils.getBeanOfType(ModuleService.class);
        }
        List<ModuleNode> modules = moduleService.getModuleNodes();
        // The module list is serialized to a JSON string, and that string is the response result.
        return makeSucessResult(JsonUtils.toJson(modules));
    }

    /*
    * (non-Javadoc)
    * 
    * @see com.baidu.nmp.client.interfaces.auth.AuthApiFacade#
    * setRoleModulePermission(java.util.Map, java.lang.Long)
    */
    @SuppressWarnings("unchecked")
    @Override
    public AuthApiResponse setRoleModulePermission(Map<String, String> modulePermissions, Long roleId) {
        // A null map is refused, but an empty map passes, because isAllModuleAvailable accepts an
        // empty key set; an empty permission set therefore reaches authApiManager.
        if (null == modulePermissions || null == roleId) {
            return makeErrorResult("角色id和权限不能为空");
        }
        if (!isAllModuleAvailable(modulePermissions.keySet())) {
            return makeErrorResult("权限包含不存在的模块");
        }
        Map<String, OpType> permissions = Maps.newHashMap();
        for (Map.Entry<String, String> e : modulePermissions.entrySet()) {
            OpType ot = OpType.getOpTypeFromTypeString(e.getValue());
            // Both an unparsable string and OP_TYPE_UNKNOWN are refused, and one bad value aborts
            // the call before anything is written.
            if (null == ot || OpType.OP_TYPE_UNKNOWN.equals(ot)) {
                return makeErrorResult("权限等级非法");
            }
            permissions.put(e.getKey(), ot);
        }

        if (null == authApiManager) {
            authApiManager = ApplicationContextUtils.getBeanOfType(AuthApiManager.class);
        }
        authApiManager.setRoleModulePermission(permissions, roleId);
        return makeSucessResult(null);
    }

    /*
    * (non-Javadoc)
    * 
    * @see com.baidu.nmp.client.interfaces.auth.AuthApiFacade#
    * getRoleModulePermissions(java.lang.Long)
    */
    @Override
    public AuthApiResponse getRoleModulePermissions(Long roleId) {
        if (null == roleId) {
            return makeErrorResult("角色id不能为空");
        }
        if (null == authApiManager) {
            authApiManager = ApplicationContextUtils.getBeanOfType(AuthApiManager.class);
        }
        Map<String, OpType> permissions = authApiManager.getRoleModulePermissions(roleId);
        Map<String, String> result = Maps.newHashMap();
        // OpType values are turned back into their strings; a null or empty map from the manager
        // gives an empty map inside a success response.
        if (!CollectionUtils.isEmpty(permissions)) {
            for (Map.Entry<String, OpType> e : permissions.entrySet()) {
                result.put(e.getKey(), e.getValue().getOpType());
            }
        }
        return makeSucessResult(result);
    }

    /*
    * (non-Javadoc)
    * 
    * @see com.baidu.nmp.client.interfaces.auth.AuthApiFacade#
    * setUsersModulePermissions(java.util.Map, java.util.List)
    */
    @SuppressWarnings("unchecked")
    @Override
    public AuthApiResponse setUsersModulePermissions(Map<String, String> modulePermissions, List<Long> ucids) {
        if (null == modulePermissions || CollectionUtils.isEmpty(ucids)) {
            return makeErrorResult("用户id和权限不能为空");
        }
        if (!isAllModuleAvailable(modulePermissions.keySet())) {
            return makeErrorResult("权限包含不存在的模块");
        }
        Map<String, OpType> permissions = Maps.newHashMap();
        for (String key : modulePermissions.keySet()) {
            OpType ot = OpType.getOpTypeFromTypeString(modulePermissions.get(key));
            // Unlike setRoleModulePermission, only a null OpType is refused here, so
            // OP_TYPE_UNKNOWN is passed on to authApiManager.
            if (null == ot) {
                return makeErrorResult("权限等级非法");
            }
            permissions.put(key, ot);
        }

        if (null == authApiManager) {
            authApiManager = ApplicationContextUtils.getBeanOfType(AuthApiManager.class);
        }
        authApiManager.setUsersModulePermissions(permissions, ucids);
        return makeSucessResult(null);
    }

    /*
    * (non-Javadoc)
    * 
    * @see com.baidu.nmp.client.interfaces.auth.AuthApiFacade#
    * getUsersModulePermissions(java.util.List)
    */
    @Override
    public AuthApiResponse getUsersModulePermissions(List<Long> ucids) {
        if (CollectionUtils.isEmpty(ucids)) {
            return makeErrorResult("用户id不能为空");
        }
        if (null == authApiManager) {
            authApiManager = ApplicationContextUtils.getBeanOfType(AuthApiManager.class);
        }
        // The manager receives the whole id list and returns a single map, which is converted the
        // same way as for a role.
        Map<String, OpType> permissions = authApiManager.getUsersModulePermissions(ucids);
        Map<String, String> result = Maps.newHashMap();
        if (!CollectionUtils.isEmpty(permissions)) {
            for (Map.Entry<String, OpType> e : permissions.entrySet()) {
                result.put(e.getKey(), e.getValue().getOpType());
            }
        }
        return makeSucessResult(result);
    }

    // /////////////////////////////
    // 私有业务辅助接口

    private AuthApiResponse makeSucessResult(Object result) {
        AuthApiResponse rsp = new AuthApiResponse();
        // Code 0 means success; result may be null for the set operations.
        rsp.setRetCode(0);
        rsp.setMsg("success");
        rsp.setResult(result);
        return rsp;
    }

    private AuthApiResponse makeErrorResult(String msg) {
        AuthApiResponse rsp = new AuthApiResponse();
        // Code -1 means failure; result is left unset.
        rsp.setRetCode(-1);
        rsp.setMsg(msg);
        return rsp;
    }

    private boolean isAllModuleAvailable(Collection<String> moduleIds) {
        // The lookup runs before the empty check, so even an empty call loads ModuleService.
        if (null == moduleService) {
            moduleService = ApplicationContextUtils.getBeanOfType(ModuleService.class);
        }
        if (null == moduleIds || moduleIds.isEmpty()) {
            // A null or empty set counts as all modules available.
            return true;
        }
        for (String moduleId : moduleIds) {
            // One unknown module id makes the whole set fail.
            if (null == moduleService.getModuleById(moduleId)) {
                return false;
            }
        }
        return true;
    }
}
