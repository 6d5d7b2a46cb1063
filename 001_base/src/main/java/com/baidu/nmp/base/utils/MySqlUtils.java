/*
 * Escapes backslash, percent and underscore in text for a SQL LIKE pattern with String.replaceAll,
 * so each constant below is read as a regex and each escape as a replacement string.
 */
package com.baidu.nmp.base.utils;

public abstract class MySqlUtils {
    /**
     * As a regex this matches one backslash; as a replacement, BACKSLASHES_ESCAPE produces two.
     */
    public final static String BACKSLASHES = "\\\\";
    public final static String BACKSLASHES_ESCAPE = "\\\\\\\\";
    public final static String PERCENT_SIGN = "%";
    public final static String PERCENT_SIGN_ESCAPE = "\\\\%";
    public final static String UNDERLINE = "_";
    public final static String UNDERLINE_ESCAPE = "\\\\_";

    /**
     * mysql使用ANSI 方式 简单转义包含在like中的内容<br>
     * 如果有\\%_<br>
     * 将分别转为\\\\ \\% \\_
     *
     * @param likeValue 待转移的内容
     * @return 转义好的内容
     */
    public static String escapeLike(String likeValue) {
        // Null, empty or whitespace-only input is returned unchanged.
        if (org.apache.commons.lang.StringUtils.isBlank(likeValue)) {
            return likeValue;
        }
        // Backslashes are doubled first so the ones added for % and _ are not doubled again; e.g.
        // a_b% becomes a\_b\%.
        return likeValue.replaceAll(BACKSLASHES, BACKSLASHES_ESCAPE)
                .replaceAll(PERCENT_SIGN, PERCENT_SIGN_ESCAPE)
                .replaceAll(UNDERLINE, UNDERLINE_ESCAPE);
    }
}
