/*
 * Shared base of the forum audit requests, holding the advertiser ucid and ad id their toString
 * methods print.
 */
package com.baidu.nmp.client.interfaces.audit.tieba;

public abstract class Tieba2TaishanSapAuditRequest {

	public Long aderUcid;

	public Long adId;

}
