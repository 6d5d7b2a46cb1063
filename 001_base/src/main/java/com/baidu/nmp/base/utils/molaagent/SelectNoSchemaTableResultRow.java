/*
 * Result row of a select on a table without schema, as one byte array.
 */
package com.baidu.nmp.base.utils.molaagent;

public interface SelectNoSchemaTableResultRow {
	
	byte [] getConent();
	

}
