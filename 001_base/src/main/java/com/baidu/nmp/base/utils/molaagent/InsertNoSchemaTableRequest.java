package com.baidu.nmp.base.utils.molaagent;

/**
 * 向无schema的表插入数据
 */
public class InsertNoSchemaTableRequest extends AbstractInsertRequest {

    public InsertNoSchemaTableRequest(String tableName) {
        super(tableName);
    }

    /**
     * 增加一条待插入的数据内容
     * 
     * @param key - 数据的key
     * @param row - 待插入的数据内容
     */
    public void add(MolaKey key, byte[] row) {
        // Wraps the value as a one-column row; a null value becomes a zero-length column when
        // serialized.
        super.add0(key, new byte[][] {row});
    }

}
