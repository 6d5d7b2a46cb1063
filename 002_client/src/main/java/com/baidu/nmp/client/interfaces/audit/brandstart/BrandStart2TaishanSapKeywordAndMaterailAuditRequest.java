/*
 * Plain public-field holder of the ids sent in one keyword and material audit request.
 */
package com.baidu.nmp.client.interfaces.audit.brandstart;

import java.util.List;

public class BrandStart2TaishanSapKeywordAndMaterailAuditRequest {

	public Long aderUcid;
	public Long adId;

	public List<Long> keywordIds;
	public List<Long> materialIds;
}
