/*
 * Writes and reads module permission maps for a single role or for a group of users through the
 * injected ModulePermissionService, which must be set before any call. Each write loads the stored
 * bean, creates one when none exists, replaces its whole map and saves it, inside a transaction
 * that rolls back on any Throwable. The group read folds each user's map into one map. In that map
 * a module keeps a concrete OpType only when every requested user has the same value for it.
 */
package com.baidu.nmp.client.implement.auth;

import com.baidu.nmp.client.interfaces.auth.AuthApiManager;
import com.baidu.nmp.client.interfaces.auth.OpType;
import com.baidu.nmp.client.interfaces.auth.module.ModulePermissionService;
import com.baidu.nmp.client.interfaces.auth.module.RoleModuleBean;
import com.baidu.nmp.client.interfaces.auth.module.UserModuleBean;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * auth api manager
 *
 */
public class AuthApiManagerImpl implements AuthApiManager {

    private ModulePermissionService modulePermissionService;

    public ModulePermissionService getModulePermissionService() {
        return modulePermissionService;
    }

    public void setModulePermissionService(ModulePermissionService modulePermissionService) {
        this.modulePermissionService = modulePermissionService;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Throwable.class })
    public void setRoleModulePermission(Map<String, OpType> modulePermissions, Long roleId) {
        // The stored bean is reused when present, so it is saved back rather than replaced by a
        // fresh one. Its map is overwritten wholesale, not merged, so modules missing from
        // modulePermissions are dropped.
        RoleModuleBean rmb = modulePermissionService.getRoleModulePermissions(roleId);

        if (null == rmb) {
            rmb = new RoleModuleBean();
            rmb.setRoleId(roleId);
        }
        rmb.setModulePermissions(modulePermissions);
        modulePermissionService.setRoleModulePermission(rmb);
    }

    @Override
    @Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
    public Map<String, OpType> getRoleModulePermissions(Long roleId) {
        RoleModuleBean rmb = modulePermissionService.getRoleModulePermissions(roleId);
        if (null != rmb) {
            return rmb.getModulePermissions();
        }
        // Returns null, not an empty map, when the role has no stored record.
        return null;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Throwable.class })
    public void setUsersModulePermissions(Map<String, OpType> modulePermissions, List<Long> ucids) {
        List<UserModuleBean> umbs = modulePermissionService.getUsersModulePermissions(ucids);

        // Indexes the stored beans by ucid so each requested user can be matched directly. Users
        // without a record get a new bean below, and every bean receives the same map instance and
        // is saved one by one.
        Map<Long, UserModuleBean> umbMap = Maps.newHashMap();
        if (!CollectionUtils.isEmpty(umbs)) {
            for (UserModuleBean umb : umbs) {
                umbMap.put(umb.getUcid(), umb);
            }
        }

        for (Long ucid : ucids) {
            UserModuleBean umb = umbMap.get(ucid);
            if (null == umb) {
                umb = new UserModuleBean();
                umb.setUcid(ucid);
            }
            umb.setModulePermissions(modulePermissions);
            modulePermissionService.setUserModulePermission(umb);
        }

    }

    @Override
    @Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
    public Map<String, OpType> getUsersModulePermissions(List<Long> ucids) {
        List<UserModuleBean> umbs = modulePermissionService.getUsersModulePermissions(ucids);
        if (!CollectionUtils.isEmpty(umbs)) {
            Map<String, OpType> result = Maps.newHashMap();

            //合并用户的权限为用户组的权限
            Set<String> usedModules = Sets.newHashSet();
            for (UserModuleBean umb : umbs) {
                usedModules.addAll(umb.getModulePermissions().keySet());
            }

            for (String moduleId : usedModules) {
                // ucids.size() is passed so the merge can tell when some requested users have no
                // stored record at all.
                result.put(moduleId, mergeModulePermission(moduleId, umbs, ucids.size()));
            }

            return result;
        }
        // Returns null when none of the requested users has a stored record.
        return null;
    }

    private OpType mergeModulePermission(String moduleId, List<UserModuleBean> umbs, int userNum) {
        // A single requested user with no stored bean makes every module unknown.
        if (userNum != umbs.size()) {
            return OpType.OP_TYPE_UNKNOWN;
        }
        OpType result = null;
        int count = 0;
        for (UserModuleBean umb : umbs) {
            Map<String, OpType> p = umb.getModulePermissions();
            OpType ot = p.get(moduleId);
            if (null != ot) {
                // Two different values for the module turn the result unknown. Later values keep
                // it unknown unless they are themselves OP_TYPE_UNKNOWN.
                if (null != result && !result.equals(ot)) {
                    result = OpType.OP_TYPE_UNKNOWN;
                } else {
                    result = ot;
                }
                count++;
            }
        }

        // Example: with three users, two mapping the module to the same OpType and the third
        // lacking it, count is 2, not 3, so OP_TYPE_UNKNOWN is returned.
        if (count != userNum) {
            return OpType.OP_TYPE_UNKNOWN;
        }

        return result;
    }
}
