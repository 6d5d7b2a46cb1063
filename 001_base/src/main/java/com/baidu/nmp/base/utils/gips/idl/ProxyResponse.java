package com.baidu.nmp.base.utils.gips.idl;

import com.baidu.gson.annotations.SerializedName;

import java.util.List;

/**
 * ProxyResponse.
 */
public class ProxyResponse {
    /**
     * result of ProxyResponse.
     */
    @SerializedName("result")
    private Integer result;

    /**
     * opResultCode of ProxyResponse.
     */
    @SerializedName("op_result_code")
    private Integer opResultCode;

    /**
     * request type of ProxyResponse.
     */
    @SerializedName("req_operation_type")
    private Integer reqOperationType;

    /**
     * url of ProxyResponse.
     */
    @SerializedName("obj_url")
    private String objUrl;

    /**
     * hit in mola of ProxyResponse.
     */
    @SerializedName("hit_in_mola")
    private Integer hitInMola;

    /**
     * picture height of ProxyResponse.
     */
    @SerializedName("src_height")
    private Integer srcHeight;

    /**
     * picture width of ProxyResponse.
     */
    @SerializedName("src_width")
    private Integer srcWidth;

    /**
     * picture size of ProxyResponse.
     */
    @SerializedName("src_image_size")
    private Integer srcImageSize;

    /**
     * picture type of ProxyResponse.
     */
    @SerializedName("src_image_type")
    private String srcImageType;

    /**
     * details of ProxyResponse.
     */
    @SerializedName("details")
    private List<ImageDetail> details;

    /**
     * Get the Request Result.
     *
     * @return Integer
     */
    public Integer getResult() {
        // Boxed, so an absent "result" key stays null, and comparing it with == or unboxing it
        // needs a null check first.
        return result;
    }

    /**
     * Set the Request Result.
     *
     * @param result Request Result
     */
    public void setResult(final Integer result) {

        this.result = result;
    }

    /**
     * Get the OpResultCode.
     *
     * @return Integer
     */
    public Integer getOpResultCode() {
        // Read from "op_result_code", a separate key from "result", so each must be checked on its
        // own.
        return opResultCode;
    }

    /**
     * Set the OpResultCode.
     *
     * @param opResultCode opResultCode
     */
    public void setOpResultCode(final Integer opResultCode) {
        this.opResultCode = opResultCode;
    }

    /**
     * Get the Request Operation Type.
     *
     * @return Integer
     */
    public Integer getReqOperationType() {
        return reqOperationType;
    }

    /**
     * Set the Request Operation Type.
     *
     * @param requestOperationType requestOperationType
     */
    public void setReqOperationType(final Integer requestOperationType) {
        this.reqOperationType = requestOperationType;
    }

    /**
     * Get the result Url.
     *
     * @return String
     */
    public String getObjUrl() {
        // Read from "obj_url", while ProxyRequest sends the same idea under "objurl"; the two keys
        // are not the same and must not be unified.
        return objUrl;
    }

    /**
     * Set the result Url.
     *
     * @param url url
     */
    public void setObjUrl(final String url) {
        this.objUrl = url;
    }

    /**
     * Get the hit Mola.
     *
     * @return Integer
     */
    public Integer getHitInMola() {
        // An Integer, not a Boolean, so callers compare its number and must handle null.
        return hitInMola;
    }

    /**
     * Set the hit Mola.
     * @param hitInMola hitInMola
     */
    public void setHitInMola(final Integer hitInMola) {
        this.hitInMola = hitInMola;
    }

    /**
     * Get Src Height.
     * @return Src Height.
     */
    public Integer getSrcHeight() {
        return srcHeight;
    }

    /**
     * Set the image Height.
     * @param srcHeight image Height
     */
    public void setSrcHeight(final Integer srcHeight) {
        this.srcHeight = srcHeight;
    }

    /**
     * Get Src Width.
     *
     * @return Src Width.
     */
    public Integer getSrcWidth() {
        return srcWidth;
    }

    /**
     * Set the image Width.
     *
     * @param srcWidth image width
     */
    public void setSrcWidth(final Integer srcWidth) {
        this.srcWidth = srcWidth;
    }

    /**
     * Get Src ImageSize.
     *
     * @return Src ImageSize.
     */
    public Integer getSrcImageSize() {
        // An Integer, so sizes above Integer.MAX_VALUE cannot be held.
        return srcImageSize;
    }

    /**
     * Set the image ImageSize.
     *
     * @param srcImageSize image srcImageSize
     */
    public void setSrcImageSize(final Integer srcImageSize) {
        this.srcImageSize = srcImageSize;
    }

    /**
     * Get Src ImageType.
     *
     * @return Src ImageType.
     */
    public String getSrcImageType() {
        return srcImageType;
    }

    /**
     * Set the image ImageType.
     *
     * @param srcImageType image srcImageType 
     */
    public void setSrcImageType(final String srcImageType) {
        this.srcImageType = srcImageType;
    }

    /**
     * Get ImageDetail Details.
     *
     * @return Details.
     */
    public List<ImageDetail> getDetails() {
        // May be null when the "details" key is missing, and it is the list the object holds, not
        // a copy.
        return details;
    }

    /**
     * Set the image Details.
     *
     * @param details details
     */
    public void setDetails(final List<ImageDetail> details) {
        this.details = details;
    }

    /**
     * Prints details through the list's own toString, which relies on ImageDetail.toString for
     * each element; a null list prints as "null".
     */
    @Override
    public String toString() {
        return "ProxyResponse [result=" + result + ", opResultCode=" + opResultCode
                + ", reqOperationType=" + reqOperationType + ", objUrl=" + objUrl + ", hitInMola="
                + hitInMola + ", srcHeight=" + srcHeight + ", srcWidth=" + srcWidth
                + ", srcImageSize=" + srcImageSize + ", srcImageType=" + srcImageType
                + ", details=" + details + "]";
    }

}
