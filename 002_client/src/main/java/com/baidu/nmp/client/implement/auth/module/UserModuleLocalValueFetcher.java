/*
 * Builds a UserModuleBean for a cache key by parsing a ucid out of the key. It then reads that
 * user's UserModule row and detail rows from the ModulePermissionDao, which must be injected
 * first.
 */
package com.baidu.nmp.client.implement.auth.module;

import com.baidu.nmp.base.utils.cache.LocalValueFetcher;
import com.baidu.nmp.client.dao.auth.ModulePermissionDao;
import com.baidu.nmp.client.dao.auth.UserModule;
import com.baidu.nmp.client.dao.auth.UserModuleDetail;
import com.baidu.nmp.client.interfaces.auth.module.UserModuleBean;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * UserModuleDao获取实现
 * 
 */
public class UserModuleLocalValueFetcher implements LocalValueFetcher<UserModuleBean> {
    
    private ModulePermissionDao permissionDao;

    public ModulePermissionDao getPermissionDao() {
        return permissionDao;
    }

    public void setPermissionDao(ModulePermissionDao permissionDao) {
        this.permissionDao = permissionDao;
    }

    @Override
    public UserModuleBean getLocalValue(String key) {
        // A blank key, or one without the user-module prefix, throws before the DAO is queried.
        Long ucid = getUcidFromCacheKey(key);
        List<UserModule> ums = permissionDao.getUserModuleByUcids(Lists.newArrayList(ucid));
        // A bean is built only when exactly one UserModule row comes back. An empty or multi-row
        // result gives null without fetching details.
        if (null != ums && ums.size() == 1) {
            List<UserModuleDetail> umds = permissionDao.getUserModuleDetailsByUcid(ucid);
            return new UserModuleBean(ums.get(0), umds);
        }
        return null;
    }

    /**
     * 获取Ucid
     * 
     * @param key
     * @return
     */
    private Long getUcidFromCacheKey(String key) {
        if (StringUtils.isBlank(key) || !key.contains(ModulePermissionServiceImpl.CACHE_KEY_PREFIX_USER_MODULE)) {
            throw new RuntimeException("UserModule cache key error:" + key);
        }
        // For prefix + "7" the split gives ["", "7"] and the ucid is 7. Any other part count, such
        // as a repeated prefix, throws. Because split takes a regular expression, the prefix is
        // matched as one.
        String[] strs = key.split(ModulePermissionServiceImpl.CACHE_KEY_PREFIX_USER_MODULE);
        if (null == strs || strs.length != 2) {
            throw new RuntimeException("UserModule cache key error:" + key);
        }
        // A non-numeric id part raises NumberFormatException from Long.valueOf.
        return Long.valueOf(strs[1]);
    }

}
