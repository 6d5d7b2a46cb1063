package com.baidu.nmp.base.utils;

/**
 * commons-lang StringUtils plus the case-insensitive substring helpers the DAOs need.
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {

    /**
     * Like substringBefore, on the first case-insensitive match; not found gives the whole string.
     */
    public static String substringBeforeIgnoreCase(String str, String separator) {
        int pos = indexOfIgnoreCase(str, separator);
        // A null str or separator gives -1, so the input comes back as it is. For example, "a FROM
        // b" with "from" gives "a ".
        return pos < 0 ? str : str.substring(0, pos);
    }

    /**
     * Like substringAfter, on the first case-insensitive match; not found gives "".
     */
    public static String substringAfterIgnoreCase(String str, String separator) {
        if (str == null) {
            return null;
        }
        int pos = indexOfIgnoreCase(str, separator);
        // A null separator gives -1 and returns "" before its length is read.
        return pos < 0 ? EMPTY : str.substring(pos + separator.length());
    }

    public static String appendString(String... strings) {
        StringBuilder sb = new StringBuilder();
        for (String s : strings) {
            // A null element is appended as the text "null".
            sb.append(s);
        }
        return sb.toString();
    }
}
