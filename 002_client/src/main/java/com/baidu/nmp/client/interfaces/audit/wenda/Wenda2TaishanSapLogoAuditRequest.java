/*
 * Audit request for one logo URL. It carries the inherited advertiser ucid, the last auditor, deny
 * reason and audit time, and the creation and update times.
 */
package com.baidu.nmp.client.interfaces.audit.wenda;

import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class Wenda2TaishanSapLogoAuditRequest extends Wenda2TaishanSapAuditRequest {

	public String logoUrl;

	public Long lastAuditorUcid;
	public String lastDenyReason;
	public Date lastAuditTime;
	public Date createTime;
	public Date updateTime;

	/**
	 * Includes aderUcid from the base class so that a log line identifies the advertiser; dates
	 * print in Date's default format.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("aderUcid", this.aderUcid)
				.append("logoUrl", this.logoUrl).append("lastAuditorUcid", this.lastAuditorUcid)
				.append("lastDenyReason", this.lastDenyReason).append("lastAuditTime", this.lastAuditTime)
				.append("createTime", this.createTime).append("updateTime", this.updateTime).toString();
	}

}
