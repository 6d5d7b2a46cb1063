package com.baidu.nmp.client.communicate.audit;

/**
 * 与审核单元交互api
 *
 */
public interface AuditComApi {
    /**
     * 与太山沟通，申请贴吧要件审核
     *
     * @param token 调用方的token
     * @param requestJson 审核请求（json串）
     *
     */
    public void sendTiebaQualificationAuditRequestToTaishanSap(String token, String requestJson);

    /**
     * 与太山沟通，申请贴吧物料审核
     *
     * @param token 调用方的token
     * @param requestJson 审核请求（json串）
     *
     */
    public void sendTiebaMaterialAuditRequestToTaishanSap(String token, String requestJson);

    /**
     * 与太山沟通，申请新增贴吧关键词审核和对应的物料审核
     *
     * @param token 调用方的token
     * @param requestJson 审核请求（json串）
     * @param shouldAuditKeyword 是否审核关键词
     *
     */
    public void sendBrandStartKeywordAndMaterialAuditRequestToTaishanSap(String token, String requestJson, boolean shouldAuditKeyword);

    /**
     * 与太山沟通，申请百科物料审核
     *
     * @param token 调用方的token
     * @param requestJson 审核请求（json串）
     *
     */
    public void sendWendaMaterialAuditRequestToTaishanSap(String token, String requestJson);

    /**
     * 与太山沟通，申请百科Logo审核
     *
     * @param token 调用方的token
     * @param requestJson 审核请求（json串）
     *
     */
    public void sendWendaLogoAuditRequestToTaishanSap(String token, String requestJson);

    /**
     * 与太山沟通，删除百科Logo审核任务
     *
     * @param token 调用方的token
     * @param requestJson 审核请求（json串）
     *
     */
    public void deleteWendaLogoAuditRequestToTaishanSap(String token, String requestJson);

    /**
     * 与太山沟通，删除百科物料审核任务
     *
     * @param token 调用方的token
     * @param requestJson 审核请求（json串）
     *
     */
    public void deleteWendaMaterialAuditRequestToTaishanSap(String token, String requestJson);

    /**
     * 与审核中心沟通，申请审核
     *
     * @param token 调用方的token
     * @param requestJson 审核请求（json串）
     *
     * @return resultMessage
     */
    public String sendReviewRequestToAka(String token, String requestJson);
}
