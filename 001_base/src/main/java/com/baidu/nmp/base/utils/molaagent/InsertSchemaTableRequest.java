package com.baidu.nmp.base.utils.molaagent;

/**
 * 向有schema的表插入数据
 */
public class InsertSchemaTableRequest extends AbstractInsertRequest {

    public InsertSchemaTableRequest(String tableName) {
        super(tableName);
    }

    /**
     * 增加一条待插入的数据内容
     * 
     * @param key - 数据的key
     * @param row - 待插入的数据内容, 每个元素为一列的内容, 为null的列按长度0处理
     */
    public void add(MolaKey key, byte[][] row) {
        // Every row added to one request must have the same number of columns, or conversion
        // throws.
        super.add0(key, row);
    }

}
