/*
 * Wraps a 64-bit row key so it can be built from a long or from a byte array and turned back into
 * bytes, always using the little-endian order held in MOLA_KEY_BYTE_ORDER; equality and hashing
 * use only the long value.
 */
package com.baidu.nmp.base.utils.molaagent;

import com.baidu.nmp.base.utils.NumberUtils;

import java.nio.ByteOrder;

public class MolaKey {
    
    public static final ByteOrder MOLA_KEY_BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;
    
	private long key;

	public MolaKey(long key) {
		this.key = key;
	}
	
	public MolaKey(byte[] key) {
	    this.key = NumberUtils.byteArray2Long(key, MOLA_KEY_BYTE_ORDER);
	}

	/** 获取原始key */
	public byte[] getContent() {
		return NumberUtils.long2ByteArray(key, MOLA_KEY_BYTE_ORDER);
	}

	@Override
	public boolean equals(Object o) {

		if (o == this) {
			return true;
		} else if (o instanceof MolaKey) {
			MolaKey t = (MolaKey) o;
			return this.key == t.key;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Long.valueOf(key).hashCode();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("MolaKey [");
		sb.append(key);
		sb.append("]");
		return sb.toString();
	}

}
