/*
 * Contract for a row whose columns are addressed by name, read and written either as raw bytes or
 * as a Serializable value of a given class.
 */
package com.baidu.nmp.base.utils.molaagent;

import java.io.Serializable;
import java.util.Set;

public interface MolaRow {

	/** 获取所有column的名字
	 * @return null不返回 */
	Set<String> columnNames();

	/** 获取指定column值 */
	byte[] getColumnValue(String columnName);
	
    /** 获取指定column值 */
    <T extends Serializable> T getColumnValue(String columnName, Class<T> clazz);

	/** 设置 column值 */
	void setColumnValue(String columnName, byte[] columnValue);

	/** 设置 column值 */
    <T extends Serializable> void setColumnValue(String columnName, T columnValue);
}
