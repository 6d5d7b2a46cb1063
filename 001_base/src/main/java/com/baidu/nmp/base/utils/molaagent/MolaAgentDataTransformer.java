/*
 * Converts Java ints, longs and strings to and from the byte arrays stored as column values.
 * Numbers go through NumberUtils using MolaKey's byte order. Strings use the encoding property,
 * which must be set before any string conversion, because a null charset name makes the String
 * calls throw.
 */
package com.baidu.nmp.base.utils.molaagent;

import com.baidu.nmp.base.utils.NumberUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

public class MolaAgentDataTransformer {

    /**
     * Shared with MolaKey, so numeric values and keys are encoded with the same byte order.
     */
    private static final ByteOrder BYTE_ORDER = MolaKey.MOLA_KEY_BYTE_ORDER;

    private String encoding;

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * 转换int值为MolaPack可存储的native字节数组
     */
    public byte[] int2Value(int i) {
        return NumberUtils.int2ByteArray(i, BYTE_ORDER);
    }

    /**
     * 把MolaPack存储的native字节数组转换成Java内部使用的int类型
     */
    public int value2int(byte[] bytes) {
        return NumberUtils.byteArray2Int(bytes, BYTE_ORDER);
    }

    /**
     * 转换long值为MolaPack可存储的native字节数组
     */
    public byte[] long2Value(long l) {
        return NumberUtils.long2ByteArray(l, BYTE_ORDER);
    }

    /**
     * 把MolaPack存储的native字节数组转换成java内部使用的long类型
     */
    public long value2Long(byte[] bytes) {
        return NumberUtils.byteArray2Long(bytes, BYTE_ORDER);
    }

    /**
     * 转换字符串为MolaPack使用的字节数组,字符编码使用encoding属性
     */
    public byte[] string2Value(String s) {
        try {
            // An unsupported encoding name is rethrown as an unchecked RuntimeException.
            // value2String does the same.
            return s.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 把MolaPack内部使用的字节数组转换为字符串,字符编码使用encoding属性
     */
    public String value2String(byte[] bytes) {
        try {
            return new String(bytes, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

}
