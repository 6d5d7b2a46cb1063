/*
 * Adds date helpers on top of the commons-lang DateUtils: formatting and strict parsing with
 * SimpleDateFormat, day boundaries from the default Calendar, an overlap test for ranges whose
 * ends may be open, and a whole-day difference. Each method creates its own formatter or Calendar,
 * so calls share no mutable state; only the logger and the format constants are static.
 */
package com.baidu.nmp.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DateUtils extends org.apache.commons.lang.time.DateUtils {
    private static final Logger LOG = LoggerFactory.getLogger(DateUtils.class);

    public static final String FE_FORMAT_YMDHMS = "yyyyMMddHHmmss";
    public static final String FE_FORAML_YMD = "yyyyMMdd";

    public static final String FE_FORMAL_YMDH = "yyyyMMddHH";

    /**
     * 86,400,000 milliseconds, which still fits in an int.
     */
    private static final int MS_IN_ONE_DAY = 24 * 3600 * 1000;

    public static String date2Str(Date date, String format) {
        if (date == null) {
            return null;
        }
        // A new SimpleDateFormat per call, because that class is not thread-safe; a null date
        // returns null before any pattern is checked.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String dateStr = sdf.format(date);
        return dateStr;
    }

    public static Date now() {
        Calendar cal = Calendar.getInstance();
        return cal.getTime();
    }

    public static Date today() {
        // Truncating to DATE zeroes hour, minute, second and millisecond, giving midnight at the
        // start of the current day in the default time zone.
        return truncate(Calendar.getInstance(), Calendar.DATE).getTime();
    }

    public static Date tomorrow() {
        Calendar cal = Calendar.getInstance();
        // Shift the day before truncating, so the result is midnight of the next day; adding to
        // DAY_OF_MONTH rolls the month and year over as needed.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        cal = truncate(cal, Calendar.DATE);
        return cal.getTime();
    }

    public static Date yesterday() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -1);
        cal = truncate(cal, Calendar.DATE);
        return cal.getTime();
    }

    /**
     * 将字符串按指定的格式转换成日期类型，转换失败返回null
     *
     * @param dateStr
     *            String
     * @param format
     *            String
     * @return 转换完成的日期
     */
    public static Date str2Date(final String dateStr, final String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.setLenient(false);// 严格解析，不接受越界的日期字段
            Date date = sdf.parse(dateStr);

            return date;
        } catch (ParseException e) {
            LOG.warn("can not parse Date from \"{}\" with format \"{}\"", dateStr, format);
            return null;
        }
    }

    /**
     * 判断第一个时间段和第二个时间段是否有重叠
     *
     * @param start1 nullable, 意味着无穷早
     * @param end1 nullable, 意味着无穷晚
     * @param start2 nullable, 意味着无穷早
     * @param end2 nullable, 意味着无穷晚
     * @param matchClosed 是否匹配闭区间 true表示闭区间，false表示半闭半开区间
     *
     * @return true if match
     * @throws IllegalArgumentException if a range starts after it ends
     */
    public static boolean hasOverlap(Date start1, Date end1,
            Date start2, Date end2, boolean matchClosed) {
        // When both ends are given they must be in order; equal start and end is accepted as a
        // single-instant range.
        Validate.isTrue(start1 == null || end1 == null || start1.compareTo(end1) <= 0,
                "invalid range (" + start1 + "," + end1 + ")");
        Validate.isTrue(start2 == null || end2 == null || start2.compareTo(end2) <= 0,
                "invalid range (" + start2 + "," + end2 + ")");

        // A range with no start and no end overlaps every other range.
        if (start1 == null && end1 == null) {
            return true;
        }

        // Range 1 ends at end1, so range 2 must start no later than end1, or strictly before it
        // when half-open; e.g. end1 and start2 both at 10:00 gives true only with matchClosed. A
        // null start2 overlaps in this branch.
        if (start1 == null && end1 != null) {
            return (start2 == null || (matchClosed ? start2.compareTo(end1) <= 0 : start2
                    .compareTo(end1) < 0));
        }

        // The mirror case: range 1 starts at start1, so range 2 must end at or after it, or
        // strictly after when half-open. The bounded-range return below combines both of these
        // tests.
        if (start1 != null && end1 == null) {
            return (end2 == null || (matchClosed ? start1.compareTo(end2) <= 0 : start1
                    .compareTo(end2) < 0));
        }

        //  start1 != null && end1 != null 
        return (start2 == null || (matchClosed ? start2.compareTo(end1) <= 0 : start2.compareTo(end1) < 0))
                && (end2 == null || (matchClosed ? start1.compareTo(end2) <= 0 : start1.compareTo(end2) < 0));
    }

    /**
     * 计算间隔天数(end-start)
     *
     * @param start
     * @param end
     * @return 返回(end-start)的间隔天数,如果start > end 则 return <= 0
     */
    public static long calculateIntervalDays(Date start, Date end) {
        // Division truncates toward zero: 36 hours apart gives 1, and -36 hours gives -1; a null
        // date throws NullPointerException.
        long s = start.getTime();
        long e = end.getTime();

        return (e - s) / MS_IN_ONE_DAY;
    }
}
