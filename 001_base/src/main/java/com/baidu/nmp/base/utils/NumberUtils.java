/*
 * Converts boxed numbers to primitives or boxes, formats doubles with DecimalFormat patterns, and
 * packs or unpacks int and long values as byte arrays in a given byte order. The nullSafe variants
 * map null to null and otherwise delegate to the plain casts. Float overloads widen to double and
 * delegate, and ratio formatting multiplies by 100 before applying the two-decimal pattern.
 */
package com.baidu.nmp.base.utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.util.Arrays;

public class NumberUtils {

    private static final int INT_BYTE_SIZE = Integer.SIZE / Byte.SIZE;
    private static final int LONG_BYTE_SIZE = Long.SIZE / Byte.SIZE;
    private static final int ONE_HUNDRED = 100;

    private NumberUtils() {

    }

    /**
     * Casts to Number, so a non-Number throws ClassCastException and null throws
     * NullPointerException; intValue drops any fraction.
     */
    public static int toInt(Object o) {
        return ((Number) o).intValue();
    }

    public static Integer nullSafeToInt(Object o) {
        return (o == null) ? null : toInt(o);
    }

    public static long toLong(Object o) {
        return ((Number) o).longValue();
    }

    public static Long nullSafeToLong(Object o) {
        return (o == null) ? null : toLong(o);
    }

    public static double toDouble(Object o) {
        return ((Number) o).doubleValue();
    }

    public static Double nullSafeToDouble(Object o) {
        return (o == null) ? null : toDouble(o);
    }

    public static float toFloat(Object o) {
        return ((Number) o).floatValue();
    }

    public static Float nullSafeToFloat(Object o) {
        return (o == null) ? null : toFloat(o);
    }

    public static BigDecimal toBigDecimal(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        // Numbers other than BigDecimal are converted through doubleValue first.
        return new BigDecimal(toDouble(value));
    }

    public static String float2String(float f) {
        return float2String(f, "0.00");
    }

    public static String double2String(double d) {
        return double2String(d, "0.00");
    }

    public static String float2String(float f, String pattern) {
        double d = f;
        return double2String(d, pattern);
    }

    /**
     * A new DecimalFormat per call; "0.00" keeps at least one integer digit and exactly two
     * decimals, so 3.14159 gives 3.14, with the decimal separator of the default locale.
     */
    public static String double2String(double d, String patttern) {
        DecimalFormat formatter = new DecimalFormat(patttern);
        return formatter.format(d);
    }

    public static byte[] long2ByteArray(long n, ByteOrder order) {
        // Always 8 bytes; the order decides whether the most significant byte comes first.
        return ByteBuffer.allocate(LONG_BYTE_SIZE).order(order).putLong(n).array();
    }

    public static long byteArray2Long(byte[] byteArray, ByteOrder order) {

        // Work on a copy so that reversing for little-endian leaves the caller's array unchanged.
        byte[] newByteArray = Arrays.copyOf(byteArray, byteArray.length);

        if (ByteOrder.LITTLE_ENDIAN == order) {
            ArrayUtils.reverse(newByteArray);
        }

        // BigInteger reads big-endian two's complement, so a first byte of 0x80 or more gives a
        // negative number and shorter arrays are sign-extended; e.g. {0xFF, 0xFE} gives -2.
        // longValue keeps only the low 64 bits of longer input.
        return new BigInteger(newByteArray).longValue();
    }

    public static byte[] int2ByteArray(int n, ByteOrder order) {
        return ByteBuffer.allocate(INT_BYTE_SIZE).order(order).putInt(n).array();
    }

    public static int byteArray2Int(byte[] byteArray, ByteOrder order) {

        byte[] newByteArray = Arrays.copyOf(byteArray, byteArray.length);

        if (ByteOrder.LITTLE_ENDIAN == order) {
            ArrayUtils.reverse(newByteArray);
        }

        // Same reading as for long, but intValue keeps only the low 32 bits.
        return new BigInteger(newByteArray).intValue();
    }

    public static String floatToRatio(float f) {
        return doubleToRatio(f);
    }

    public static String doubleToRatio(double f) {
        // The fraction is scaled to a percentage with no percent sign added; e.g. 0.1234 gives
        // 12.34.
        double r = f * ONE_HUNDRED;
        DecimalFormat formatter = new DecimalFormat("0.00");
        return formatter.format(r);
    }

}
