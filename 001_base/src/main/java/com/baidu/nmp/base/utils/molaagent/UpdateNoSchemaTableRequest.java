package com.baidu.nmp.base.utils.molaagent;

import java.util.Collections;
import java.util.List;

/**
 * Update on a table without schema: no column names, each row is a single value.
 */
public class UpdateNoSchemaTableRequest extends AbstractUpdateRequest {
	private static final List<String>EMPTY_COLUMNS = Collections.emptyList();
	
	public UpdateNoSchemaTableRequest(String tableName) {
        super(tableName, EMPTY_COLUMNS);
	}

	/** add a row
	 * 
	 * @param key row key
	 * @param row value */
	public void add(MolaKey key, byte[] row) {
		// The value is wrapped as a one-element row to fit the shared column-array format.
		super.add0(key, new byte[][] { row });
	}

}
