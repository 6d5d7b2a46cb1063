package com.baidu.nmp.base.utils.gips.idl;

import com.baidu.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * ProxyRequest.
 */
public class ProxyRequest {

    /**
     * media type of ProxyRequest.
     */
    @SerializedName("req_media_type")
    private int mediaType;

    /**
     * operation type of ProxyRequest.
     */
    @SerializedName("req_operation_type")
    private Integer requestOperationType;

    /**
     * source type of ProxyRequest.
     */
    @SerializedName("src_type")
    private int srcType;

    /**
     * objurl of ProxyRequest.
     */
    @SerializedName("objurl")
    private String objUrl;

    /**
     * refer of ProxyRequest.
     */
    @SerializedName("refer")
    private String refer;

    /**
     * time out of ProxyRequest.
     */
    @SerializedName("time_out_ms")
    private Integer timeoutInMs;

    /**
     * api type of ProxyRequest.
     */
    @SerializedName("apitype")
    private Integer apiType = 0;

    /**
     * seek mola of ProxyRequest.
     */
    @SerializedName("seek_mola")
    private Integer seekMola;

    /**
     * do DNS Resolve or not.
     */
    @SerializedName("need_dns_resolve")
    private Integer needDnsResolve;

    /**
     * request priority type.
     */
    @SerializedName("req_priority_type")
    private Integer reqPriorityType = 0;

    /**
     * image processing arguments.
     */
    @SerializedName("args_arr")
    private ImageProcArgs[] argsArr;

    /**
     * use new sign algorithm or not.
     */
    @SerializedName("use_new_sign_alg")
    private boolean useNewSignAlg = false;

    /** Maximum length of a source url. */
    public static final int MAX_SRC_URL_LENGTH = 1024;

    /** Maximum length of a refer. */
    public static final int MAX_REF_LENGTH = 1024;

    /**
     * Get Media Type.
     *
     * @return int
     */
    public int getMediaType() {
        // mediaType and srcType are primitive ints, so an unset value reads as 0 and is always
        // written when serialized, never left out as null.
        return mediaType;
    }

    /**
     * Set Media Type.
     *
     * @param mediaType mediaType
     */
    public void setMediaType(final int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Get Src Type.
     *
     * @return int
     */
    public int getSrcType() {
        return srcType;
    }

    /**
     * Set Src Type.
     * @param srcType srcType
     */
    public void setSrcType(final int srcType) {
        this.srcType = srcType;
    }

    /**
     * Get the Request Operation Type.
     *
     * @return Integer
     */
    public Integer getRequestOperationType() {
        // Unlike mediaType this is boxed, so it stays null and is left out of the output unless it
        // is set.
        return requestOperationType;
    }

    /**
     * Set the Request Operation Type.
     *
     * @param requestOperationType requestOperationType
     */
    public void setRequestOperationType(final Integer requestOperationType) {
        this.requestOperationType = requestOperationType;
    }

    /**
     * Get the result Url.
     *
     * @return String
     */
    public String getObjUrl() {
        // MAX_SRC_URL_LENGTH is declared here, but this class never checks the URL against it, so
        // callers must enforce the limit.
        return objUrl;
    }

    /**
     * Set the result Url.
     *
     * @param objUrl objUrl
     */
    public void setObjUrl(final String objUrl) {
        this.objUrl = objUrl;
    }

    /**
     * Get the result Refer.
     *
     * @return String
     */
    public String getRefer() {
        // Not limited here to MAX_REF_LENGTH, which callers must enforce themselves.
        return refer;
    }

    /**
     * Set the result Refer.
     *
     * @param refer refer
     */
    public void setRefer(final String refer) {
        this.refer = refer;
    }

    /**
     * Get the TimeoutInMs.
     *
     * @return Integer
     */
    public Integer getTimeoutInMs() {
        return timeoutInMs;
    }

    /**
     * Set the TimeoutInMs.
     *
     * @param timeoutInMs timeoutInMs
     */
    public void setTimeoutInMs(final Integer timeoutInMs) {
        this.timeoutInMs = timeoutInMs;
    }

    /**
     * Get the api Type.
     *
     * @return Integer
     */
    public Integer getApiType() {
        // Starts at 0 rather than null, so "apitype" is sent even when it is never set; passing
        // null here clears that default.
        return apiType;
    }

    /**
     * Set the api Type.
     *
     * @param apiType apiType
     */
    public void setApiType(final Integer apiType) {
        this.apiType = apiType;
    }

    /**
     * Get the SeekMola.
     *
     * @return Integer
     */
    public Integer getSeekMola() {
        return seekMola;
    }

    /**
     * Set the SeekMola.
     *
     * @param seekMola seekMola
     */
    public void setSeekMola(final Integer seekMola) {
        this.seekMola = seekMola;
    }

    /**
     * Get the NeedDnsResolve.
     *
     * @return Integer
     */
    public Integer getNeedDnsResolve() {
        return needDnsResolve;
    }

    /**
     * Set the NeedDnsResolve.
     *
     * @param needDnsResolve needDnsResolve
     */
    public void setNeedDnsResolve(final Integer needDnsResolve) {
        this.needDnsResolve = needDnsResolve;
    }

    /**
     * Get the Priority Type.
     *
     * @return Integer
     */
    public Integer getReqPriorityType() {
        // Defaults to 0 like apiType; setting it to null drops the key from serialized output.
        return reqPriorityType;
    }

    /**
     * Set the Priority Type.
     *
     * @param reqPriorityType reqPriorityType
     */
    public void setReqPriorityType(final Integer reqPriorityType) {
        this.reqPriorityType = reqPriorityType;
    }

    /**
     * Get the argsArr.
     *
     * @return ImageProcArgs[]
     */
    public ImageProcArgs[] getArgsArr() {
        // Returns the internal array itself, not a copy, so changes made through it alter this
        // request.
        return argsArr;
    }

    /**
     * Set the argsArr.
     *
     * @param argsArr ImageProcArgs[]
     */
    public void setArgsArr(final ImageProcArgs[] argsArr) {
        // Stores the caller's array by reference, so later changes to that array show up in the
        // request.
        this.argsArr = argsArr;
    }

    /**
     * Determine use new sign alg or not.
     *
     * @return boolean
     */
    public boolean isUseNewSignAlg() {
        // A primitive that defaults to false, so "use_new_sign_alg" is always present in the
        // output.
        return useNewSignAlg;
    }

    /**
     * Set use new sign alg or not.
     *
     * @param useNewSignAlg useNewSignAlg
     */
    public void setUseNewSignAlg(final boolean useNewSignAlg) {
        this.useNewSignAlg = useNewSignAlg;
    }

    /**
     * Prints argsArr with Arrays.toString so each element's own toString appears; a null array
     * prints as "null" without throwing.
     */
    @Override
    public String toString() {
        return "ProxyRequest [mediaType=" + mediaType + ", requestOperationType="
                + requestOperationType + ", timeoutInMs=" + timeoutInMs + ", srcType=" + srcType
                + ", seekMola=" + seekMola + ", objUrl=" + objUrl + ", refer=" + refer
                + ", needDnsResolve=" + needDnsResolve + ", apiType=" + apiType
                + ", reqPriorityType=" + reqPriorityType + ", argsArr="
                + Arrays.toString(argsArr) + ", useNewSignAlg=" + useNewSignAlg + "]";
    }

}
