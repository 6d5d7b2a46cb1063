/*
 * Stores and reads module permissions for roles and for users, using ModulePermissionDao for the
 * rows, AutoLogDao for an audit entry and CacheService for cached reads. Each save loads the
 * existing header and detail rows, checks the version, then diffs the old rows against the new
 * map: rows absent from the map are deleted, rows whose op type changed are updated, and map
 * entries left over are batch inserted. After writing the audit entry, a save deletes that role's
 * or user's cache key. Cached reads go through cacheService.getSafely with one of two fetchers,
 * and users of type OTHER borrow an advertiser's permissions.
 */
package com.baidu.nmp.client.implement.auth.module;

import com.baidu.nmp.base.dao.sys.AutoLogDao;
import com.baidu.nmp.base.utils.DateUtils;
import com.baidu.nmp.base.utils.cache.CacheService;
import com.baidu.nmp.client.dao.auth.ModulePermissionDao;
import com.baidu.nmp.client.dao.auth.RoleModule;
import com.baidu.nmp.client.dao.auth.RoleModuleDetail;
import com.baidu.nmp.client.dao.auth.UserModule;
import com.baidu.nmp.client.dao.auth.UserModuleDetail;
import com.baidu.nmp.client.implement.user.Role;
import com.baidu.nmp.client.interfaces.auth.OpType;
import com.baidu.nmp.client.interfaces.auth.module.ModulePermissionException;
import com.baidu.nmp.client.interfaces.auth.module.ModulePermissionService;
import com.baidu.nmp.client.interfaces.auth.module.RoleModuleBean;
import com.baidu.nmp.client.interfaces.auth.module.UserModuleBean;
import com.baidu.nmp.client.interfaces.user.UserFacade;
import com.baidu.nmp.client.interfaces.user.UserInfo;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.springframework.util.CollectionUtils;

public class ModulePermissionServiceImpl implements ModulePermissionService {

    /**
     * Expiry passed to every getSafely call in this class, for user and role entries alike; 30 *
     * 60 = 1800.
     */
    public static final int CACHE_EXPIRE_TIME = 30 * 60;

    /**
     * Middle part of a user cache key: appid + this + ucid, e.g. appid "a" and ucid 7 give
     * "a-USER_MODULE-7".
     */
    public static final String CACHE_KEY_PREFIX_USER_MODULE = "-USER_MODULE-";

    /**
     * Middle part of a role cache key; it differs from the user part, so a role and a user with
     * the same id get different keys.
     */
    public static final String CACHE_KEY_PREFIX_ROLE_MODULE = "-ROLE_MODULE-";

    /**
     * Leads every cache key, so services set up with different appid values keep separate entries
     * in a shared cache.
     */
    private String appid;

    private AutoLogDao autoLogDao;

    private ModulePermissionDao modulePermissionDao;

    private CacheService cacheService;

    private UserFacade userFacade;

    /**
     * Handed to getSafely to produce a UserModuleBean when the user key holds no value.
     */
    private UserModuleLocalValueFetcher userModuleFetcher;

    /**
     * Handed to getSafely to produce a RoleModuleBean when the role key holds no value.
     */
    private RoleModuleLocalValueFetcher roleModuleFetcher;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public AutoLogDao getAutoLogDao() {
        return autoLogDao;
    }

    public void setAutoLogDao(AutoLogDao autoLogDao) {
        this.autoLogDao = autoLogDao;
    }

    public ModulePermissionDao getModulePermissionDao() {
        return modulePermissionDao;
    }

    public void setModulePermissionDao(ModulePermissionDao modulePermissionDao) {
        this.modulePermissionDao = modulePermissionDao;
    }

    public CacheService getCacheService() {
        return cacheService;
    }

    public void setCacheService(CacheService cacheService) {
        this.cacheService = cacheService;
    }

    public UserFacade getUserFacade() {
        return userFacade;
    }

    public void setUserFacade(UserFacade userFacade) {
        this.userFacade = userFacade;
    }

    public UserModuleLocalValueFetcher getUserModuleFetcher() {
        return userModuleFetcher;
    }

    public void setUserModuleFetcher(UserModuleLocalValueFetcher userModuleFetcher) {
        this.userModuleFetcher = userModuleFetcher;
    }

    public RoleModuleLocalValueFetcher getRoleModuleFetcher() {
        return roleModuleFetcher;
    }

    public void setRoleModuleFetcher(RoleModuleLocalValueFetcher roleModuleFetcher) {
        this.roleModuleFetcher = roleModuleFetcher;
    }

    @Override
    public void setRoleModulePermission(RoleModuleBean roleModule) {
        // Only the first header returned for this role id is used.
        List<RoleModule> orms = modulePermissionDao.getRoleModuleByRoleIds(
                Lists.newArrayList(roleModule.getRoleId()));
        RoleModule oldrm = CollectionUtils.isEmpty(orms) ? null : orms.get(0);

        AutoLogDao.AutoLog.OperationType operationType = null;
        // No header yet: the save becomes an insert and no version check is made.
        if (null == oldrm) {
            operationType = AutoLogDao.AutoLog.OperationType.NEW;
            oldrm = new RoleModule();
            oldrm.setRoleId(roleModule.getRoleId());
        } else {
            operationType = AutoLogDao.AutoLog.OperationType.UPDATE;

            // A null version from the caller is passed as -1 to the header's own check.
            oldrm.checkVersion(roleModule.getObjectVersion() == null ? -1 : roleModule.getObjectVersion());
        }
        // Old detail rows are read before anything is written, so both the log and the diff see
        // the prior state; they are read even for a new header.
        List<RoleModuleDetail> oldPermissions = modulePermissionDao.getRoleModuleDetailsByRoleId(oldrm.getRoleId());
        String oldLogContent = null;
        if (AutoLogDao.AutoLog.OperationType.NEW.equals(operationType)) {
            // With a null header the old log text is "", whatever detail rows exist.
            oldLogContent = buildLogContent((RoleModule) null, oldPermissions);
        } else {
            oldLogContent = buildLogContent(oldrm, oldPermissions);
        }
        String newLogContent = buildLogContent(roleModule.getRoleId(), roleModule.getObjectVersion()
                , roleModule.getModulePermissions());
        // The update time is set here and is saved with the header below.
        oldrm.setUpdateTime(new Date());

        // Operator id is 0 when there is no current user.
        Long currentUserId = 0L;
        if (null != userFacade.getCurrentUserInfo()) {
            currentUserId = userFacade.getCurrentUserInfo().getId();
        }

        // The boolean tells the DAO whether to insert or update the header.
        modulePermissionDao.saveRoleModule(oldrm, AutoLogDao.AutoLog.OperationType.NEW.equals(
                operationType), currentUserId);
        // The diff runs on a copy, as on the user path, so the caller's map is left untouched.
        Map<String, OpType> newPermissions = null == roleModule.getModulePermissions() ? null
                : Maps.newHashMap(roleModule.getModulePermissions());
        // Example: old rows {A:r, B:w}, new map {B:r, C:w}. A is deleted, B is updated to r and
        // removed from the copy, and C is left in the copy to be inserted.
        if (null != oldPermissions && !oldPermissions.isEmpty()) {
            List<Long> deleteIds = Lists.newArrayList();
            for (RoleModuleDetail oldPermission : oldPermissions) {
                // A null map deletes every old row.
                if (null == newPermissions) {
                    deleteIds.add(oldPermission.getId());
                    continue;
                }
                OpType newOpType = newPermissions.get(oldPermission.getModuleId());
                if (null == newOpType) {
                    deleteIds.add(oldPermission.getId());
                    continue;
                }
                // Removing matched modules leaves only the new ones in the copy for the insert.
                newPermissions.remove(oldPermission.getModuleId());
                //update
                if (!oldPermission.getOpType().equals(newOpType.getOpType())) {
                    oldPermission.setOpType(newOpType.getOpType());
                    modulePermissionDao.updateRoleModuleDetail(oldPermission);
                }
            }
            // All collected ids are deleted in one call, which may be given an empty list.
            modulePermissionDao.deleteRoleModuleDetailsById(deleteIds);
        }
        //insert left
        modulePermissionDao.batchInsertRoleModuleDetails(roleModule.getRoleId(), newPermissions);

        autoLog(roleModule.getRoleId(), RoleModule.class.getName(), operationType,
                oldLogContent, newLogContent);

        // The cache key is deleted last, so the next cached read loads the saved state.
        cacheService.delete(getRoleModuleCacheKey(roleModule.getRoleId()));
    }

    @Override
    public RoleModuleBean getRoleModulePermissions(Long roleId) {

        List<RoleModule> orms = modulePermissionDao.getRoleModuleByRoleIds(
                Lists.newArrayList(roleId));
        RoleModule rm = CollectionUtils.isEmpty(orms) ? null : orms.get(0);
        if (null != rm) {
            List<RoleModuleDetail> rmds = modulePermissionDao.getRoleModuleDetailsByRoleId(
                    roleId);
            return new RoleModuleBean(rm, rmds);
        }
        return null;
    }

    @Override
    public void setUserModulePermission(UserModuleBean userModule) {
        setUserModulePermission(userModule.getModulePermissions(),
                userModule.getUcid(), userModule.getObjectVersion());
    }

    /**
     * Same save sequence as the role path: header lookup and version check, old rows read, audit
     * text built, header saved, detail diff, audit write, cache delete.
     */
    private void setUserModulePermission(Map<String, OpType> modulePermissions,
            Long ucid, Integer objectVersion) {
        List<UserModule> oums = modulePermissionDao.getUserModuleByUcids(
                Lists.newArrayList(ucid));
        UserModule oldum = CollectionUtils.isEmpty(oums) ? null : oums.get(0);

        AutoLogDao.AutoLog.OperationType operationType = null;
        if (null == oldum) {
            operationType = AutoLogDao.AutoLog.OperationType.NEW;
            oldum = new UserModule();
            oldum.setUcid(ucid);
        } else {
            operationType = AutoLogDao.AutoLog.OperationType.UPDATE;

            oldum.checkVersion(objectVersion == null ? -1 : objectVersion);
        }
        List<UserModuleDetail> oldPermissions = modulePermissionDao.getUserModuleDetailsByUcid(oldum.getUcid());
        String oldLogContent = null;
        if (AutoLogDao.AutoLog.OperationType.NEW.equals(operationType)) {
            oldLogContent = buildLogContent((UserModule) null, oldPermissions);
        } else {
            oldLogContent = buildLogContent(oldum, oldPermissions);
        }
        String newLogContent = buildLogContent(ucid, objectVersion, modulePermissions);
        oldum.setUpdateTime(new Date());

        Long currentUserId = 0L;
        if (null != userFacade.getCurrentUserInfo()) {
            currentUserId = userFacade.getCurrentUserInfo().getId();
        }

        modulePermissionDao.saveUserModule(oldum, AutoLogDao.AutoLog.OperationType.NEW.equals(
                operationType), currentUserId);
        // A null or empty map becomes an empty copy, so the diff deletes every old row and nothing
        // is inserted.
        Map<String, OpType> newPermissions = null;
        if (null == modulePermissions || modulePermissions.isEmpty()) {
            newPermissions = Maps.newHashMap();
        } else {
            newPermissions = Maps.newHashMap(modulePermissions);
        }
        if (null != oldPermissions && !oldPermissions.isEmpty()) {
            List<Long> deleteIds = Lists.newArrayList();
            for (UserModuleDetail oldPermission : oldPermissions) {
                OpType newOpType = newPermissions.get(oldPermission.getModuleId());
                if (null == newOpType) {
                    deleteIds.add(oldPermission.getId());
                    continue;
                }
                newPermissions.remove(oldPermission.getModuleId());
                //update
                if (OpType.OP_TYPE_UNKNOWN != newOpType && !oldPermission.getOpType().equals(newOpType.getOpType())) {
                    oldPermission.setOpType(newOpType.getOpType());
                    modulePermissionDao.updateUserModuleDetail(oldPermission);
                }
            }
            modulePermissionDao.deleteUserModuleDetailsById(deleteIds);
        }
        //insert left
        modulePermissionDao.batchInsertUserModuleDetails(ucid, newPermissions);

        autoLog(ucid, UserModule.class.getName(), operationType, oldLogContent, newLogContent);

        cacheService.delete(getUserModuleCacheKey(ucid));
    }

    @Override
    public void setUsersModulePermissions(Map<String, OpType> modulePermissions, List<Long> ucids,
            List<Integer> objectVersions) {
        Validate.notEmpty(ucids, "cannot set nobody's permission");
        Validate.notEmpty(objectVersions, "cannot set permissions with no objectVersions");
        if (ucids.size() != objectVersions.size()) {
            throw new IllegalArgumentException("ucids and objectVersions not match");
        }
        // Each user is saved on its own, with its own audit entry and cache delete, in list order;
        // a version failure stops the loop at that user.
        for (int i = 0; i < ucids.size(); i++) {
            //each user is set one at a time
            setUserModulePermission(modulePermissions, ucids.get(i), objectVersions.get(i));
        }
    }

    @Override
    public List<UserModuleBean> getUsersModulePermissions(List<Long> ucids) {
        List<UserModule> ums = modulePermissionDao.getUserModuleByUcids(ucids);
        List<UserModuleBean> result = new ArrayList<UserModuleBean>();
        if (null == ums || ums.isEmpty()) {
            return result;
        } else {
            Map<Long, UserModuleBean> resultMap = Maps.newHashMap();
            for (UserModule um : ums) {
                // The bean starts with no details; they are added below by ucid.
                UserModuleBean umb = new UserModuleBean(um, null);
                resultMap.put(um.getUcid(), umb);
                result.add(umb);
            }
            // Loads details for all requested ucids in one query and files each under its user's
            // bean; details whose ucid has no header are skipped.
            List<UserModuleDetail> umds = modulePermissionDao.getUserModuleDetailsByUcids(ucids);
            if (null != umds) {
                for (UserModuleDetail umd : umds) {
                    UserModuleBean umb = resultMap.get(umd.getUcid());
                    if (null != umb) {
                        // The stored op-type string is turned back into an OpType.
                        umb.getModulePermissions().put(umd.getModuleId(), OpType.getOpTypeFromTypeString(umd.getOpType()));
                    }
                }
            }
            return result;
        }
    }

    @Override
    public void clearUserPermissionCache(Long ucid) {
        cacheService.delete(getUserModuleCacheKey(ucid));
    }

    @Override
    public List<String> getAllUserUsedModule() {
        return modulePermissionDao.getAllUserUsedModule();
    }

    @Override
    public List<String> getAllRoleUsedModule() {
        return modulePermissionDao.getAllRoleUsedModule();
    }

    /**
     * E.g. appid "a" and ucid 7 give "a-USER_MODULE-7".
     */
    private String getUserModuleCacheKey(Long ucid) {
        return appid + CACHE_KEY_PREFIX_USER_MODULE + ucid;
    }

    private String getRoleModuleCacheKey(Long roleId) {
        return appid + CACHE_KEY_PREFIX_ROLE_MODULE + roleId;
    }

    @Override
    public UserModuleBean getUserModulePermissionsByUcid(Long userId) {
        List<UserModule> oums = modulePermissionDao.getUserModuleByUcids(Lists.newArrayList(userId));
        UserModule um = CollectionUtils.isEmpty(oums) ? null : oums.get(0);

        if (null != um) {
            List<UserModuleDetail> umds = modulePermissionDao.getUserModuleDetailsByUcid(userId);
            return new UserModuleBean(um, umds);
        }
        return null;
    }

    @Override
    public void setUsersPermissionsSameAsRole(List<Long> ucids, Long roleId) {
        // get role permission
        RoleModuleBean roleModuleBean = getRoleModulePermissions(roleId);
        if (null == roleModuleBean) {
            throw new ModulePermissionException("role permission not exist:" + roleId);
        }
        // set users
        if (null != ucids) {
            for (Long ucid : ucids) {
                List<UserModule> oums = modulePermissionDao.getUserModuleByUcids(
                        Lists.newArrayList(ucid));
                UserModule um = CollectionUtils.isEmpty(oums) ? null : oums.get(0);

                // The user's current stored version is passed on, so the version check runs
                // without the caller supplying a version; a user with no header gets null and
                // becomes a new header.
                Integer objectVersion = null;
                if (null != um) {
                    objectVersion = um.getObjectVersion();
                }

                // The same role map goes to each user; the private method diffs against a copy of
                // it.
                setUserModulePermission(roleModuleBean.getModulePermissions(), ucid, objectVersion);
            }
        }
    }

    /**
     * Old-state audit text, e.g.
     * "id=[5],objectVersion=[2],creator=[..],updater=[..],createTime=[..],updateTime=[..],modulePermissions=[{moduleId=[m1],opType=[r]}]";
     * a null header gives "".
     */
    private String buildLogContent(RoleModule roleModule, List<RoleModuleDetail> details) {
        if (null == roleModule) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("id=[").append(roleModule.getRoleId()).append("],");
        sb.append("objectVersion=[").append(roleModule.getObjectVersion()).append("],");
        sb.append("creator=[").append(roleModule.getCreator()).append("],");
        sb.append("updater=[").append(roleModule.getUpdater()).append("],");
        // A null time is written as "null", because append of a null String writes those four
        // letters.
        sb.append("createTime=[").append(roleModule.getCreateTime() == null
                ? null : DateUtils.date2Str(roleModule.getCreateTime(), "yyyy-MM-dd HH:mm:ss"))
                .append("],");
        sb.append("updateTime=[").append(roleModule.getUpdateTime() == null
                ? null : DateUtils.date2Str(roleModule.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"))
                .append("],");
        sb.append("modulePermissions=[");
        if (null != details && details.size() > 0) {
            for (RoleModuleDetail d : details) {
                sb.append("{moduleId=[").append(d.getModuleId()).append("],opType=[")
                        .append(d.getOpType()).append("]},");
            }
            // Only runs when at least one detail was appended, so an empty list yields
            // "modulePermissions=[]".
            sb.deleteCharAt(sb.length() - 1); //delete the last ','
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * New-state audit text: only id, version and permissions, because the caller's map holds no
     * creator or time fields; entries follow the map's iteration order.
     */
    private String buildLogContent(Long id, Integer objectVersion, Map<String, OpType> modulePermissions) {
        StringBuffer sb = new StringBuffer();
        sb.append("id=[").append(id).append("],");
        sb.append("objectVersion=[").append(objectVersion).append("],");
        sb.append("modulePermissions=[");
        if (null != modulePermissions && modulePermissions.size() > 0) {
            for (Map.Entry<String, OpType> iter : modulePermissions.entrySet()) {
                sb.append("{moduleId=[").append(iter.getKey()).append("],opType=[")
                        .append(iter.getValue().getOpType()).append("]},");
            }
            sb.deleteCharAt(sb.length() - 1); //delete the last ','
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Same text layout as the role form, with the ucid as id.
     */
    private String buildLogContent(UserModule userModule, List<UserModuleDetail> details) {
        if (null == userModule) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("id=[").append(userModule.getUcid()).append("],");
        sb.append("objectVersion=[").append(userModule.getObjectVersion()).append("],");
        sb.append("creator=[").append(userModule.getCreator()).append("],");
        sb.append("updater=[").append(userModule.getUpdater()).append("],");
        sb.append("createTime=[").append(userModule.getCreateTime() == null
                ? null : DateUtils.date2Str(userModule.getCreateTime(), "yyyy-MM-dd HH:mm:ss"))
                .append("],");
        sb.append("updateTime=[").append(userModule.getUpdateTime() == null
                ? null : DateUtils.date2Str(userModule.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"))
                .append("],");
        sb.append("modulePermissions=[");
        if (null != details && details.size() > 0) {
            for (UserModuleDetail d : details) {
                sb.append("{moduleId=[").append(d.getModuleId()).append("],opType=[")
                        .append(d.getOpType()).append("]},");
            }
            sb.deleteCharAt(sb.length() - 1); //delete the last ','
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Writes one audit record; the object id is the role id or ucid as a string, and the operator
     * id is 0 when there is no current user.
     */
    private void autoLog(Long obId, String obName, AutoLogDao.AutoLog.OperationType opType,
            String oldContent, String newContent) {
        AutoLogDao.AutoLog autoLog = new AutoLogDao.AutoLog();
        autoLog.setObjectId(String.valueOf(obId));
        autoLog.setObjectName(obName);
        autoLog.setOldContent(oldContent);
        autoLog.setNewContent(newContent);
        autoLog.setOperationType(opType);
        Long currentUserId = 0L;
        if (null != userFacade.getCurrentUserInfo()) {
            currentUserId = userFacade.getCurrentUserInfo().getId();
        }
        autoLog.setOperatorId(currentUserId);

        autoLogDao.writeAutoLog(autoLog);
    }

    @Override
    public UserModuleBean getUserModulePermissionsInCache(Long userId, Long aderId) {
        UserInfo user = userFacade.getCurrentUserInfo();
        if (null == user || !user.getId().equals(userId)) {
            user = userFacade.getUserInfo(userId);
            if (null == user) {
                return null;
            }
        }

        if (UserInfo.UserType.OTHER.equals(user.getUserType())) {
            // An OTHER user with no aderId has no permissions.
            if (null == aderId) {
                return null;
            } else {
                UserInfo ader = userFacade.getAderInfo();
                // The advertiser is resolved the same way as the user: the current advertiser if
                // the id matches, otherwise by lookup.
                if (null == ader || !ader.getId().equals(aderId)) {
                    ader = userFacade.getUserInfo(aderId);
                }
                if (null != ader && (UserInfo.UserType.SEM_ADER.equals(ader.getUserType())
                        || Role.ADVERTISER.getId().equals(ader.getRoleId()))) {
                    UserModuleBean umb = getKaOrSemUserPermissionInCache(ader);
                    if (null != umb) {
                        umb.setUcid(userId);
                        umb.setObjectVersion(0);
                    }
                    return umb;
                }
            }
            return null;
        } else {
            return getKaOrSemUserPermissionInCache(user);
        }
    }

    /**
     * KA_INNER and KA_OUTER users are cached by user id through the user fetcher. SEM_ADER users
     * are cached by role id through the role fetcher, and the role's map is put into a new user
     * bean with version 0. Every other type gets null.
     */
    private UserModuleBean getKaOrSemUserPermissionInCache(
            UserInfo user) {
        if (UserInfo.UserType.KA_INNER.equals(user.getUserType()) || UserInfo.UserType.KA_OUTER.equals(
                user.getUserType())) {
            return cacheService.getSafely(getUserModuleCacheKey(user.getId()), userModuleFetcher,
                    CACHE_EXPIRE_TIME);
        } else if (UserInfo.UserType.SEM_ADER.equals(user.getUserType())) { // fetch permission of the user's role
            RoleModuleBean rmb = cacheService.getSafely(getRoleModuleCacheKey(user.getRoleId()),
                    roleModuleFetcher, CACHE_EXPIRE_TIME);
            if (null != rmb) {
                UserModuleBean umb = new UserModuleBean();
                umb.setUcid(user.getId());
                umb.setObjectVersion(0);
                umb.setModulePermissions(rmb.getModulePermissions());
                return umb;
            }
        }
        return null;
    }

}
