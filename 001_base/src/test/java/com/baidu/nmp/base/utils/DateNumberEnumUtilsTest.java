/*
 * Exercises DateUtils parsing, formatting and day intervals, NumberUtils formatting, null-safe
 * conversions and byte-order packing, ArrayUtils.add, EnumUtils lookups, and the rules
 * DateUtils.hasOverlap applies to open and touching date ranges.
 */
package com.baidu.nmp.base.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.baidu.nmp.base.entity.CustomizedIndexAvailable;
import com.baidu.nmp.base.utils.enumeration.EnumUtils;
import com.baidu.nmp.base.utils.enumeration.ValuedEnum;

import java.math.BigDecimal;
import java.nio.ByteOrder;
import java.util.Date;

import org.junit.Test;

public class DateNumberEnumUtilsTest {

    /**
     * Indexes 1 and 2 differ from the ordinals 0 and 1, so a lookup that used ordinals would
     * return the wrong constant.
     */
    enum Color implements CustomizedIndexAvailable, ValuedEnum<String> {
        RED(1, "r"), GREEN(2, "g");

        private final int index;
        private final String value;

        Color(int index, String value) {
            this.index = index;
            this.value = value;
        }

        public int getIndex() {
            return index;
        }

        public String value() {
            return value;
        }
    }

    /**
     * Both constants report index 1, which makes a lookup by index ambiguous.
     */
    enum Twice implements CustomizedIndexAvailable {
        A, B;

        public int getIndex() {
            return 1;
        }
    }

    @Test
    public void datesNumbersAndEnums() {
        // 2024 is a leap year, so February 29 parses and formats back to the hour as 2024022913.
        Date d = DateUtils.str2Date("20240229134501", DateUtils.FE_FORMAT_YMDHMS);
        assertEquals("2024022913", DateUtils.date2Str(d, DateUtils.FE_FORMAL_YMDH));
        // 2023 has no February 29; strict parsing returns null instead of rolling over to March 1.
        assertNull("strict parsing", DateUtils.str2Date("20230229", DateUtils.FE_FORAML_YMD));
        // The interval is signed: one day forward gives 1, one day back gives -1.
        assertEquals(1, DateUtils.calculateIntervalDays(DateUtils.today(), DateUtils.tomorrow()));
        assertEquals(-1, DateUtils.calculateIntervalDays(DateUtils.today(), DateUtils.yesterday()));

        // The ratio is the value times 100 with two decimals: 0.1234 gives 12.34.
        assertEquals("12.34", NumberUtils.doubleToRatio(0.1234));
        assertEquals("3.14", NumberUtils.float2String(3.14159f));
        assertNull(NumberUtils.nullSafeToLong(null));
        assertEquals(Integer.valueOf(7), NumberUtils.nullSafeToInt(7L));
        BigDecimal big = new BigDecimal("1.10");
        // A BigDecimal passes through as the same instance, not as a copy.
        assertSame(big, NumberUtils.toBigDecimal(big));
        // 258 is 0x0102. Little-endian order puts the low byte 2 first, then 1, then two zero
        // bytes.
        byte[] little = NumberUtils.int2ByteArray(258, ByteOrder.LITTLE_ENDIAN);
        assertArrayEquals(new byte[] {2, 1, 0, 0}, little);
        assertEquals(258, NumberUtils.byteArray2Int(little, ByteOrder.LITTLE_ENDIAN));
        // Checking the array again shows that reading it back did not change it.
        assertArrayEquals(new byte[] {2, 1, 0, 0}, little);
        assertEquals(-5L, NumberUtils.byteArray2Long(NumberUtils.long2ByteArray(-5L, ByteOrder.BIG_ENDIAN),
                ByteOrder.BIG_ENDIAN));
        // Appends the first 2 bytes of the second array: {1} plus {2, 3} gives {1, 2, 3}.
        assertArrayEquals(new byte[] {1, 2, 3}, ArrayUtils.add(new byte[] {1}, new byte[] {2, 3, 4}, 2));
        try {
            // Asking for 2 bytes from a 1-byte source throws rather than padding.
            ArrayUtils.add(new byte[0], new byte[1], 2);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }

        // Lookup by int uses getIndex and lookup by String uses value(); an unknown or null key
        // gives null. The cast selects the String overload.
        assertEquals(Color.GREEN, EnumUtils.get(Color.class, 2));
        assertNull(EnumUtils.get(Color.class, 3));
        assertEquals(Color.RED, EnumUtils.get(Color.class, "r"));
        assertNull(EnumUtils.get(Color.class, (String) null));
        assertNull(EnumUtils.valueOf(Color.class, null));
        assertEquals(Color.RED, EnumUtils.valueOf(Color.class, "RED"));
        try {
            // Two constants sharing an index make the lookup throw instead of picking one of them.
            EnumUtils.get(Twice.class, 1);
            fail("duplicated index");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void hasOverlap() {
        Date jan1 = day("20240101");
        Date jan10 = day("20240110");
        Date jan15 = day("20240115");
        Date jan20 = day("20240120");
        Date feb1 = day("20240201");

        // A null start or end leaves that side of the second range open. Open ranges still miss a
        // first range that ends before or starts after them.
        assertFalse(DateUtils.hasOverlap(jan10, jan20, null, jan1, true));
        assertFalse(DateUtils.hasOverlap(jan10, jan20, feb1, null, true));
        assertTrue(DateUtils.hasOverlap(jan10, jan20, null, jan15, false));
        assertTrue(DateUtils.hasOverlap(jan10, jan20, jan15, null, false));
        assertTrue(DateUtils.hasOverlap(jan10, jan20, null, null, false));

        // ranges that touch at one day
        assertTrue(DateUtils.hasOverlap(jan10, jan20, jan20, feb1, true));
        assertFalse(DateUtils.hasOverlap(jan10, jan20, jan20, feb1, false));
        assertFalse(DateUtils.hasOverlap(null, jan10, jan10, null, false));
        assertTrue(DateUtils.hasOverlap(jan10, null, jan1, jan10, true));
        try {
            // A first range whose start is after its end is rejected even when the second range is
            // fully open.
            DateUtils.hasOverlap(jan20, jan10, null, null, true);
            fail("range starts after its end");
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Parses an eight-digit year-month-day string; strict parsing returns null for a date that
     * does not exist.
     */
    private static Date day(String ymd) {
        return DateUtils.str2Date(ymd, DateUtils.FE_FORAML_YMD);
    }
}
