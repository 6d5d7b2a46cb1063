package com.baidu.nmp.client.dao.auth;

import com.baidu.nmp.client.interfaces.auth.OpType;

import java.util.List;
import java.util.Map;

/**
 * 角色与模块权限数据库操作接口
 * 
 *
 */
public interface ModulePermissionDao {
    /**
     * 获得用户信息
     *
     * @param ucids ucids
     * @return 用户信息列表
     */
    public List<UserModule> getUserModuleByUcids(List<Long> ucids);

    /**
     * 获得角色信息
     *
     * @param roleIds roleIds
     * @return 角色信息列表
     */
    public List<RoleModule> getRoleModuleByRoleIds(List<Long> roleIds);

    /**
     * 保存用户信息
     *
     * @param um 用户信息
     * @param isInsert 是否插入
     * @param currentUserId 操作人
     */
    public void saveUserModule(UserModule um, boolean isInsert, long currentUserId);

    /**
     * 保存角色信息
     *
     * @param rm 角色信息
     * @param isInsert 是否插入
     * @param currentUserId 操作人
     */
    public void saveRoleModule(RoleModule rm, boolean isInsert, long currentUserId);

    /**
     * 更新用户详细信息
     *
     * @param umd 用户详细信息
     */
    public void updateUserModuleDetail(UserModuleDetail umd);

    /**
     * 更新角色详细信息
     *
     * @param  rmd rmd
     */
    public void updateRoleModuleDetail(RoleModuleDetail rmd);

    /**
     * 获得所有用户所使用过的模块
     * @return 去重的模块列表
     */
    public List<String> getAllUserUsedModule();

    /**
     * 获得所有角色所使用过的模块
     *
     * @return 去重的模块列表
     */
    public List<String> getAllRoleUsedModule();

    /**
     * 获得用户详细信息列表
     *
     * @param ucids ucids
     * @return  用户详细信息列表
     */
    public List<UserModuleDetail> getUserModuleDetailsByUcids(List<Long> ucids);

    /**
     * 获得用户详细信息
     *
     * @param ucid ucid
     * @return  详细信息列表
     */
    public List<UserModuleDetail> getUserModuleDetailsByUcid(Long ucid);

    /**
     * 获得角色详细信息
     *
     * @param roleId roleId
     * @return 详细信息列表
     */
    public List<RoleModuleDetail> getRoleModuleDetailsByRoleId(Long roleId);

    /**
     * 删除角色详细信息
     *
     * @param ids ids
     */
    public void deleteRoleModuleDetailsById(List<Long> ids);

    /**
     * 删除用户详细信息
     *
     * @param ids ids
     */
    public void deleteUserModuleDetailsById(List<Long> ids);

    /**
     * batch保存角色权限详细信息
     *
     * @param roleId roleId
     * @param addModule addModule
     */
    public void batchInsertRoleModuleDetails(Long roleId, Map<String, OpType> addModule);

    /**
     * batch保存用户权限详细信息
     *
     * @param ucid ucid
     * @param addModule addModule
     */
    public void batchInsertUserModuleDetails(Long ucid, Map<String, OpType> addModule);
}
