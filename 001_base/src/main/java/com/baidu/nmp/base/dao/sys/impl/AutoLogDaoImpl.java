/*
 * Writes entity operation log rows into the auto_log table with one JDBC batch insert. The
 * single-record writeAutoLog wraps its argument in a one-element array and delegates to the array
 * form. The array form builds one INSERT statement and lets an anonymous
 * BatchPreparedStatementSetter bind each record by its index. The JdbcTemplate must be injected
 * through setJdbcTemplate before either write is called.
 */
package com.baidu.nmp.base.dao.sys.impl;

import com.baidu.nmp.base.dao.impl.hibernate.AbstractHibernateDao;
import com.baidu.nmp.base.dao.sys.AutoLogDao;
import com.baidu.nmp.base.utils.DateUtils;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.commons.lang.Validate;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 日志的DAO实现
 * 
 */
public class AutoLogDaoImpl extends AbstractHibernateDao implements AutoLogDao {

    // ******************************** Fields ********************************

    private JdbcTemplate jdbcTemplate;


    // ******************************** Constants ********************************

    private static final int POS_OBJECT_ID = 1;
    /**
     * These are 1-based JDBC parameter indexes in the same order as the seven columns of the
     * INSERT column list below, so reordering the columns means renumbering these.
     */
    private static final int POS_OBJECT_NAME = 2;
    private static final int POS_OPERATION_TYPE = 3;
    private static final int POS_OPERATOR_ID = 4;
    private static final int POS_OLD_CONTENT = 5;
    private static final int POS_NEW_CONTENT = 6;
    private static final int POS_OPERATION_TIME = 7;


    // ******************************** Properties ********************************

    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }


    // ******************************** Methods ********************************

    @Override
    public void writeAutoLog(final AutoLog[] autoLogs) {
        // A null or zero-length array is rejected with IllegalArgumentException before any SQL
        // runs.
        Validate.notEmpty(autoLogs);

        // This is computed once outside the setter, so every row of one batch gets the same
        // operation_time, stored as a yyyy-MM-dd HH:mm:ss string rather than a SQL timestamp.
        final String now = DateUtils.date2Str(DateUtils.now(), "yyyy-MM-dd HH:mm:ss");

        jdbcTemplate.batchUpdate("insert into auto_log (" + "object_id" + "," + "object_name" + "," + "operation_type"
                + "," + "operator_id" + "," + "old_content" + "," + "new_content" + "," + "operation_time"
                + ") values (?,?,?,?,?,?,?)", new BatchPreparedStatementSetter() {
            @Override
            public int getBatchSize() {
                // There is one batch entry per array element, and setValues is called with i from
                // 0 to length-1.
                return autoLogs.length;
            }

            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                AutoLog autoLog = autoLogs[i];

                ps.setString(POS_OBJECT_ID, autoLog.getObjectId());
                ps.setString(POS_OBJECT_NAME, autoLog.getObjectName());
                // Stores the enum constant's name, so a record with a null operation type throws
                // NullPointerException at this point.
                ps.setString(POS_OPERATION_TYPE, autoLog.getOperationType().name());

                // The operator id is a nullable Long, so a missing operator is bound as SQL NULL
                // with type INTEGER instead of being unboxed.
                if (autoLog.getOperatorId() == null) {
                    ps.setNull(POS_OPERATOR_ID, Types.INTEGER);
                } else {
                    ps.setLong(POS_OPERATOR_ID, autoLog.getOperatorId());
                }

                ps.setString(POS_OLD_CONTENT, autoLog.getOldContent());
                ps.setString(POS_NEW_CONTENT, autoLog.getNewContent());
                ps.setString(POS_OPERATION_TIME, now);
            }
        });
    }


    @Override
    public void writeAutoLog(AutoLog autoLog) {
        Validate.notNull(autoLog);

        // Null is checked here because a one-element array holding null would pass the array's
        // notEmpty check and only fail inside setValues.
        writeAutoLog(new AutoLog[] {autoLog});
    }

}
