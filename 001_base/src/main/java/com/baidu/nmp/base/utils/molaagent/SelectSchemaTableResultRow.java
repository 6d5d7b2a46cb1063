/*
 * Result row of a select on a schema table, read by column index.
 */
package com.baidu.nmp.base.utils.molaagent;

public interface SelectSchemaTableResultRow {
	
	/** 列个数 */
	int columnCount();

	byte [] getColumnValue(int columnIndex);

}
