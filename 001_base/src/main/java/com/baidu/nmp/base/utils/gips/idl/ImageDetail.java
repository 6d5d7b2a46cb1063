package com.baidu.nmp.base.utils.gips.idl;

import com.baidu.gson.annotations.SerializedName;

/**
 * ImageDetail.
 *
 */
public class ImageDetail {

    /**
     * thumbnail's url.
     */
    @SerializedName("tn_url")
    private String tnUrl;
    /**
     * thumbnail's height.
     */
    @SerializedName("height")
    private Integer height;
    /**
     * thumbnail's width.
     */
    @SerializedName("width")
    private Integer width;
    /**
     * thumbnail's imageType.
     */
    @SerializedName("image_type")
    private String imageType;
    /**
     * thumbnail's tnSize.
     */
    @SerializedName("tn_size")
    private Integer tnSize;
    /**
     * thumbnail's molaKey0.
     */
    @SerializedName("mola_key0")
    private Long molaKey0;
    /**
     * thumbnail's molaKey1.
     */
    @SerializedName("mola_key1")
    private Long molaKey1;
    /**
     * thumbnail's srcType.
     */
    @SerializedName("src_type")
    private Integer srcType;

    /**
     * Get Url.
     * @return Url.
     */
    public String getTnUrl() {
        // Null when the "tn_url" key is absent or null in the parsed JSON, so callers must check
        // before use.
        return tnUrl;
    }

    /**
     * Set Url.
     * @param tnUrl Url.
     */
    public void setTnUrl(final String tnUrl) {
        this.tnUrl = tnUrl;
    }

    /**
     * Get Image Height.
     * @return Height.
     */
    public Integer getHeight() {
        // Boxed so an absent "height" key stays null instead of reading as zero, which lets a
        // missing value be told apart from a real one.
        return height;
    }

    /**
     * Set Image Height.
     * @param height Height.
     */
    public void setHeight(final Integer height) {
        this.height = height;
    }

    /**
     * Get Image Width.
     * @return Width.
     */
    public Integer getWidth() {
        return width;
    }

    /**
     * Set Image Width.
     * @param width width.
     */
    public void setWidth(final Integer width) {
        this.width = width;
    }

    /**
     * Get Image Type.
     * @return Image Type.
     */
    public String getImageType() {
        return imageType;
    }

    /**
     * Set Image Type.
     * @param imageType Image Type.
     */
    public void setImageType(final String imageType) {
        this.imageType = imageType;
    }

    /**
     * Get Image TnSize.
     * @return TnSize.
     */
    public Integer getTnSize() {
        return tnSize;
    }

    /**
     * Set Image TnSize.
     * @param tnSize TnSize.
     */
    public void setTnSize(final Integer tnSize) {
        this.tnSize = tnSize;
    }

    /**
     * Get Image MolaKey0.
     * @return MolaKey0.
     */
    public Long getMolaKey0() {
        // Both key parts are boxed Longs and are set independently, so either may be null while
        // the other is present.
        return molaKey0;
    }

    /**
     * Set Image MolaKey0.
     * @param molaKey0 MolaKey0.
     */
    public void setMolaKey0(final Long molaKey0) {
        this.molaKey0 = molaKey0;
    }

    /**
     * Get Image MolaKey1.
     * @return MolaKey1.
     */
    public Long getMolaKey1() {
        return molaKey1;
    }

    /**
     * Set Image MolaKey1.
     * @param molaKey1 MolaKey1.
     */
    public void setMolaKey1(final Long molaKey1) {
        this.molaKey1 = molaKey1;
    }

    /**
     * Get Image SrcType.
     * @return Get Image SrcType.
     */
    public Integer getSrcType() {
        // Shares the JSON key "src_type" with ProxyRequest, but here it is boxed and may be null
        // where the request field is a primitive int.
        return srcType;
    }

    /**
     * Set Image SrcType.
     * @param srcType Image SrcType.
     */
    public void setSrcType(final Integer srcType) {
        this.srcType = srcType;
    }

    /**
     * The text lists every field by its Java name, not its JSON key, and prints unset fields as
     * "null", so the output never matches the serialized form.
     */
    @Override
    public String toString() {
        // Plain concatenation keeps this free of exceptions when every field is null, which is the
        // state of a freshly built instance.
        return "ImageDetail [tnUrl=" + tnUrl + ", height=" + height + ", width=" + width
                + ", imageType=" + imageType + ", tnSize=" + tnSize + ", molaKey0=" + molaKey0
                + ", molaKey1=" + molaKey1 + ", srcType=" + srcType + "]";
    }

}
