/*
 * Audit request that names materials by an id list for one advertiser.
 */
package com.baidu.nmp.client.interfaces.audit.wenda;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class Wenda2TaishanSapMaterialAuditRequest extends Wenda2TaishanSapAuditRequest {

	public List<Long> mids;

	/**
	 * Prints the inherited aderUcid with the id list, and a null or empty list is shown as such
	 * rather than skipped.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("aderUcid", this.aderUcid)
				.append("mids", this.mids).toString();
	}

}
