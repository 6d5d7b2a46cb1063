/*
 * Extends the commons-lang array helpers with a byte-array join that builds a new array from all
 * of one array followed by a leading slice of another.
 */
package com.baidu.nmp.base.utils;

import org.apache.commons.lang.Validate;

public abstract class ArrayUtils extends org.apache.commons.lang.ArrayUtils {

    /**
     * 将target从第0个item开始的len个字节拷贝到src之后
     * @param src 目标数组
     * @param target 来源数组
     * @param len 拷贝字节数 小于0或超过target.length 则抛出IndexOutOfBoundsException
     */
    public static byte[] add(byte[] src, byte[] target, int len) {
        Validate.notNull(src, "src can not be null");
        Validate.notNull(target, "target can not be null");

        // len may be 0, which gives a plain copy of src, or exactly target.length, which appends
        // all of target; e.g. src of 3 bytes and len 2 gives a 5-byte result.
        if (len < 0 || len > target.length) {
            throw new IndexOutOfBoundsException("" + len);
        }
        byte[] temp = new byte[src.length + len];
        System.arraycopy(src, 0, temp, 0, src.length);
        System.arraycopy(target, 0, temp, src.length, len);
        return temp;
    }
}
