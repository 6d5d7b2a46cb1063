/*
 * Select request on a schema table that makes the base class's column methods public and prints
 * its keys and columns in short-prefix style.
 */
package com.baidu.nmp.base.utils.molaagent;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class SelectSchemaTableRequest extends AbstractSelectRequest {

	public SelectSchemaTableRequest(String tableName) {
		super(tableName);
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
				.append("keys", this.getSnapshotKeys()).append("columns",
						this.getSnapshotColumns()).toString();
	}

	/**
	 * Columns are added through the base class's addColumn0.
	 */
	public void addColumn(String column) {
		super.addColumn0(column);
	}

	public List<String> getSnapshotColumns() {
		return super.getSnapshotColumns0();
	}
}
