/*
 * Builds a RoleModuleBean for a cache key. It takes a numeric role id out of the key, then loads
 * that role's RoleModule row and its detail rows through the injected ModulePermissionDao. The DAO
 * must be set before getLocalValue runs.
 */
package com.baidu.nmp.client.implement.auth.module;

import com.baidu.nmp.base.utils.cache.LocalValueFetcher;
import com.baidu.nmp.client.dao.auth.ModulePermissionDao;
import com.baidu.nmp.client.dao.auth.RoleModule;
import com.baidu.nmp.client.dao.auth.RoleModuleDetail;
import com.baidu.nmp.client.interfaces.auth.module.RoleModuleBean;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class RoleModuleLocalValueFetcher implements LocalValueFetcher<RoleModuleBean> {
    
    private ModulePermissionDao permissionDao;

    public ModulePermissionDao getPermissionDao() {
        return permissionDao;
    }

    public void setPermissionDao(ModulePermissionDao permissionDao) {
        this.permissionDao = permissionDao;
    }

    @Override
    public RoleModuleBean getLocalValue(String key) {
        // A blank or malformed key throws a RuntimeException here, before any DAO call is made.
        Long roleId = getUcRoleIdFromCacheKey(key);
        List<RoleModule> rms = permissionDao.getRoleModuleByRoleIds(Lists.newArrayList(roleId));
        // Only a single matching row builds a bean. Zero or several rows return null, and the
        // detail query runs only in the one-row case.
        if (null != rms && rms.size() == 1) {
            List<RoleModuleDetail> rmds = permissionDao.getRoleModuleDetailsByRoleId(roleId);
            return new RoleModuleBean(rms.get(0), rmds);
        }
        return null;
    }
    
    /**
     * 从缓存key中获取roleId
     * 
     * @param key
     * @return
     */
    private Long getUcRoleIdFromCacheKey(String key) {
        if (StringUtils.isBlank(key) || !key.contains(ModulePermissionServiceImpl.CACHE_KEY_PREFIX_ROLE_MODULE)) {
            throw new RuntimeException("RoleModule cache key error:" + key);
        }
        // The key must contain the prefix once with the id after it: prefix + "42" splits into
        // ["", "42"] and yields 42. A second copy of the prefix gives three parts and throws.
        // split also reads the prefix as a regular expression.
        String[] strs = key.split(ModulePermissionServiceImpl.CACHE_KEY_PREFIX_ROLE_MODULE);
        if (null == strs || strs.length != 2) {
            throw new RuntimeException("RoleModule cache key error:" + key);
        }
        // Text after the prefix that is not a valid long makes Long.valueOf throw
        // NumberFormatException.
        return Long.valueOf(strs[1]);
    }

}
