/*
 * Sends select, insert, update and delete requests over an NSHeadClient and turns the responses
 * into rows or exceptions. Each public call validates its request, converts it into a
 * MolaRequestPack carrying the command name, clusterId and a fixed trans id, sends it, and checks
 * the errno in the response. Both setters must be called before use: nsHeadClient is checked on
 * every send, while clusterId is copied into each pack exactly as it was set. Select responses
 * carry per-row column lengths plus one concatenated data buffer, which is sliced back into column
 * values. The no-schema variants reuse the schema paths and treat column 0 as the whole row.
 */
package com.baidu.nmp.base.utils.molaagent;

import com.baidu.nmp.base.utils.molaagent.idl.MolaRequestContent;
import com.baidu.nmp.base.utils.molaagent.idl.MolaRequestContentQuery;
import com.baidu.nmp.base.utils.molaagent.idl.MolaRequestPack;
import com.baidu.nmp.base.utils.molaagent.idl.MolaResponsePack;
import com.baidu.nmp.base.utils.molaagent.idl.MolaResult;
import com.baidu.nmp.base.utils.nshead.NSHeadClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 分布式表存储管理引擎(MolaAgent)客户端工具类
 */
public class MolaAgentClient {

    private static final Logger LOG = LoggerFactory.getLogger(MolaAgentClient.class);

    /**
     * These strings are written into MolaRequestPack.cmd. Update reuses the insert encoding and
     * then overwrites cmd with CMD_UPDATE.
     */
    public static final String CMD_SELECT = "select";
    public static final String CMD_INSERT = "insert";
    public static final String CMD_UPDATE = "update";
    public static final String CMD_DELETE = "delete";

    /**
     * Sent as the trans id of every request this client builds.
     */
    public static final Long MOLA_AGENT_TRANSID = 0L;

    private NSHeadClient<MolaRequestPack, MolaResponsePack> nsHeadClient;

    /**
     * 获取当前Nshead客户端
     */
    public NSHeadClient<MolaRequestPack, MolaResponsePack> getNsHeadClient() {
        return nsHeadClient;
    }

    public void setNsHeadClient(NSHeadClient<MolaRequestPack, MolaResponsePack> nsHeadClient) {
        this.nsHeadClient = nsHeadClient;
    }

    /**
     * 获取请求使用的clusterId
     */
    public Integer getClusterId() {
        return clusterId;
    }

    public void setClusterId(Integer clusterId) {
        this.clusterId = clusterId;
    }

    /**
     * Read when each request pack is built, so a change applies to requests converted afterwards.
     */
    private Integer clusterId;

    /**
     * 从有schema的表中查询数据.
     * 
     * @param selectRequest - 查询快照.
     * @return 查询用结果集
     * @see NSHeadClient#sendThenRecieve(Object)
     */
    public List<SelectSchemaTableResultRow> select(SelectSchemaTableRequest selectRequest) {
        Validate.notNull(selectRequest, "selectRequest can not be empty");
        // The schema select requires at least one column. The no-schema overload calls the shared
        // send path directly and skips this check.
        Validate.notEmpty(selectRequest.getSnapshotColumns0(), "selectRequest.columns can not be empty");

        MolaResponsePack proxyResponse = sendSelectRequestAndRetriveProxyResponse(selectRequest);
        List<SelectSchemaTableResultRow> result = convertMolaResponsePack2SelectSchemaTableResult(proxyResponse);
        LOG.debug("convert to {}", result);
        return result;
    }

    /**
     * Shared by both select overloads: it validates, converts and sends. A RuntimeException from
     * the transport is logged and rethrown as MolaAgentException. The errno is not checked here;
     * the response converter checks it.
     */
    private MolaResponsePack sendSelectRequestAndRetriveProxyResponse(AbstractSelectRequest selectRequest) {
        LOG.debug("accept {}", selectRequest);
        Validate.notNull(nsHeadClient, "nsHeadClient can not be null");
        Validate.notNull(selectRequest, "selectRequest can not be null");
        Validate.notEmpty(selectRequest.getTableName(), "selectRequest.tableName can not be empty");
        Validate.notEmpty(selectRequest.getSnapshotKeys(), "selectRequest.keys can not be empty");

        MolaRequestPack proxyRequest = convertAbstractSelectRequest2MolaRequestPack(selectRequest);
        LOG.debug("convert to {}", proxyRequest);
        MolaResponsePack proxyResponse;
        try {
            proxyResponse = nsHeadClient.sendThenRecieve(proxyRequest);
            LOG.debug("recieve {}", proxyResponse);
        } catch (RuntimeException e) {
            LOG.error("failed in select ", e);
            throw new MolaAgentException(e);
        }
        return proxyResponse;
    }

    /**
     * Copies key bytes in getSnapshotKeys order and sets num to the key count. For example, three
     * added keys give num=3, with keys[0..2] in the order they were added.
     */
    private MolaRequestPack convertAbstractSelectRequest2MolaRequestPack(AbstractSelectRequest selectRequest) {
        MolaRequestPack result = new MolaRequestPack();
        result.setCmd(CMD_SELECT);
        result.setClusterId(clusterId);
        result.setTransId(MOLA_AGENT_TRANSID);
        MolaRequestContent content = new MolaRequestContent();
        result.setContent(content);
        MolaRequestContentQuery query = new MolaRequestContentQuery();
        content.setQuery0(query);
        query.setTableName(selectRequest.getTableName());
        int keyNum = selectRequest.getSnapshotKeys().size();
        byte[][] keys = new byte[keyNum][];
        for (int i = 0; i < keyNum; i++) {
            keys[i] = selectRequest.getSnapshotKeys().get(i).getContent();
        }
        query.setNum(keyNum);
        query.setKeys(keys);
        if (selectRequest.getSnapshotColumns0() != null) {
            query.setColumns(selectRequest.getSnapshotColumns0().toArray(
                    new String[selectRequest.getSnapshotColumns0().size()]));
        }
        return result;
    }

    /**
     * Read-only row view over already sliced column values. It keeps the array it is given and
     * reports zero columns when that array is null.
     */
    private static class SelectSchemaTableResultRowImpl implements SelectSchemaTableResultRow {

        public SelectSchemaTableResultRowImpl(byte[][] columnValues) {
            this.columnValues = columnValues;
        }

        private byte[][] columnValues;

        @Override
        public int columnCount() {
            return columnValues == null ? 0 : columnValues.length;
        }

        @Override
        public byte[] getColumnValue(int columnIndex) {
            // Checking against columnCount makes a null array throw IndexOutOfBoundsException
            // rather than NullPointerException.
            if (columnIndex >= 0 && columnIndex < columnCount()) {
                return columnValues[columnIndex];
            }
            throw new IndexOutOfBoundsException("columnCount=" + columnCount() + ", columnIndex=" + columnIndex);
        }
    }

    /**
     * Raises MolaAgentException on a non-zero errno first, then slices the data buffer using
     * colLengths. colLengths[i] holds the byte lengths of row i's columns, and the buffer stores
     * every column value back to back, row by row. For example, colLengths {{2,3},{1,0}} with 6
     * bytes gives row 0 = bytes 0..1 and 2..4, and row 1 = byte 5 plus an empty array. A null
     * colLengths yields an empty list.
     */
    private List<SelectSchemaTableResultRow> convertMolaResponsePack2SelectSchemaTableResult(MolaResponsePack proxyResponse) {
        throwMolaExceptionIfErrorNoIsNotZero(proxyResponse);

        List<SelectSchemaTableResultRow> result = new ArrayList<SelectSchemaTableResultRow>();

        MolaResult result0 = proxyResponse.getContent().getResult0();
        Long[][] colLengths = result0.getColLengths();
        byte[] data = proxyResponse.getData();
        byte[][][] formatedData = null;
        // Rows whose columns are all empty still give one row each; only a total above 0 needs data.
        long sumColLength = calcTotalColLength(colLengths);
        if (colLengths != null) {
            // When no bytes are expected, a missing buffer is replaced with an empty array so the
            // zero-length columns can still be sliced below.
            if (data == null && sumColLength == 0) {
                data = new byte[0];
            } else if (data == null) {
                throw new NullPointerException("data is null while sum colLengths is " + sumColLength
                        + ", have you used MolaResponsePackBodySerializer instead of Mcpack2JsonBodySerializer?");
            }
            formatedData = new byte[colLengths.length][][];
            int cursor = 0;
            for (int i = 0; i < colLengths.length; i++) {
                Long[] colLengthsInRowI = colLengths[i];
                byte[][] dataInRowI = new byte[colLengths[i].length][];
                formatedData[i] = dataInRowI;
                for (int j = 0; j < colLengthsInRowI.length; j++) {
                    // Each length arrives as a Long and is narrowed with intValue. The check below
                    // stops any slice from reading past the end of the buffer.
                    int colLengthOfColJInRowI = colLengthsInRowI[j].intValue();
                    byte[] dataOfColJInRowI = new byte[colLengthOfColJInRowI];
                    // For example, cursor=4, length=3 and data.length=6 gives 7 > 6, so this
                    // throws IndexOutOfBoundsException naming the row and column.
                    if (cursor + colLengthOfColJInRowI > data.length) {
                        throw new IndexOutOfBoundsException("cursor=" + cursor + ", coLength[" + i + "," + j + "]="
                                + colLengthOfColJInRowI + ", data.length=" + data.length);
                    }
                    System.arraycopy(data, cursor, dataOfColJInRowI, 0, colLengthOfColJInRowI);
                    cursor += colLengthOfColJInRowI;
                    dataInRowI[j] = dataOfColJInRowI;
                }
            }
            // The total number of bytes consumed must equal the dataLen the response declares. Any
            // mismatch rejects the whole result.
            if (cursor != proxyResponse.getDataLen().intValue()) {
                throw new IllegalArgumentException("dataLen=" + proxyResponse.getDataLen().intValue()
                        + ",total col_lengths=" + cursor);
            }
            // Rows are wrapped only after every slice and the length check have passed, so a
            // failure never returns a partial list.
            for (int i = 0; i < formatedData.length; i++) {
                SelectSchemaTableResultRow row = new SelectSchemaTableResultRowImpl(formatedData[i]);
                result.add(row);
            }
        }
        return result;
    }

    /**
     * Adds up all non-null lengths and skips null rows and null entries. The total is kept as a
     * long.
     */
    private long calcTotalColLength(Long[][] colLengths) {
        long result = 0;
        if (colLengths != null) {
            for (Long[] row : colLengths) {
                if (row != null) {
                    for (Long colLength : row) {
                        if (colLength != null) {
                            result += colLength;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 从无schema的表中查询数据.
     * 
     * @param selectRequest - 查询快照.
     * @return 查询用结果集
     * @see NSHeadClient#sendThenRecieve(Object)
     */
    public List<SelectNoSchemaTableResultRow> select(SelectNoSchemaTableRequest selectRequest) {
        // Reuses the schema conversion, which checks errno and slices the data. Unlike the schema
        // overload, it does not require any selected columns.
        MolaResponsePack proxyResponse = sendSelectRequestAndRetriveProxyResponse(selectRequest);
        List<SelectNoSchemaTableResultRow> result = convertMolaResponsePack2SelectNoSchemaTableResult(proxyResponse);
        LOG.debug("convert to {}", result);
        return result;
    }

    private static class SelectNoSchemaTableResultRowImpl implements SelectNoSchemaTableResultRow {

        public SelectNoSchemaTableResultRowImpl(byte[] content) {
            this.content = content;
        }

        private byte[] content;

        @Override
        public byte[] getConent() {
            return content;
        }

    }

    /**
     * Column 0 of each sliced row becomes that row's content. A row with zero columns makes
     * getColumnValue throw IndexOutOfBoundsException.
     */
    private List<SelectNoSchemaTableResultRow> convertMolaResponsePack2SelectNoSchemaTableResult(
            MolaResponsePack proxyResponse) {
        List<SelectSchemaTableResultRow> shemaTableResult = convertMolaResponsePack2SelectSchemaTableResult(proxyResponse);
        List<SelectNoSchemaTableResultRow> result = new ArrayList<SelectNoSchemaTableResultRow>(shemaTableResult.size());
        for (SelectSchemaTableResultRow originalRow : shemaTableResult) {
            SelectNoSchemaTableResultRowImpl newRow = new SelectNoSchemaTableResultRowImpl(originalRow
                    .getColumnValue(0));
            result.add(newRow);
        }
        return result;
    }

    private void throwMolaExceptionIfErrorNoIsNotZero(MolaResponsePack proxyResponse) {
        // Errno 0 returns without action. Any other value is logged and thrown as
        // MolaAgentException, with the errno and the response's error text in the message.
        if (proxyResponse.getErrno().intValue() != 0) {
            String msg = "ErrorNo:" + proxyResponse.getErrno() + ",ErrorMsg:" + proxyResponse.getError();
            LOG.error(msg);
            throw new MolaAgentException(msg);
        }
    }

    /**
     * 向无schema的表插入数据
     * 
     * @see MolaResponsePack
     */
    public void insert(InsertNoSchemaTableRequest insertRequest) {
        insert0(insertRequest);
    }

    /**
     * 向带schema的表插入数据
     * 
     * @see MolaResponsePack
     */
    public void insert(InsertSchemaTableRequest insertRequest) {
        insert0(insertRequest);
    }

    /**
     * Common path for both insert overloads. It requires at least one row, then sends the
     * converted pack. Transport RuntimeExceptions are rewrapped as MolaAgentException, and a
     * non-zero errno in the response also becomes MolaAgentException.
     */
    private void insert0(AbstractInsertRequest insertRequest) {
        LOG.debug("accept {}", insertRequest);
        Validate.notNull(nsHeadClient, "nsHeadClient can not be null");
        Validate.notNull(insertRequest, "insertRequest can not be null");
        Validate.notEmpty(insertRequest.getTableName(), "insertRequest.tableName can not be empty");
        Validate.notEmpty(insertRequest.rows, "insertRequest.rows can not be empty");

        MolaRequestPack proxyRequest = convertAbstractInsertRequest2MolaRequestPack(insertRequest);
        LOG.debug("convert to {}", proxyRequest);
        MolaResponsePack proxyResponse;
        try {
            proxyResponse = nsHeadClient.sendThenRecieve(proxyRequest);
            LOG.debug("recieve {}", proxyResponse);
        } catch (RuntimeException e) {
            LOG.error("failed in select ", e);
            throw new MolaAgentException(e);
        }
        throwMolaExceptionIfErrorNoIsNotZero(proxyResponse);
        LOG.debug("insert successfully");
    }

    /**
     * Flattens the row map into parallel structures. Keys and lengths share the map's iteration
     * index, and each non-null column value is appended to one data buffer in that same order. For
     * example, k1->{[a,b],null} followed by k2->{[c],[d,e]} gives colNum=2, lengths {{2,0},{1,2}}
     * and data "abcde".
     */
    private MolaRequestPack convertAbstractInsertRequest2MolaRequestPack(AbstractInsertRequest insertRequest) {
        MolaRequestPack result = new MolaRequestPack();
        result.setCmd(CMD_INSERT);
        result.setClusterId(clusterId);
        result.setTransId(MOLA_AGENT_TRANSID);
        MolaRequestContent content = new MolaRequestContent();
        result.setContent(content);
        content.setTableName(insertRequest.getTableName());
        content.setRowNum((long) insertRequest.rows.size());
        // -1 means no row has fixed the column count yet. Each later row must have the same length
        // as the first row seen.
        int colNum = -1;
        Long[][] lengths = new Long[insertRequest.rows.size()][];
        List<byte[]> keys = new ArrayList<>(insertRequest.rows.size());
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int rowIndex = 0;
        for (Map.Entry<MolaKey, byte[][]> entry : insertRequest.rows.entrySet()) {
            MolaKey key = entry.getKey();
            byte[][] value = entry.getValue();
            // add0 already rejects null rows. This check covers entries put into the
            // package-visible map directly.
            if (value == null) {
                throw new IllegalArgumentException("value of " + key + " is null");
            }
            int currentColNum = value.length;
            if (colNum > -1 && colNum != currentColNum) {
                throw new IllegalArgumentException("value of " + key + " has incosistent columns with other");
            }
            colNum = currentColNum;
            Long[] length = new Long[currentColNum];
            for (int i = 0; i < currentColNum; i++) {
                // A null column records length 0 and adds no bytes, which keeps the lengths and
                // the data buffer in step.
                if (value[i] != null) {
                    length[i] = (long) value[i].length;
                    try {
                        data.write(value[i]);
                    } catch (IOException e) {
                        // The stream writes to memory; the checked IOException is simply rethrown
                        // as an unchecked one.
                        throw new RuntimeException(e);
                    }
                } else {
                    length[i] = 0L;
                }
            }
            lengths[rowIndex++] = length;
            keys.add(key.getContent());
        }
        content.setColNum((long) colNum);
        content.setLengths(lengths);
        content.setKeys(keys);
        // If every column is null or empty, no data array is attached to the pack at all.
        if (data.size() > 0) {
            result.setData(data.toByteArray());
        }
        return result;
    }

    /**
     * 删除数据
     * 
     * @see MolaResponsePack
     */
    public void delete(DeleteRequest deleteRequest) {
        // Validates and sends the request, then turns a non-zero errno into MolaAgentException.
        MolaResponsePack proxyResponse = sendDeleteRequestAndRetriveProxyResponse(deleteRequest);
        throwMolaExceptionIfErrorNoIsNotZero(proxyResponse);
    }

    private MolaResponsePack sendDeleteRequestAndRetriveProxyResponse(DeleteRequest deleteRequest) {
        LOG.debug("accept {}", deleteRequest);
        Validate.notNull(nsHeadClient, "nsHeadClient can not be null");
        Validate.notNull(deleteRequest, "deleteRequest can not be null");
        Validate.notEmpty(deleteRequest.getTableName(), "deleteRequest.tableName can not be empty");
        Validate.notEmpty(deleteRequest.getSnapshotKeys(), "deleteRequest.keys can not be empty");

        MolaRequestPack proxyRequest = convertDeleteRequest2MolaRequestPack(deleteRequest);
        LOG.debug("convert to {}", proxyRequest);
        MolaResponsePack proxyResponse;
        try {
            proxyResponse = nsHeadClient.sendThenRecieve(proxyRequest);
            LOG.debug("recieve {}", proxyResponse);
        } catch (RuntimeException e) {
            LOG.error("failed in select ", e);
            throw new MolaAgentException(e);
        }
        return proxyResponse;
    }

    /**
     * Only the table name, the row count and the key bytes are sent. Keys keep their insertion
     * order, and the row count equals the number of keys.
     */
    private MolaRequestPack convertDeleteRequest2MolaRequestPack(DeleteRequest deleteRequest) {
        MolaRequestPack result = new MolaRequestPack();
        result.setCmd(CMD_DELETE);
        result.setClusterId(clusterId);
        result.setTransId(MOLA_AGENT_TRANSID);
        MolaRequestContent content = new MolaRequestContent();
        result.setContent(content);
        content.setTableName(deleteRequest.getTableName());
        List<MolaKey> molaKeys = deleteRequest.getSnapshotKeys();
        content.setRowNum((long) molaKeys.size());
        List<byte[]> keys = new ArrayList<>(molaKeys.size());
        for (MolaKey key : molaKeys) {
            keys.add(key.getContent());
        }
        content.setKeys(keys);
        return result;
    }

    /**
     * 更新无schema的表数据
     * 
     * @see MolaResponsePack
     */
    public void update(UpdateNoSchemaTableRequest updateRequest) {
        update0(updateRequest);
    }

    /**
     * 更新带schema的表数据
     * 
     * @see MolaResponsePack
     */
    public void update(UpdateSchemaTableRequest updateRequest) {
        update0(updateRequest);
    }

    /**
     * Follows the same sequence as insert0, but builds the body with the update conversion.
     */
    private void update0(AbstractUpdateRequest updateRequest) {
        LOG.debug("accept {}", updateRequest);
        Validate.notNull(nsHeadClient, "nsHeadClient can not be null");
        Validate.notNull(updateRequest, "updateRequest can not be null");
        Validate.notEmpty(updateRequest.getTableName(), "updateRequest.tableName can not be empty");
        Validate.notEmpty(updateRequest.rows, "updateRequest.rows can not be empty");

        MolaRequestPack proxyRequest = convertAbstractUpdateRequest2MolaRequestPack(updateRequest);
        LOG.debug("convert to {}", proxyRequest);
        MolaResponsePack proxyResponse;
        try {
            proxyResponse = nsHeadClient.sendThenRecieve(proxyRequest);
            LOG.debug("recieve {}", proxyResponse);
        } catch (RuntimeException e) {
            LOG.error("failed in select ", e);
            throw new MolaAgentException(e);
        }
        throwMolaExceptionIfErrorNoIsNotZero(proxyResponse);
        LOG.debug("insert successfully");
    }

    private MolaRequestPack convertAbstractUpdateRequest2MolaRequestPack(AbstractUpdateRequest updateRequest) {
        // Starts from the full insert encoding (keys, lengths, data), then replaces cmd and adds
        // the shared column names in list order.
        MolaRequestPack result = convertAbstractInsertRequest2MolaRequestPack(updateRequest);
        result.setCmd(CMD_UPDATE);
        String[] columns = updateRequest.columnNames.toArray(new String[updateRequest.columnNames.size()]);
        result.getContent().setColumns(columns);
        return result;
    }

}
