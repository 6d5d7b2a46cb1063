/*
 * Checks whether a user may act for an advertiser, writing any refusal reason into a caller
 * buffer, and lists the contract lines that user can operate.
 */
package com.baidu.nmp.client.interfaces.auth;

import java.util.List;

public interface AgentRelationService {

	boolean canUserOperateAsAder(Long userUcid, Long aderUcid, StringBuffer refuseReasonBuffer);

	List<Long> getOperableContractLines(Long userUcid, Long aderUcid);

}
