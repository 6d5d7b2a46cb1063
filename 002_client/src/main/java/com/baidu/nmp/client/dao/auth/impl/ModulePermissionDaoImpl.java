/*
 * Implements permission storage over four tables through a JdbcTemplate: two base tables hold one
 * row per user (ucid) or role with creator, updater, timestamps and a version number, and two
 * detail tables hold one row per module with an op_type code. The template and all four table
 * names come in through setters, and each table name is joined straight into the SQL text, so a
 * renamed table only needs a setter call. Reads map rows through the four inner RowMapper classes.
 * Detail inserts and updates accept only the editable and read-only OpType codes and drop any
 * other value without error.
 */
package com.baidu.nmp.client.dao.auth.impl;

import com.baidu.nmp.client.dao.auth.ModulePermissionDao;
import com.baidu.nmp.client.dao.auth.RoleModule;
import com.baidu.nmp.client.dao.auth.RoleModuleDetail;
import com.baidu.nmp.client.dao.auth.UserModule;
import com.baidu.nmp.client.dao.auth.UserModuleDetail;
import com.baidu.nmp.client.interfaces.auth.OpType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * 角色与模块权限数据库操作接口实现
 * 
 *
 */
@Repository
public class ModulePermissionDaoImpl implements ModulePermissionDao {
    /**
     * Has no default, so setJdbcTemplate must run before any query method, or each call ends in a
     * NullPointerException.
     */
    private JdbcTemplate        jdbcTemplate;
    /**
     * The four table names below are defaults that the setters can replace; the text is used as-is
     * inside every SQL statement.
     */
    private String              userModBaseTableName  = "user_mod_base";
    private String              roleModBaseTableName  = "role_mod_base";
    private String              userModuleTableName   = "user_module";
    private String              roleModuleTableName   = "role_module";

    /**
     * 获取jdbcTemplate
     * @return jdbcTemplate
     */
    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    /**
     * 注入jdbcTemplate
     * @param jdbcTemplate jdbcTemplate
     */
    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * 获取userModBaseTableName
     * @return userModBaseTableName
     */
    public String getUserModBaseTableName() {
        return userModBaseTableName;
    }

    /**
     * 注入userModBaseTableName
     * @param userModBaseTableName userModBaseTableName
     */
    public void setUserModBaseTableName(String userModBaseTableName) {
        this.userModBaseTableName = userModBaseTableName;
    }

    /**
     * 获取roleModBaseTableName
     * @return roleModBaseTableName
     */
    public String getRoleModBaseTableName() {
        return roleModBaseTableName;
    }

    /**
     * 注入roleModBaseTableName
     * @param roleModBaseTableName roleModBaseTableName
     */
    public void setRoleModBaseTableName(String roleModBaseTableName) {
        this.roleModBaseTableName = roleModBaseTableName;
    }

    /**
     * 获取userModuleTableName
     * @return userModuleTableName
     */
    public String getUserModuleTableName() {
        return userModuleTableName;
    }

    /**
     * 注入userModuleTableName
     * @param userModuleTableName userModuleTableName
     */
    public void setUserModuleTableName(String userModuleTableName) {
        this.userModuleTableName = userModuleTableName;
    }

    /**
     * 获取roleModuleTableName
     * @return roleModuleTableName
     */
    public String getRoleModuleTableName() {
        return roleModuleTableName;
    }

    /**
     * 注入roleModuleTableName
     * @param roleModuleTableName roleModuleTableName
     */
    public void setRoleModuleTableName(String roleModuleTableName) {
        this.roleModuleTableName = roleModuleTableName;
    }

    /**
     * 获得用户详细信息
     *
     * @param ucid ucid
     * @return  用户详细信息列表
     */
    public List<UserModuleDetail> getUserModuleDetailsByUcid(Long ucid) {
        // Sorting by id asc returns rows in insertion order when ids grow with each insert; an
        // unknown ucid gives an empty list.
        String sql = "select id,ucid,module_id,op_type from " + userModuleTableName + " where ucid = ? order by id asc";
        return jdbcTemplate.query(sql, new Object[]{ucid}, new UserModuleDetailRowMapper());
    }

    /**
     * 获得角色详细信息
     *
     * @param roleId roleId
     * @return 详细信息列表
     */
    public List<RoleModuleDetail> getRoleModuleDetailsByRoleId(Long roleId) {
        String sql = "select id,role_id,module_id,op_type from " + roleModuleTableName
                + " where role_id = ? order by id asc";
        return jdbcTemplate.query(sql, new Object[]{roleId}, new RoleModuleDetailRowMapper());
    }

    /**
     * 删除角色详细信息
     *
     * @param ids ids
     */
    public void deleteRoleModuleDetailsById(List<Long> ids) {
        // A null or empty list returns before any SQL is built, which keeps the statement from
        // ending in an empty "in ()".
        if (null == ids || ids.isEmpty()) {
            return;
        }

        // The ids are joined into the statement text rather than bound, e.g. [3, 7] gives "where
        // id in (3,7)".
        String sql = "delete from " + roleModuleTableName + " where id in (" + StringUtils.join(ids, ",") + ")";
        jdbcTemplate.execute(sql);
    }

    /**
     * 删除用户详细信息
     *
     * @param ids ids
     */
    public void deleteUserModuleDetailsById(List<Long> ids) {
        if (null == ids || ids.isEmpty()) {
            return;
        }

        String sql = "delete from " + userModuleTableName + " where id in (" + StringUtils.join(ids, ",") + ")";
        jdbcTemplate.execute(sql);
    }

    /**
     * batch保存角色权限详细信息
     *
     * @param roleId roleId
     * @param addModule addModule
     */
    public void batchInsertRoleModuleDetails(Long roleId, Map<String, OpType> addModule) {
        // Validate.notNull throws IllegalArgumentException on a null roleId, and this check runs
        // before the empty-map check, so a null id fails even when there is nothing to add.
        Validate.notNull(roleId, "role id cannot be null");
        if (null == addModule || addModule.size() < 1) {
            return;
        }

        StringBuffer sql = new StringBuffer("insert into " + roleModuleTableName
                + " (role_id,module_id,op_type) values ");
        List<Object> args = new ArrayList<Object>();
        // Rows follow the map's iteration order. Example: {"m1"->editable, "m2"->another OpType}
        // appends one "(?,?,?)" and args [roleId, "m1", editable code]; "m2" is skipped.
        for (Map.Entry<String, OpType> entry : addModule.entrySet()) {
            OpType opType = entry.getValue();
            if (OpType.OP_TYPE_EDITABLE.equals(opType) || OpType.OP_TYPE_READONLY.equals(opType)) {
                sql.append("(?,?,?),");
                args.add(roleId);
                args.add(entry.getKey());
                args.add(opType.getOpType());
            }
        }
        // Nothing to insert when every entry was filtered out.
        if (args.isEmpty()) {
            return;
        }
        // Drops the trailing comma.
        sql.deleteCharAt(sql.length() - 1);
        // The final text for one kept entry is "insert into ... values (?,?,?);" with three bound
        // args.
        sql.append(";");
        jdbcTemplate.update(sql.toString(), args.toArray());
    }

    /**
     * batch保存用户权限详细信息
     *
     * @param ucid ucid
     * @param addModule addModule
     */
    public void batchInsertUserModuleDetails(Long ucid, Map<String, OpType> addModule) {
        // As in the role insert, a null ucid throws before the map is checked.
        Validate.notNull(ucid, "ucid cannot be null");
        if (null == addModule || addModule.size() < 1) {
            return;
        }

        StringBuffer sql = new StringBuffer("insert into " + userModuleTableName
                + " (ucid,module_id,op_type) values ");
        List<Object> args = new ArrayList<Object>();
        for (Map.Entry<String, OpType> entry : addModule.entrySet()) {
            OpType opType = entry.getValue();
            if (OpType.OP_TYPE_EDITABLE.equals(opType) || OpType.OP_TYPE_READONLY.equals(opType)) {
                sql.append("(?,?,?),");
                args.add(ucid);
                args.add(entry.getKey());
                args.add(opType.getOpType());
            }
        }
        // Same as the role insert: no statement when every entry was filtered out, else the
        // trailing comma is dropped.
        if (args.isEmpty()) {
            return;
        }
        sql.deleteCharAt(sql.length() - 1);
        sql.append(";");
        jdbcTemplate.update(sql.toString(), args.toArray());
    }

    /**
     * 获得所有用户所使用过的模块
     * @return 去重的模块列表
     */
    public List<String> getAllUserUsedModule() {
        // Returns each module_id once across all users, in whatever order the database gives;
        // queryForList with String.class needs the single selected column.
        String sql = "select distinct(module_id) from " + userModuleTableName;
        return jdbcTemplate.queryForList(sql, String.class);
    }

    /**
     * 获得所有角色所使用过的模块
     *
     * @return 去重的模块列表
     */
    public List<String> getAllRoleUsedModule() {
        String sql = "select distinct(module_id) from " + roleModuleTableName;
        return jdbcTemplate.queryForList(sql, String.class);
    }

    /**
     * 获得用户详细信息列表
     *
     * @param ucids ucids
     * @return  用户详细信息列表
     */
    public List<UserModuleDetail> getUserModuleDetailsByUcids(List<Long> ucids) {
        // Null or empty input gives null, not an empty list, so callers must check for null.
        if (null == ucids || ucids.isEmpty()) {
            return null;
        }

        // One ucid reuses the bound-parameter query; two or more use an in-list built from the
        // joined values, also ordered by id.
        if (ucids.size() == 1) {
            return getUserModuleDetailsByUcid(ucids.get(0));
        }

        String sql = "select id,ucid,module_id,op_type from " + userModuleTableName + " where ucid in ("
                + StringUtils.join(ucids, ",") + ") order by id asc";
        return jdbcTemplate.query(sql, new UserModuleDetailRowMapper());
    }

    /**
     * 获得用户信息
     *
     * @param ucids ucids
     * @return 用户信息列表
     */
    public List<UserModule> getUserModuleByUcids(List<Long> ucids) {
        // Same null result for null or empty input as the detail lookup.
        if (null == ucids || ucids.isEmpty()) {
            return null;
        }

        // The single-key path binds the one ucid as a parameter and has no order by, since at most
        // the rows for that ucid match.
        if (ucids.size() == 1) {
            String sql = "select ucid,creator,updater,create_time,update_time,object_version from "
                    + userModBaseTableName + " where ucid = ?";
            return jdbcTemplate.query(sql, ucids.toArray(), new UserModuleRowMapper());
        }

        // With several ucids the result is sorted by ucid, e.g. [9, 2] returns the row for 2
        // before the row for 9; ucids without a row are simply absent.
        String sql = "select ucid,creator,updater,create_time,update_time,object_version from " + userModBaseTableName
                + " where ucid in (" + StringUtils.join(ucids, ",") + ") order by ucid asc";
        return jdbcTemplate.query(sql, new UserModuleRowMapper());
    }

    /**
     * 获得角色信息
     *
     * @param roleIds roleIds
     * @return 角色信息列表
     */
    public List<RoleModule> getRoleModuleByRoleIds(List<Long> roleIds) {
        // Mirrors getUserModuleByUcids for roles: null on empty input, bound parameter for one id,
        // joined in-list sorted by role_id for more.
        if (null == roleIds || roleIds.isEmpty()) {
            return null;
        }

        if (roleIds.size() == 1) {
            String sql = "select role_id,creator,updater,create_time,update_time,object_version from "
                    + roleModBaseTableName + " where role_id = ?";
            return jdbcTemplate.query(sql, roleIds.toArray(), new RoleModuleRowMapper());
        }

        String sql = "select role_id,creator,updater,create_time,update_time,object_version from " + roleModBaseTableName
                + " where role_id in (" + StringUtils.join(roleIds, ",") + ") order by role_id asc";
        return jdbcTemplate.query(sql, new RoleModuleRowMapper());
    }

    /**
     * 保存用户信息
     *
     * @param um 用户信息
     * @param isInsert 是否插入
     * @param currentUserId 操作人
     */
    public void saveUserModule(UserModule um, boolean isInsert, long currentUserId) {
        // Insert starts a new row at version 0 with creator and updater both set to currentUserId
        // and both times set by the database's now().
        if (isInsert) {
            String sql = "INSERT INTO " + userModBaseTableName
                    + " (ucid, creator, updater, create_time, update_time, object_version) VALUES (?,?,?,now(),now(),0);";
            jdbcTemplate.update(sql, new Object[]{um.getUcid(), currentUserId, currentUserId});
        } else {
            // The where clause matches on ucid alone; the stored version becomes the caller's copy
            // plus one, so a version 3 read earlier is written as 4 whatever the row now holds.
            String sql = "UPDATE " + userModBaseTableName
                    + " SET updater = ?,update_time = now(),object_version=? where ucid = ?";
            // um.getObjectVersion() is unboxed here, so an update needs an object that carries a
            // version, such as one built by UserModuleRowMapper.
            jdbcTemplate.update(sql, new Object[]{currentUserId, um.getObjectVersion() + 1, um.getUcid()});
        }
    }

    /**
     * 保存角色信息
     *
     * @param rm 角色信息
     * @param isInsert 是否插入
     * @param currentUserId 操作人
     */
    public void saveRoleModule(RoleModule rm, boolean isInsert, long currentUserId) {
        // Same insert-or-update logic as saveUserModule, keyed by role_id.
        if (isInsert) {
            String sql = "INSERT INTO "
                    + roleModBaseTableName
                    + " (role_id, creator, updater, create_time, update_time, object_version) VALUES (?,?,?,now(),now(),0);";
            jdbcTemplate.update(sql, new Object[]{rm.getRoleId(), currentUserId, currentUserId});
        } else {
            String sql = "UPDATE " + roleModBaseTableName
                    + " SET updater = ?,update_time = now(),object_version=? where role_id = ?";
            // A null version on rm throws a NullPointerException when it is unboxed for the plus
            // one.
            jdbcTemplate.update(sql, new Object[]{currentUserId, rm.getObjectVersion() + 1, rm.getRoleId()});
        }
    }

    /**
     * 更新用户详细信息
     *
     * @param umd 用户详细信息
     */
    public void updateUserModuleDetail(UserModuleDetail umd) {
        // Only the editable and read-only codes pass; any other string, including null, makes the
        // method return without writing and without error.
        if (!OpType.OP_TYPE_EDITABLE.getOpType().equals(umd.getOpType())
                && !OpType.OP_TYPE_READONLY.getOpType().equals(umd.getOpType())) {
            return;
        }

        // Only op_type changes; ucid and module_id of the row keep their values.
        String sql = "UPDATE " + userModuleTableName + " SET op_type = ? where id = ?";
        jdbcTemplate.update(sql, new Object[]{umd.getOpType(), umd.getId()});
    }

    /**
     * 更新角色详细信息
     *
     * @param  rmd rmd
     */
    public void updateRoleModuleDetail(RoleModuleDetail rmd) {
        // Same filter as the user detail update: any other op_type code is dropped without error.
        if (!OpType.OP_TYPE_EDITABLE.getOpType().equals(rmd.getOpType())
                && !OpType.OP_TYPE_READONLY.getOpType().equals(rmd.getOpType())) {
            return;
        }

        String sql = "UPDATE " + roleModuleTableName + " SET op_type = ? where id = ?";
        jdbcTemplate.update(sql, new Object[]{rmd.getOpType(), rmd.getId()});
    }

    /**
     * 用户权限行处理映射
     *
     *
     */
    public class UserModuleRowMapper implements RowMapper {
        /**
         * JDBC getLong and getInt return 0 for SQL NULL, so a NULL creator, updater or version
         * maps to 0 rather than null, while getTimestamp keeps NULL times as null.
         */
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            UserModule um = new UserModule();
            um.setUcid(rs.getLong("ucid"));
            um.setCreator(rs.getLong("creator"));
            um.setUpdater(rs.getLong("updater"));
            um.setCreateTime(rs.getTimestamp("create_time"));
            um.setUpdateTime(rs.getTimestamp("update_time"));
            um.setObjectVersion(rs.getInt("object_version"));

            return um;
        }
    }

    /**
     * 角色权限行处理映射
     *
     *
     */
    public class RoleModuleRowMapper implements RowMapper {
        /**
         * Same column-to-field mapping as UserModuleRowMapper, with role_id in place of ucid.
         */
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            RoleModule rm = new RoleModule();
            rm.setRoleId(rs.getLong("role_id"));
            rm.setCreator(rs.getLong("creator"));
            rm.setUpdater(rs.getLong("updater"));
            rm.setCreateTime(rs.getTimestamp("create_time"));
            rm.setUpdateTime(rs.getTimestamp("update_time"));
            rm.setObjectVersion(rs.getInt("object_version"));

            return rm;
        }
    }

    /**
     * 用户权限详细信息行处理映射类
     *
     *
     */
    public class UserModuleDetailRowMapper implements RowMapper {
        /**
         * op_type is read as the raw string code, the same form the update methods compare against
         * the OpType codes.
         */
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            UserModuleDetail umd = new UserModuleDetail();
            umd.setId(rs.getLong("id"));
            umd.setUcid(rs.getLong("ucid"));
            umd.setModuleId(rs.getString("module_id"));
            umd.setOpType(rs.getString("op_type"));

            return umd;
        }
    }

    /**
     * 角色权限详细信息行处理映射类
     *
     *
     */
    public class RoleModuleDetailRowMapper implements RowMapper {
        /**
         * Mirrors UserModuleDetailRowMapper with role_id in place of ucid; a NULL id or role_id
         * becomes 0.
         */
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            RoleModuleDetail rmd = new RoleModuleDetail();
            rmd.setId(rs.getLong("id"));
            rmd.setRoleId(rs.getLong("role_id"));
            rmd.setModuleId(rs.getString("module_id"));
            rmd.setOpType(rs.getString("op_type"));

            return rmd;
        }
    }
}
