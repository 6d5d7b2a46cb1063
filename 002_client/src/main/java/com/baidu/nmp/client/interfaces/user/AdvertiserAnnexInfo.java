/*
 * Serializable holder for a client manager and up to three sales assistants, each stored as a
 * plain name string paired with an email string. Every getter and setter reads or writes its field
 * directly with no checks, so any field may be null.
 */
package com.baidu.nmp.client.interfaces.user;

import java.io.Serializable;

public class AdvertiserAnnexInfo implements Serializable {
	/**
	 * A fixed serialVersionUID lets instances serialized before a recompile still be read back;
	 * changing it makes those stored forms fail to deserialize.
	 */
	private static final long serialVersionUID = -6352157285480268823L;

	private String clientMgr;// 客户经理
	private String clientMgrEmail;// 客户经理email
	/**
	 * The three assistant slots are independent, so slot 2 may be filled while slot 1 is empty,
	 * and each email belongs to the slot with the same number.
	 */
	private String salesAssistant1;//销售助理1
	private String salesAssistant1Email;//销售助理1email
	private String salesAssistant2;//销售助理2
	private String salesAssistant2Email;//销售助理2email
	private String salesAssistant3;//销售助理3
	private String salesAssistant3Email;//销售助理3email
	public String getClientMgr() {
		return clientMgr;
	}
	public void setClientMgr(String clientMgr) {
		this.clientMgr = clientMgr;
	}
	public String getClientMgrEmail() {
		return clientMgrEmail;
	}
	public void setClientMgrEmail(String clientMgrEmail) {
		this.clientMgrEmail = clientMgrEmail;
	}
	public String getSalesAssistant1() {
		return salesAssistant1;
	}
	public void setSalesAssistant1(String salesAssistant1) {
		this.salesAssistant1 = salesAssistant1;
	}
	public String getSalesAssistant1Email() {
		return salesAssistant1Email;
	}
	public void setSalesAssistant1Email(String salesAssistant1Email) {
		this.salesAssistant1Email = salesAssistant1Email;
	}
	public String getSalesAssistant2() {
		return salesAssistant2;
	}
	public void setSalesAssistant2(String salesAssistant2) {
		this.salesAssistant2 = salesAssistant2;
	}
	public String getSalesAssistant2Email() {
		return salesAssistant2Email;
	}
	public void setSalesAssistant2Email(String salesAssistant2Email) {
		this.salesAssistant2Email = salesAssistant2Email;
	}
	public String getSalesAssistant3() {
		return salesAssistant3;
	}
	public void setSalesAssistant3(String salesAssistant3) {
		this.salesAssistant3 = salesAssistant3;
	}
	public String getSalesAssistant3Email() {
		return salesAssistant3Email;
	}
	public void setSalesAssistant3Email(String salesAssistant3Email) {
		this.salesAssistant3Email = salesAssistant3Email;
	}

}
