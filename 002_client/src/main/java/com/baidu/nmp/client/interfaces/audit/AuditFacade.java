package com.baidu.nmp.client.interfaces.audit;

import com.baidu.nmp.client.interfaces.audit.brandstart.BrandStart2TaishanSapKeywordAndMaterailAuditRequest;
import com.baidu.nmp.client.interfaces.audit.tieba.Tieba2TaishanSapAuditRequest;
import com.baidu.nmp.client.interfaces.audit.wenda.Wenda2TaishanSapAuditRequest;

/**
 * 审核客户端.
 */
public interface AuditFacade {

    /**
     * 发送子品牌专区关键词和创意审核请求到Taishan Sap内容审核服务.
     * @param appId
     * @param request
     * @param strict
     */
    public void sendBrandStartKeywordAndMaterialAuditRequestToTaishanSap(String appId,
            BrandStart2TaishanSapKeywordAndMaterailAuditRequest request, boolean strict);

    /**
     * 发送问答审核请求到Taishan Sap内容审核服务.
     * @param appId
     * @param request
     */
    public void sendWendaAuditRequestToTaishanSap(String appId, Wenda2TaishanSapAuditRequest request);

    /**
     * 从Taishan Sap内容审核服务中删除问答.
     * @param appId
     * @param request
     */
    public void deleteWendaAuditRequestFromTaishanSap(String appId, Wenda2TaishanSapAuditRequest request);

    /**
     * 发送贴吧审核请求到Taishan Sap内容审核服务.
     * @param appId
     * @param request
     */
    public void sendTiebaAuditRequestToTaishanSap(String appId, Tieba2TaishanSapAuditRequest request);
    
    /**
     * 发送审核请求到Aka审核服务器以获得审核结果.
     * @param appId
     * @param akaRequest
     */
    public AkaReviewServiceResponse sendReviewRequestToAka(String appId, AkaReviewServiceRequest akaRequest);
}
