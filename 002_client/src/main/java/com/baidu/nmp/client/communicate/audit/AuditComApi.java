package com.baidu.nmp.client.communicate.audit;

/**
 * 与审核单元交互api
 *
 */
public interface AuditComApi {
    /**
     * 与太山沟通，申请贴吧要件审核
     *
     * @param forumName 吧名
     * @param qualificationId 要件审核ID
     *
     */
    public void sendTiebaQualificationAuditRequestToTaishanSap(String forumName, String qualificationId);

    /**
     * 与太山沟通，申请贴吧物料审核
     *
     * @param forumName 吧名
     * @param qualificationId 物料审核ID
     *
     */
    public void sendTiebaMaterialAuditRequestToTaishanSap(String forumName, String qualificationId);

    /**
     * 与太山沟通，申请新增贴吧关键词审核和对应的物料审核
     *
     * @param brandId brandId
     * @param token token
     * @param isStart isStart
     *
     */
    public void sendBrandStartKeywordAndMaterialAuditRequestToTaishanSap(String brandId, String token, boolean isStart);

    /**
     * 与太山沟通，申请百科物料审核
     *
     * @param wikiId 百科ID
     * @param wikiMaterialId 百科物料ID
     *
     */
    public void sendWendaMaterialAuditRequestToTaishanSap(String wikiId, String wikiMaterialId);

    /**
     * 与太山沟通，申请百科Logo审核
     *
     * @param wikiId 百科ID
     * @param wikiLogoId 百科Logo ID
     *
     */
    public void sendWendaLogoAuditRequestToTaishanSap(String wikiId, String wikiLogoId);

    /**
     * 与太山沟通，删除百科Logo审核任务
     *
     * @param wikiId 百科ID
     * @param wikiLogoId 百科Logo ID
     *
     */
    public void deleteWendaLogoAuditRequestToTaishanSap(String wikiId, String wikiLogoId);

    /**
     * 与太山沟通，删除百科物料审核任务
     *
     * @param wikiId 百科ID
     * @param wikiMaterialId 百科物料ID
     *
     */
    public void deleteWendaMaterialAuditRequestToTaishanSap(String wikiId, String wikiMaterialId);

    /**
     * 与审核中心沟通，申请审核
     *
     * @param itemId item id
     * @param bizLine 业务线ID
     *
     * @return resultMessage
     */
    public String sendReviewRequestToAka(String itemId, String bizLine);
}
