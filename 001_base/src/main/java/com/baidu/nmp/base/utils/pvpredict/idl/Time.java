/*
 * The date sent with a pv predict request, under the JSON names year, month and day.
 */
package com.baidu.nmp.base.utils.pvpredict.idl;

import com.baidu.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A day: month counts from 1.
 */
public class Time {

    /**
     * Primitive, so an unset field is written as 0.
     */
    @SerializedName("year")
    private int year;

    @SerializedName("month")
    private int month;

    @SerializedName("day")
    private int day;

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Counts from 1, so January is 1, unlike the zero-based months of java.util.Calendar.
     */
    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("year", year)
                .append("month", month).append("day", day).toString();
    }
}
