/*
 * Collects the distinct keys to delete from one table. MolaAgentClient sends the keys in the order
 * they were added and sets the row count to the number of keys.
 */
package com.baidu.nmp.base.utils.molaagent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class DeleteRequest extends AbstractMolaRequest {

    public DeleteRequest(String tableName) {
        super(tableName);
    }

    private List<MolaKey> keys = new ArrayList<>();

    /**
     * @return 返回当前查询快照中所有待删除的key
     */
    public List<MolaKey> getSnapshotKeys() {
        return Collections.unmodifiableList(keys);
    }

    /**
     * 添加一个待删除的key
     */
    public void addKey(MolaKey key) {
        Validate.notNull(key, "key can not be null");
        // Repeated keys are rejected, so the row count the client sends equals the number of
        // distinct keys (distinct by MolaKey.equals).
        if (keys.contains(key)) {
            throw new IllegalArgumentException("duplicated key:" + key);
        }
        keys.add(key);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("tableName", getTableName())
                .append("keys", getSnapshotKeys()).toString();
    }

}
