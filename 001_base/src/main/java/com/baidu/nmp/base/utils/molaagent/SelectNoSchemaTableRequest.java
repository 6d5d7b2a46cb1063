package com.baidu.nmp.base.utils.molaagent;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Select on a table without schema: no columns are named, and each row comes back as its whole
 * value.
 */
public class SelectNoSchemaTableRequest extends AbstractSelectRequest {

    public SelectNoSchemaTableRequest(String tableName) {
        super(tableName);
    }

    @Override
    public String toString() {
        // Only the table name and the keys are shown, because this kind of select names no
        // columns.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("tableName", getTableName())
                .append("keys", getSnapshotKeys()).toString();
    }
}
