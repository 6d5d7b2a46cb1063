/*
 * Builds a query request and turns it into bytes. The nested Builder fills one criteria with
 * defaults and checks each value as it is added. toCriteria checks the required fields before
 * handing out a copy. getQueryBytes then writes a 16-byte head followed by the body in a fixed
 * order: the head holds the IS_DORIS bytes, the version code, REQ_SOURCE and the body length.
 * getBodyLength counts every body field at a fixed width except the filter, which is prefixed by
 * its encoded byte count. It must list the same fields at the same widths as writeBody, or the
 * length in the head will disagree with the bytes sent.
 */
package com.baidu.nmp.base.utils.doris;

import com.baidu.nmp.base.utils.DateUtils;
import com.baidu.nmp.base.utils.page.OrderBy;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * {
 *  必填：
 *  PrimaryIdName，TableName，StartTime，EndTime
 *  
 *  非必填：
 *  ReportType----默认为DEFAULT
 *  TimeGranularity----默认为DATE
 *  StartIndex----默认为0
 *  MaxResultCount------默认为 no limit
 *  Weekday---默认为1
 *  version----默认为单帐户查询
 *  
 *  GroupBy---默认不分组
 *  BasicValue---基本字段
 *  OrderBy---默认不排序
 *  ExtensionValue---默认不扩展值
 *  Where（附加条件）---默认不添加
 * }
 *
 */
public class DorisQueryCriteria implements Cloneable {
    /**
     * These limits serve twice: the setters and Builder check string lengths against them, and
     * writeBody and getBodyLength use them as slot widths.
     */
    public static final int MAX_PRIMARY_ID_NAME_LENGTH = 64;
    public static final int MAX_TABLE_NAME_LENGTH = 64;
    public static final int MAX_GROUPBY_LIST_LENGTH = 512;
    public static final int MAX_BASIC_VALUE_LIST_LENGTH = 512;
    public static final int MAX_EXTENSION_VALUE_LIST_LENGTH = 512;
    public static final int MAX_EXTENSION_VALUE_COMP_LIST_LENGTH = 512;
    public static final int MAX_ORDERBY_LIST_LENGTH = 512;

    /**
     * Four 0xFF bytes, written first in every request head.
     */
    private static final byte[] IS_DORIS = { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };
    private static final int REQ_SOURCE = 40;
    /**
     * Encoding of the filter, whose length field counts its bytes.
     */
    private static final Charset FILTER_CHARSET = Charset.forName("GBK");
    /**
     * Its code is the first unsigned int written in the body.
     */
    private ReportType reportType;
    /**
     * Chooses the version code written in the head, and whether writeBody sends primaryId or zero.
     */
    private DorisQueryVersion version;
    private String primaryIdName;
    /**
     * Sent only in single-account mode; it stays 0 unless setPrimaryId is called.
     */
    private long primaryId;
    private TimeGranularity timeGranularity;
    private int weekday;
    private String tableName;
    /**
     * Comma-joined column names; groupByTypes holds one signedness entry per name added through
     * groupBy, in the same order.
     */
    private String groupByList;
    private List<DorisValueType> groupByTypes;
    /**
     * Comma-joined names, paired with basicValueTypes in the same way as the group-by list.
     */
    private String basicValueList;
    private List<DorisValueType> basicValueTypes;
    private String extensionValueList;
    /**
     * Comma-joined compute methods, kept in step with extensionValueList by extendsionValue, one
     * method per name.
     */
    private String extensionValueCompList;
    private List<DorisValueType> extensionValueTypes;
    /**
     * Comma-joined conditions with no length limit; this is the one body field sent with a
     * byte-count prefix instead of a fixed slot.
     */
    private String filterConditions;
    private int startIndex;
    /**
     * Builder starts it at Integer.MAX_VALUE, and it is written as an unsigned int.
     */
    private int maxResultCount;
    private String orderByList;
    private Date startTime;
    private Date endTime;

    private DorisQueryCriteria() {
    }

    public ReportType getReportType() {
        return reportType;
    }

    public String getPrimaryIdName() {
        return primaryIdName;
    }

    public long getPrimaryId() {
        return primaryId;
    }

    /**
     * Returns a fresh copy, or an empty list when no group-by names were set, so callers can
     * change the result without touching this criteria. toCriteria also relies on this to give
     * each built criteria its own list.
     */
    public List<DorisValueType> getGroupByTypes() {
        if (groupByList != null) {
            return new ArrayList<DorisValueType>(groupByTypes);
        }
        return new ArrayList<DorisValueType>();
    }

    /**
     * Same copy-or-empty rule as getGroupByTypes, keyed on basicValueList.
     */
    public List<DorisValueType> getBasicValueTypes() {
        if (basicValueList != null) {
            return new ArrayList<DorisValueType>(basicValueTypes);
        }
        return new ArrayList<DorisValueType>();
    }

    /**
     * Same copy-or-empty rule, keyed on extensionValueList.
     */
    public List<DorisValueType> getExtensionValueTypes() {
        if (extensionValueList != null) {
            return new ArrayList<DorisValueType>(extensionValueTypes);
        }
        return new ArrayList<DorisValueType>();
    }

    public TimeGranularity getTimeGranularity() {
        return timeGranularity;
    }

    public DorisQueryVersion getVersion() {
        return version;
    }

    public int getWeekday() {
        return weekday;
    }

    public String getTableName() {
        return tableName;
    }

    public String getGroupByList() {
        return groupByList;
    }

    /**
     * Replaces both the names and the types after building. Null or empty names skip the length
     * check. Types must be non-null, because they are copied into a new ArrayList. Example: "a,b"
     * with [SIGNED, UNSIGNED].
     */
    public void setGroupByList(String groupByList, List<DorisValueType> types) {
        if (!StringUtils.isEmpty(groupByList) && groupByList.length() > MAX_GROUPBY_LIST_LENGTH) {
            throw new IllegalArgumentException("groupby list is too long, the limit is " + MAX_GROUPBY_LIST_LENGTH);
        }
        this.groupByList = groupByList;
        this.groupByTypes = new ArrayList<DorisValueType>(types);
    }

    public String getBasicValueList() {
        return basicValueList;
    }

    public String getExtensionValueList() {
        return extensionValueList;
    }

    public String getExtensionValueCompList() {
        return extensionValueCompList;
    }

    /**
     * Replaces only the compute-method list; the names and types keep their current values. Null
     * or empty input skips the length check.
     */
    public void setExtensionValueCompList(String extensionValueCompList) {
        if (!StringUtils.isEmpty(extensionValueCompList) && extensionValueCompList.length() > MAX_EXTENSION_VALUE_COMP_LIST_LENGTH) {
            throw new IllegalArgumentException("extenssion value compute list is too long, limit is " + MAX_EXTENSION_VALUE_COMP_LIST_LENGTH);
        }
        this.extensionValueCompList = extensionValueCompList;
    }

    public String getFilterConditions() {
        return filterConditions;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getMaxResultCount() {
        return maxResultCount;
    }

    public String getOrderByList() {
        return orderByList;
    }

    /**
     * Returns a copy, so changing the returned Date does not alter the time that writeBody
     * formats.
     */
    public Date getStartTime() {
        return startTime == null ? null : (Date) startTime.clone();
    }

    /**
     * Copy for the same reason as getStartTime.
     */
    public Date getEndTime() {
        return endTime == null ? null : (Date) endTime.clone();
    }

    /**
     * Writes the head and then the body into memory. Any IOException from these in-memory streams
     * is rethrown as the unchecked DorisQueryException.
     */
    public byte[] getQueryBytes() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            writeHead(dos);
            writeBody(dos);
            dos.flush();
            dos.close();
            return bos.toByteArray();
        } catch (IOException e) {
            throw new DorisQueryException("exception happened when prepare query bytes", e);
        }
    }

    private void writeBody(DataOutputStream dos) throws IOException {
        //写入数据主体
        DorisNetworkByteHelper.writeUnsignedInt(reportType.getValue(), dos);//报表类型
        // Trimmed here, after Builder checked the untrimmed length against the slot width, so the
        // written name is never longer than that width.
        DorisNetworkByteHelper.writeString(primaryIdName.trim(), MAX_PRIMARY_ID_NAME_LENGTH, dos);//主导对象名
        if (version == DorisQueryVersion.SINGLE_ACCOUNT) {
            DorisNetworkByteHelper.writeUnsignedLong(primaryId, dos);//主导对象Id
        } else {//多帐户查询的时候，primaryid没用，设置为0
            DorisNetworkByteHelper.writeUnsignedLong(0, dos);
        }
        // Writes the granularity's wire code, not its ordinal: DATE writes 5.
        DorisNetworkByteHelper.writeUnsignedInt(timeGranularity.getValue(), dos);//表汇总得粒度
        DorisNetworkByteHelper.writeUnsignedInt(weekday, dos);//星期，默认为1
        DorisNetworkByteHelper.writeString(tableName, MAX_TABLE_NAME_LENGTH, dos);//表名
        DorisNetworkByteHelper.writeString(groupByList, MAX_GROUPBY_LIST_LENGTH, dos);//分组条件
        DorisNetworkByteHelper.writeString(basicValueList, MAX_BASIC_VALUE_LIST_LENGTH, dos);//基本字段
        DorisNetworkByteHelper.writeString(extensionValueList, MAX_EXTENSION_VALUE_LIST_LENGTH, dos);//计算字段
        DorisNetworkByteHelper.writeString(extensionValueCompList, MAX_EXTENSION_VALUE_COMP_LIST_LENGTH, dos);//计算字段运算方式
        // The filter is the only variable-width field: its length in encoded bytes goes first, then
        // exactly those bytes.
        byte[] conditionBytes = filterConditions == null ? new byte[0] : filterConditions.getBytes(FILTER_CHARSET);
        DorisNetworkByteHelper.writeUnsignedInt(conditionBytes.length, dos);//条件语句长度
        dos.write(conditionBytes);
        DorisNetworkByteHelper.writeUnsignedInt(startIndex, dos);//分页开始值
        DorisNetworkByteHelper.writeUnsignedInt(maxResultCount, dos);//返回记录数
        DorisNetworkByteHelper.writeString(orderByList, MAX_ORDERBY_LIST_LENGTH, dos);//排序
        Date start = startTime == null ? new Date(0) : startTime; //起始时间，默认为最小值
        Date end = endTime == null ? new Date() : endTime;//结束时间，默认为现在
        // Each time becomes 14 characters in yyyyMMddHHmmss form inside a 15-byte slot, matching
        // the two 15s in getBodyLength.
        DorisNetworkByteHelper.writeString(DateUtils.date2Str(start, "yyyyMMddHHmmss"), 15, dos);
        DorisNetworkByteHelper.writeString(DateUtils.date2Str(end, "yyyyMMddHHmmss"), 15, dos);
        DorisNetworkByteHelper.writeString("", 34, dos);//34字节空白填充
    }

    /**
     * Writes 16 bytes: the four IS_DORIS bytes, then three unsigned ints. getQueryBytes calls it
     * before writeBody, so the head precedes the body.
     */
    private void writeHead(DataOutputStream dos) throws IOException {
        //写入协议头
        dos.write(IS_DORIS);
        DorisNetworkByteHelper.writeUnsignedInt(this.version.getValue(), dos);
        DorisNetworkByteHelper.writeUnsignedInt(REQ_SOURCE, dos);//请求接口来源
        // Computed apart from writeBody by encoding the filter again with the same charset, so
        // both agree on its byte count.
        DorisNetworkByteHelper.writeUnsignedInt(getBodyLength(filterConditions), dos);
    }

    /**
     * Adds up the body field widths in writeBody order. The fixed fields total 2784 bytes, and the
     * filter's encoded byte count is added to that. Example: the filter "a=1" encodes to 3 bytes,
     * giving 2787. A null filter gives 2784, and writeBody then writes a 0 length and no filter
     * bytes.
     */
    private int getBodyLength(String condition) {
        int conditionLength = condition == null ? 0 : condition.getBytes(FILTER_CHARSET).length;

        // 各字段长度之和，与writeBody写入顺序一致
        return 4 + MAX_PRIMARY_ID_NAME_LENGTH + 8 + 4 + 4 + MAX_TABLE_NAME_LENGTH + MAX_GROUPBY_LIST_LENGTH
                + MAX_BASIC_VALUE_LIST_LENGTH + MAX_EXTENSION_VALUE_LIST_LENGTH + MAX_EXTENSION_VALUE_COMP_LIST_LENGTH
                + 4 + conditionLength + 4 + 4 + MAX_ORDERBY_LIST_LENGTH + 15 + 15 + 34;
    }

    /**
     * Holds one mutable criteria that every call changes in place, returning this for chaining.
     * Required fields are checked only in toCriteria. Calls made after toCriteria keep changing
     * the builder's own criteria, not the copies already returned.
     */
    public static class Builder {
        private DorisQueryCriteria criteria = new DorisQueryCriteria();

        public Builder() {
            criteria.reportType = ReportType.DEFAULT;
            criteria.startIndex = 0;
            criteria.maxResultCount = Integer.MAX_VALUE;
            criteria.weekday = 1;
            criteria.version = DorisQueryVersion.SINGLE_ACCOUNT;
            criteria.timeGranularity = TimeGranularity.DATE;
        }

        public Builder setReportType(ReportType type) {
            criteria.reportType = type;
            return this;
        }

        /**
         * Order matters. Switching to multi-account first makes setPrimaryId throw. A primary id
         * set before switching is kept, but writeBody sends 0 in its place.
         */
        public Builder setMultiAccount(boolean multiAccount) {
            criteria.version = multiAccount ? DorisQueryVersion.MULTI_ACCOUNT : DorisQueryVersion.SINGLE_ACCOUNT;
            return this;
        }

        /**
         * Validate.notEmpty rejects null and empty with IllegalArgumentException. The limit counts
         * characters before any trimming.
         */
        public Builder setPrimaryIdName(String primaryIdName) {
            Validate.notEmpty(primaryIdName, "primary id name can't be null");
            if (primaryIdName.length() > MAX_PRIMARY_ID_NAME_LENGTH) {
                throw new IllegalArgumentException("primary id name is too long, the limit is " + MAX_PRIMARY_ID_NAME_LENGTH);
            }
            criteria.primaryIdName = primaryIdName;
            return this;
        }

        /**
         * Throws once setMultiAccount(true) has run; per the message, multi-account queries select
         * accounts through where instead.
         */
        public Builder setPrimaryId(long primaryId) {
            if (criteria.version == DorisQueryVersion.MULTI_ACCOUNT) {
                throw new UnsupportedOperationException("you cant set a primary id when query for multiple account. using an 'in' condition at the 'where' clause instead.");
            }
            criteria.primaryId = primaryId;
            return this;
        }

        public Builder setTimeGranularity(TimeGranularity timeGranularity) {
            criteria.timeGranularity = timeGranularity;
            return this;
        }

        /**
         * Accepts only 1 to 7; anything else throws and leaves the current value.
         */
        public Builder setWeekday(int weekday) {
            if (weekday < 1 || weekday > 7) {
                throw new IllegalArgumentException("the weekday must between 1 and 7");
            }
            criteria.weekday = weekday;
            return this;
        }

        public Builder setTableName(String tableName) {
            Validate.notEmpty(tableName, " table name can not be null");
            if (tableName.length() > MAX_TABLE_NAME_LENGTH) {
                throw new IllegalArgumentException("table name is too long. the limit is " + MAX_TABLE_NAME_LENGTH);
            }
            criteria.tableName = tableName;
            return this;
        }

        /**
         * The first call, when the list is null or empty, starts the names and a new type list;
         * later calls append ",name". Example: groupBy("a", true) then groupBy("b", false) gives
         * "a,b" with [SIGNED, UNSIGNED]. The length is checked after appending, so the limit
         * covers the whole joined string including commas.
         */
        public Builder groupBy(String columnName, boolean isValueSigned) {
            Validate.notEmpty(columnName);
            if (StringUtils.isEmpty(criteria.groupByList)) {
                criteria.groupByList = columnName;
                criteria.groupByTypes = new ArrayList<DorisValueType>();
            } else {
                criteria.groupByList += ("," + columnName);
            }

            if (criteria.groupByList.length() > MAX_GROUPBY_LIST_LENGTH) {
                throw new IllegalArgumentException("groupby list is too long, the limit is " + MAX_GROUPBY_LIST_LENGTH);
            }
            criteria.groupByTypes.add(isValueSigned ? DorisValueType.SIGNED : DorisValueType.UNSIGNED);

            return this;
        }

        /**
         * Builds basicValueList and its type list the same way as groupBy, with the same
         * 512-character limit on the joined string.
         */
        public Builder basicValue(String columnName, boolean isValueSigned) {
            Validate.notEmpty(columnName);
            if (StringUtils.isEmpty(criteria.basicValueList)) {
                criteria.basicValueList = columnName;
                criteria.basicValueTypes = new ArrayList<DorisValueType>();
            } else {
                criteria.basicValueList += ("," + columnName);
            }

            if (criteria.basicValueList.length() > MAX_BASIC_VALUE_LIST_LENGTH) {
                throw new IllegalArgumentException("basic value list is too long, the limit is " + MAX_BASIC_VALUE_LIST_LENGTH);
            }
            criteria.basicValueTypes.add(isValueSigned ? DorisValueType.SIGNED : DorisValueType.UNSIGNED);

            return this;
        }

        /**
         * The compute-method list decides whether this is the first entry. Both lists grow
         * together, one name and one method per call. Example: ("x", "a+b") then ("y", "c") gives
         * "x,y" and "a+b,c" with two type entries.
         */
        public Builder extendsionValue(String name, String computeMethod, boolean isValueSigned) {
            Validate.notEmpty(name);
            Validate.notEmpty(computeMethod);

            if (StringUtils.isEmpty(criteria.extensionValueCompList)) {
                criteria.extensionValueList = name;
                criteria.extensionValueCompList = computeMethod;
                criteria.extensionValueTypes = new ArrayList<DorisValueType>();
            } else {
                criteria.extensionValueList += ("," + name);
                criteria.extensionValueCompList += ("," + computeMethod);
            }

            if (criteria.extensionValueList.length() > MAX_EXTENSION_VALUE_LIST_LENGTH) {
                throw new IllegalArgumentException("extension value list is too long, the limit is " + MAX_EXTENSION_VALUE_LIST_LENGTH);
            }
            if (criteria.extensionValueCompList.length() > MAX_EXTENSION_VALUE_COMP_LIST_LENGTH) {
                throw new IllegalArgumentException("extension compute method list is too long, the limit is " + MAX_EXTENSION_VALUE_COMP_LIST_LENGTH);
            }

            criteria.extensionValueTypes.add(isValueSigned ? DorisValueType.SIGNED : DorisValueType.UNSIGNED);
            return this;
        }

        public Builder setStartTime(Date startTime) {
            Validate.notNull(startTime);
            criteria.startTime = startTime;
            return this;
        }

        public Builder setEndTime(Date endTime) {
            Validate.notNull(endTime);
            criteria.endTime = endTime;
            return this;
        }

        /**
         * Zero or more; a negative value fails Validate.isTrue with IllegalArgumentException.
         */
        public Builder setStartIndex(int startIndex) {
            Validate.isTrue(startIndex >= 0);
            criteria.startIndex = startIndex;
            return this;
        }

        public Builder setMaxResultCount(int maxResultCount) {
            Validate.isTrue(maxResultCount >= 0);
            criteria.maxResultCount = maxResultCount;
            return this;
        }

        /**
         * Conditions are joined with commas in the order given. There is no length check here,
         * because the filter is sent with its own byte-count prefix.
         */
        public Builder where(String condition) {
            Validate.notEmpty(condition);
            if (StringUtils.isEmpty(criteria.filterConditions)) {
                criteria.filterConditions = condition;
            } else {
                criteria.filterConditions += ("," + condition);
            }
            return this;
        }

        /**
         * Each entry is the property, a space, and the name of its order-type constant. Entries
         * are joined with commas, and the joined string is limited to 512 characters.
         */
        public Builder orderBy(OrderBy orderBy) {
            Validate.notNull(orderBy);
            if (StringUtils.isEmpty(criteria.orderByList)) {
                criteria.orderByList = orderBy.property() + " " + orderBy.orderType().name();
            } else {
                criteria.orderByList += ("," + orderBy.property() + " " + orderBy.orderType().name());
            }

            if (criteria.orderByList.length() > MAX_ORDERBY_LIST_LENGTH) {
                throw new IllegalArgumentException("order by list is too long,max length is:" + MAX_ORDERBY_LIST_LENGTH);
            }

            return this;
        }

        /**
         * Rejects nulls left by setters that accept them, such as setReportType(null), and
         * required fields never set. Each failure throws IllegalArgumentException.
         */
        private void checkCriteriaStatus() {
            Validate.notNull(criteria.reportType);
            Validate.notEmpty(criteria.primaryIdName);
            Validate.notNull(criteria.timeGranularity);
            Validate.notEmpty(criteria.tableName);
            Validate.notNull(criteria.startTime);
            Validate.notNull(criteria.endTime);
        }

        /**
         * The clone shares dates with the builder but takes its own type lists, so later builder
         * calls cannot change the lists a returned criteria holds.
         */
        public DorisQueryCriteria toCriteria() {
            checkCriteriaStatus();
            try {
                // Object.clone copies fields shallowly, so strings and dates are shared. The next
                // three lines swap in copied type lists, or empty ones where no names were set.
                DorisQueryCriteria result = (DorisQueryCriteria) criteria.clone();
                result.groupByTypes = result.getGroupByTypes();
                result.basicValueTypes = result.getBasicValueTypes();
                result.extensionValueTypes = result.getExtensionValueTypes();
                return result;
            } catch (CloneNotSupportedException e) {
                throw new UnsupportedOperationException(e);
            }
        }
    }

    /**
     * One entry is stored per column added, recording whether that column's values are signed.
     */
    public enum DorisValueType {
        UNSIGNED,
        SIGNED;

        private DorisValueType() {
        }
    }

    /**
     * The value is the code written as the first body int.
     */
    public enum ReportType {
        DEFAULT(1),
        CUSTOMIZED(2);
        private int value;

        ReportType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The values are wire codes and do not follow declaration order: YEAR is 1, NO_GRANULARITY is
     * 8, and no constant uses 2.
     */
    public enum TimeGranularity {
        HOUR_WITH_DATE(6),
        DATE(5),
        WEEK(4),
        MONTH(3),
        YEAR(1),
        HOUR_WITHOUT_DATE(7),
        NO_GRANULARITY(8);

        private int value;

        TimeGranularity(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The value is written in the head right after the IS_DORIS bytes.
     */
    public enum DorisQueryVersion {
        SINGLE_ACCOUNT(1),
        MULTI_ACCOUNT(3);

        private int value;

        public int getValue() {
            return value;
        }

        private DorisQueryVersion(int value) {
            this.value = value;
        }
    }

    /**
     * Lists every field by reflection. DorisQueryFacadeImpl puts this text into its log lines and
     * exception messages.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this).toString();
    }

    /**
     * Overridden so the nested Builder can call it. The class implements Cloneable, so super.clone
     * does not throw here.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
