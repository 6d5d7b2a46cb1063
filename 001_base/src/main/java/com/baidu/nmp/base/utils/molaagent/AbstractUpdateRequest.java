/*
 * Extends the insert request with one list of column names that applies to every row.
 * MolaAgentClient builds the insert body from the rows, then adds these names and switches the
 * command to update.
 */
package com.baidu.nmp.base.utils.molaagent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class AbstractUpdateRequest extends AbstractInsertRequest {

    public AbstractUpdateRequest(String tableName, List<String> columnNames) {
        super(tableName);
        Validate.notNull(columnNames, "columnNames can not be null");
        // Copied, so later changes to the caller's list do not affect the request.
        this.columnNames = new ArrayList<String>(columnNames);
    }

    /**
     * 待更新的字段, 各行统一
     */
    List<String> columnNames;

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("tableName", getTableName())
                .append("columnNames", columnNames).append("rows", rows).toString();
    }

}
