/*
 * Converts between Java numbers and the little-endian fixed-width fields used on the wire. The
 * readers decode 4- or 8-byte slices through NumberUtils and widen unsigned values past Java's
 * signed range. The writers reject negative values and write ints, longs and zero-padded
 * fixed-length strings to a DataOutputStream.
 */
package com.baidu.nmp.base.utils.doris;

import com.baidu.nmp.base.utils.NumberUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteOrder;

/**
 * bls/as 之间在网络传输时，数字以小端字节传输
 *
 */
public abstract class DorisNetworkByteHelper {
    /**
     * Used by every read and write here, so the byte order is set in one place.
     */
    private static final ByteOrder DORIS_BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;

    private static final int LONG_BYTE_SIZE = 8;
    private static final int INT_BYTE_SIZE = 4;

    /**
     * 读uint64
     */
    public static BigInteger readUnsignedLong(byte[] bytes) {
        // Only a minimum length is checked, so callers pass exactly the 8-byte slice they want
        // decoded.
        if (bytes.length < LONG_BYTE_SIZE) {
            throw new IllegalArgumentException("need at least 8 bytes to build a long");
        } else {
            long longValue = NumberUtils.byteArray2Long(bytes, DORIS_BYTE_ORDER);
            // 字节的最高位为符号位，判断最高位是否为1即可知道结果是不是负数。
            if (longValue < 0) {
                // 最高位为1时按有符号数读出为负数，加上2^64（即Long.MAX_VALUE * 2 + 2）得到对应的无符号值
                BigInteger ret = BigInteger.valueOf(Long.MAX_VALUE);
                // Example: eight 0xFF bytes read as -1, and (2^63 − 1) × 2 + 2 − 1 gives
                // 18446744073709551615.
                ret = ret.add(BigInteger.valueOf(Long.MAX_VALUE));
                ret = ret.add(BigInteger.valueOf(2));
                ret = ret.add(BigInteger.valueOf(longValue));
                return ret;
            } else {
                return BigInteger.valueOf(longValue);
            }
        }
    }

    /**
     * 读uint32
     * 
     * @return 因为uint32范围大于int32表示的范围，故返回一个long来表示
     */
    public static long readUnsignedInt(byte[] bytes) {
        if (bytes.length < INT_BYTE_SIZE) {
            throw new IllegalArgumentException("need at least 4 bytes to build a int");
        } else {
            int result = NumberUtils.byteArray2Int(bytes, DORIS_BYTE_ORDER);
            // 字节的最高位为符号位，判断最高位是否为1即可知道结果是不是负数。
            if (result < 0) {
                // Declared long so the two MAX_VALUE additions cannot overflow. Example: -1
                // becomes 2^32 − 1 = 4294967295.
                long ret = Integer.MAX_VALUE;
                ret += Integer.MAX_VALUE;
                ret += 2;
                ret += result;
                return ret;
            } else {
                return result;
            }
        }
    }

    /**
     * 读int32
     */
    public static int readSignedInt(byte[] bytes) {
        if (bytes.length < INT_BYTE_SIZE) {
            throw new IllegalArgumentException("need at least 4 bytes to build a int");
        } else {
            // No widening is applied, so a set high bit gives a negative result; status codes
            // depend on this.
            return NumberUtils.byteArray2Int(bytes, DORIS_BYTE_ORDER);
        }
    }

    /**
     * 写uint32
     */
    public static void writeUnsignedInt(int v, DataOutputStream out) throws IOException {
        // Only 0 to 2^31 − 1 can be written, because the value arrives as a signed Java int.
        if (v < 0) {
            throw new IllegalArgumentException("signed int is not surpported. value:" + v);
        }
        out.write(NumberUtils.int2ByteArray(v, DORIS_BYTE_ORDER));
    }

    /**
     * 写uint64
     */
    public static void writeUnsignedLong(long v, DataOutputStream out) throws IOException {
        // Likewise limited to 0 to 2^63 − 1.
        if (v < 0) {
            throw new IllegalArgumentException("signed long is not surpported. value:" + v);
        }
        out.write(NumberUtils.long2ByteArray(v, DORIS_BYTE_ORDER));
    }

    /**
     * 写定长字符(不足补空)
     */
    public static void writeString(String content, int length, DataOutputStream dos) throws IOException {
        if (content == null) {
            // A null string becomes a field of zeros of the full length.
            dos.write(new byte[length]);
            return;
        }

        // Uses the char count, which matches the bytes written because writeBytes emits one
        // low-order byte per char. Example: "ab" with length 5 writes 'a', 'b', 0, 0, 0.
        int left = length - content.length();
        if (left < 0) {
            throw new IllegalArgumentException("the string to write is longger than length");
        }
        dos.writeBytes(content);
        dos.write(new byte[left]);
    }

    /**
     * 读int64
     */
    public static BigInteger readSignedLong(byte[] bytes) {
        if (bytes.length < LONG_BYTE_SIZE) {
            throw new IllegalArgumentException("need 8 bytes to build a long");
        } else {
            // Keeps the sign as read, unlike readUnsignedLong.
            return BigInteger.valueOf(NumberUtils.byteArray2Long(bytes, DORIS_BYTE_ORDER));
        }
    }
}
