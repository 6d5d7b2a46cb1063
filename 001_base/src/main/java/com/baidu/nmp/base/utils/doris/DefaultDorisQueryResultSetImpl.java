/*
 * Presents a raw Doris response buffer as a forward-only cursor over fixed-width records. The
 * constructor decodes five little-endian header fields from the first 20 bytes once. Each record
 * getter then works out its byte offset from the 1-based row number that next() advances, so
 * next() must have returned true before any record getter is used. Within a record come an 8-byte
 * time in seconds, then the group-by, basic and extension values, 8 bytes each, in the order and
 * count of the type lists taken from the query criteria.
 */
package com.baidu.nmp.base.utils.doris;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认的Doris服务器端返回的查询结果集实现
 */
public class DefaultDorisQueryResultSetImpl implements DorisQueryResultSet {
    // 错误消息
    private static final Map<Integer, String> ERROR_MESSAGE = new HashMap<Integer, String>();
    // 毫秒、秒之间的进制转换
    private static final int MS_IN_SECONDS = 1000;
    // 错误码，表示一切成功
    public static final int STATUS_CODE_OK = 0;
    // 从第53（偏移量为52）个字节开始才有结果集内容
    private static final int BODY_START_POSITION = 52;
    // 每个相应的字段的字节数
    private static final int RESPONSE_FIELD_WIDTH = 8;

    static {
        // Keys are the signed status codes read from header bytes 16–20. A code not in this map,
        // STATUS_CODE_OK included, gives a null message from getErrorMessage.
        ERROR_MESSAGE.put(-10, "默认的错误返回值，具体原因及含义需要根据情况而定");
        ERROR_MESSAGE.put(-275, "报告结果超出BS返回消息缓冲区大小，无法返回");
        ERROR_MESSAGE.put(-250, "报表请求带来的底层数据扫描条数超过了限制条件");
        ERROR_MESSAGE.put(-199, "接受到的报表请求为空");
        ERROR_MESSAGE.put(-198, "报表类型错误（目前仅支持默认和定制两种）");
        ERROR_MESSAGE.put(-197, "请求中的主ID名称错误");
        ERROR_MESSAGE.put(-196, "请求中的主ID值错误");
        ERROR_MESSAGE.put(-195, "请求中的时间粒度错误（目前仅支持小时、天、月、年、总等几个粒度）");
        ERROR_MESSAGE.put(-194, "请求中指定的周开始编号值错误");
        ERROR_MESSAGE.put(-193, "请求中的表名错误");
        ERROR_MESSAGE.put(-192, "请求中的groupby_list字段错误");
        ERROR_MESSAGE.put(-191, "请求中的basic_value_list字段错误");
        ERROR_MESSAGE.put(-190, "请求中的extension_value_list字段错误");
        ERROR_MESSAGE.put(-189, "请求中的extension_value_comp_list字段错误");
        ERROR_MESSAGE.put(-188, "请求中的结果范围限制起始值错误");
        ERROR_MESSAGE.put(-187, "请求中的结果范围限制终止值错误");
        ERROR_MESSAGE.put(-186, "请求中的结果范围限制起始值、终止值关系错误");
        ERROR_MESSAGE.put(-185, "请求中的起始时间点错误");
        ERROR_MESSAGE.put(-184, "请求中的终止时间点错误");
        ERROR_MESSAGE.put(-183, "请求中的起始时间点、终止时间点关系错误");
        ERROR_MESSAGE.put(-182, "请求中的orderby_list错误");
        ERROR_MESSAGE.put(-181, "请求中的filter_condition字段长度错误");
        ERROR_MESSAGE.put(-180, "请求中的filter_condition字段限制条件个数错误");
        ERROR_MESSAGE.put(-179, "请求中的filter_condition字段逻辑错误");
        ERROR_MESSAGE.put(-178, "生成报表过程中，报表生成器初始化失败");
        ERROR_MESSAGE.put(-177, "生成报表失败");
        ERROR_MESSAGE.put(-176, "AS合并BS返回的结果失败");
        ERROR_MESSAGE.put(-175, "AS计算扩展列失败");
        ERROR_MESSAGE.put(-174, "AS对结果进行排序时失败");
        ERROR_MESSAGE.put(-173, "AS生成最终返回给请求方的报表数据失败，大部分是缓冲区不够");
        ERROR_MESSAGE.put(-172, "AS排序的默认报告数据条数超过了限制条件");
        ERROR_MESSAGE.put(-171, "AS返回的默认报告数据条数超过了限制条件");
        ERROR_MESSAGE.put(-170, "AS排序的定制报告数据条数超过了限制条件");
        ERROR_MESSAGE.put(-169, "AS返回的定制报告数据条数超过了限制条件");
    }

    /**
     * Kept as passed in; each getter copies 8-byte slices out of it at offsets computed from the
     * cursor.
     */
    private byte[] responseBytes;
    private int containResultCount;
    private int totalRecordCount;
    private int columnCount;
    private int recordSize;
    // 错误码
    private int statusCode;
    /**
     * 0 means before the first row; next() moves it to 1 for the first record, and reset() returns
     * it to 0.
     */
    private int currentRowNo = 0;
    /**
     * These three lists fix both the decoding of each field and where each section of a record
     * begins, so they must match the request that produced this response.
     */
    private List<DorisQueryCriteria.DorisValueType> basicValueTypes;
    private List<DorisQueryCriteria.DorisValueType> groupByValueTypes;
    private List<DorisQueryCriteria.DorisValueType> extensionValueTypes;

    public DefaultDorisQueryResultSetImpl(byte[] responseBytes, DorisQueryCriteria criteria) {
        this.responseBytes = responseBytes;
        this.basicValueTypes = criteria.getBasicValueTypes();
        this.groupByValueTypes = criteria.getGroupByTypes();
        this.extensionValueTypes = criteria.getExtensionValueTypes();
        // 取出包含结果总数、结果集总数等公共字段
        this.containResultCount = (int) DorisNetworkByteHelper.readUnsignedInt(Arrays.copyOfRange(responseBytes, 0, 4));
        this.totalRecordCount = (int) DorisNetworkByteHelper
                .readUnsignedInt(Arrays.copyOfRange(responseBytes, 4, 8));
        this.recordSize = (int) DorisNetworkByteHelper.readUnsignedInt(Arrays.copyOfRange(responseBytes, 8, 12));
        this.columnCount = (int) DorisNetworkByteHelper.readUnsignedInt(Arrays.copyOfRange(responseBytes, 12, 16));
        // Read as signed because every error code in ERROR_MESSAGE is negative.
        this.statusCode = DorisNetworkByteHelper.readSignedInt(Arrays.copyOfRange(responseBytes, 16, 20));
    }

    public int getQueryResultCount() {
        return totalRecordCount;
    }

    public int getContainResultCount() {
        return containResultCount;
    }

    public List<BigInteger> getBasicValues() {
        int offset = getBasicValueOffset();
        List<BigInteger> ret = new ArrayList<BigInteger>(basicValueTypes.size());
        for (DorisQueryCriteria.DorisValueType type : basicValueTypes) {
            // Each value takes exactly RESPONSE_FIELD_WIDTH bytes regardless of its type; only the
            // decoding differs.
            ret.add(getTypeValue(Arrays.copyOfRange(responseBytes, offset, offset + RESPONSE_FIELD_WIDTH), type));
            offset += RESPONSE_FIELD_WIDTH;
        }
        return ret;
    }

    private int getBasicValueOffset() {
        // Basic values follow the group-by values, e.g. with 2 group-by types they start 16 bytes
        // after the group-by offset.
        return getGroupByValueOffset() + groupByValueTypes.size() * RESPONSE_FIELD_WIDTH;
    }

    private BigInteger getTypeValue(byte[] bytes, DorisQueryCriteria.DorisValueType type) {
        // Types other than UNSIGNED and SIGNED put a null element in the returned list rather than
        // throwing.
        switch (type) {
            case UNSIGNED:
                return DorisNetworkByteHelper.readUnsignedLong(bytes);
            case SIGNED:
                return DorisNetworkByteHelper.readSignedLong(bytes);
            default:
                return null;
        }
    }

    public List<BigInteger> getGroupByValues() {
        int offset = getGroupByValueOffset();
        List<BigInteger> ret = new ArrayList<BigInteger>(basicValueTypes.size());
        for (DorisQueryCriteria.DorisValueType type : groupByValueTypes) {
            ret.add(getTypeValue(Arrays.copyOfRange(responseBytes, offset, offset + RESPONSE_FIELD_WIDTH), type));
            offset += RESPONSE_FIELD_WIDTH;
        }
        return ret;
    }

    private int getGroupByValueOffset() {
        // Skips the 8-byte record time of the current row. Example: row 2 with recordSize 40 gives
        // 52 + 8 + 40 = 100.
        return BODY_START_POSITION + RESPONSE_FIELD_WIDTH + (currentRowNo - 1) * recordSize;
    }

    public List<BigInteger> getExtensionValues() {
        int offset = getExtensionValueOffset();
        List<BigInteger> ret = new ArrayList<BigInteger>(basicValueTypes.size());
        for (DorisQueryCriteria.DorisValueType type : extensionValueTypes) {
            ret.add(getTypeValue(Arrays.copyOfRange(responseBytes, offset, offset + RESPONSE_FIELD_WIDTH), type));
            offset += RESPONSE_FIELD_WIDTH;
        }
        return ret;
    }

    private int getExtensionValueOffset() {
        return getBasicValueOffset() + basicValueTypes.size() * RESPONSE_FIELD_WIDTH;
    }

    public boolean next() {
        // Checked on every call, so a response with a nonzero status code cannot be iterated at
        // all.
        if (statusCode != STATUS_CODE_OK) {
            throw new IllegalStateException("this resultset contains error. Error message:" + getErrorMessage());
        }
        // Stops at the count of results held in this buffer, not at the total count reported in
        // the header.
        if (currentRowNo >= containResultCount) {
            return false;
        } else {
            currentRowNo++;
            return true;
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        // Returns null for any code without a message, including 0.
        return ERROR_MESSAGE.get(statusCode);
    }

    public Date getRecordTime() {
        // The record time sits at the very start of each record, e.g. row 1 reads bytes 52–59.
        int offset = BODY_START_POSITION + (currentRowNo - 1) * recordSize;
        // The field holds seconds as an unsigned 64-bit number; 1000 seconds becomes 1,000,000 ms.
        long millis = DorisNetworkByteHelper
                .readUnsignedLong(Arrays.copyOfRange(responseBytes, offset, offset + RESPONSE_FIELD_WIDTH))
                .longValue() * MS_IN_SECONDS;
        return new Date(millis);
    }

    public void reset() {
        // Lets the same buffer be walked again from the first row; the header fields stay as
        // decoded.
        currentRowNo = 0;
    }

    public int getColumnCount() {
        return columnCount;
    }
}
