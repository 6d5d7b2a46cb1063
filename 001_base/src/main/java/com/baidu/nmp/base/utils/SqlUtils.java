/*
 * Builds pieces of SQL text returned as strings for concatenation into a statement: LIKE escaping
 * identical to MySqlUtils, a bracketed list of ? placeholders, a limit clause from a paging
 * parameter, and an IN list with the values written inline.
 */
package com.baidu.nmp.base.utils;

import com.baidu.nmp.base.utils.page.PagingParameter;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.Validate;

public class SqlUtils {
    public final static String BACKSLASHES = "\\\\";
    public final static String BACKSLASHES_ESCAPE = "\\\\\\\\";
    public final static String PERCENT_SIGN = "%";
    public final static String PERCENT_SIGN_ESCAPE = "\\\\%";
    public final static String UNDERLINE = "_";
    public final static String UNDERLINE_ESCAPE = "\\\\_";

    private SqlUtils() {

    }

    /**
     * mysql使用ANSI 方式 简单转义包含在like中的内容<br>
     * 如果有\\%_<br>
     * 将分别转为\\\\ \\% \\_
     * 
     * @param likeValue 待转移的内容
     * @return 转义好的内容
     */
    public static String escapeLike(String likeValue) {
        if (org.apache.commons.lang.StringUtils.isBlank(likeValue)) {
            return likeValue;
        }
        // Backslashes go first so the escapes added for % and _ are not doubled.
        return likeValue.replaceAll(BACKSLASHES, BACKSLASHES_ESCAPE)
                .replaceAll(PERCENT_SIGN, PERCENT_SIGN_ESCAPE)
                .replaceAll(UNDERLINE, UNDERLINE_ESCAPE);
    }

    /**
     * get an sql "in" clauses with size ?.
     *
     * @param size size
     * @return String
     */
    public static String getInSqlString(int size) {
        StringBuilder sb = new StringBuilder("(");
        // Writes size-1 "?," entries and then one final "?", so 3 gives "(?,?,?)"; 0 or a negative
        // size gives "()".
        for (int i = 1; i < size; i++) {
            sb.append("?,");
        }
        if (size > 0) {
            sb.append("?");
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * paging with sql.
     *
     * @param sql String
     * @param page PagingParameter
     * @return String
     */

    public static String appendPageSql(String sql, PagingParameter page) {
        Validate.notNull(sql);
        Validate.notNull(page);

        StringBuilder sb = new StringBuilder(sql);
        sb.append(" ");
        sb.append("limit ");
        // Pages count from 1: pageNo 3 with pageSize 20 gives " limit 40,20" appended to the given
        // SQL.
        sb.append(((page.pageNo() - 1) * page.pageSize()));
        sb.append(",");
        sb.append(page.pageSize());

        return sb.toString();
    }

    public static String toInStr(Collection<?> col) {
        // Null or empty collections are rejected with IllegalArgumentException.
        Validate.notEmpty(col, "can not construct in str of " + col);

        StringBuilder sb = new StringBuilder();

        sb.append("(");

        Iterator<?> it = col.iterator();

        while (it.hasNext()) {
            Object v = it.next();

            // Only Strings are quoted: backslashes are doubled, escapeSql doubles single quotes,
            // then quotes wrap the result, so it's becomes 'it''s'. Other elements are appended as
            // text, so 1 and 2 give (1,2) and a null element gives null.
            if (v instanceof String) {
                v = "'" + StringEscapeUtils.escapeSql(((String) v).replace("\\", "\\\\")) + "'";
            }

            sb.append(v);

            // Comma only between elements, decided by checking for a next element after each one.
            if (it.hasNext()) {
                sb.append(",");
            }
        }

        sb.append(")");

        return sb.toString();
    }
}
