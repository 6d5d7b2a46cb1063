package com.baidu.nmp.client.interfaces.auth;

/**
 * Maps the stored permission codes to constants: "r" is read-only, "w" is editable, and anything
 * else is unknown.
 */
public enum OpType {

	OP_TYPE_READONLY("r"), OP_TYPE_EDITABLE("w"),
	// 未知操作类型
	OP_TYPE_UNKNOWN("-");

	private String opType;

	private OpType(String type) {
		this.opType = type;
	}

	public String getOpType() {
		return opType;
	}

	/**
	 * Compares the input with each code in turn, so null or an unmatched string such as "x" yields
	 * OP_TYPE_UNKNOWN instead of throwing.
	 */
	public static OpType getOpTypeFromTypeString(String typeString) {
		if (OP_TYPE_EDITABLE.getOpType().equals(typeString)) {
			return OP_TYPE_EDITABLE;
		} else if (OP_TYPE_READONLY.getOpType().equals(typeString)) {
			return OP_TYPE_READONLY;
		}
		return OP_TYPE_UNKNOWN;
	}

}
