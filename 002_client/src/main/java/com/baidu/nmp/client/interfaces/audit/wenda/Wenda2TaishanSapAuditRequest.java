/*
 * Shared base of these audit requests, holding only the advertiser ucid that its subclasses print.
 */
package com.baidu.nmp.client.interfaces.audit.wenda;

public abstract class Wenda2TaishanSapAuditRequest {

	public Long aderUcid;

}
