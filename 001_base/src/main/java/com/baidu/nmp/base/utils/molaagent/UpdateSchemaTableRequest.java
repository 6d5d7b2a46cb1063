package com.baidu.nmp.base.utils.molaagent;

import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * Update on a table with schema; every row must give one value per named column.
 */
public class UpdateSchemaTableRequest extends AbstractUpdateRequest {
	/** 
	 * @param columnNames column name */
	public UpdateSchemaTableRequest(String tableName,
					List<String> columnNames) {
        super(tableName, columnNames);
	}

	/**
	 * add a row
	 * 
	 * @param key
	 *            row key
	 * @param row
	 *            value
	 */
	public void add(MolaKey key, byte[][] row) {
		// Rejects rows whose width differs from the column list, e.g. 3 values for 2 columns.
		Validate.isTrue(row.length == columnNames.size(), "row should contains "
				+ columnNames.size() + " columns");
		super.add0(key, row);
	}

}
