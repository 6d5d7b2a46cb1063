package com.baidu.nmp.base.utils.gips.idl;

import com.baidu.gson.annotations.SerializedName;

/**
 * ImageProcArgs.
 *
 */
public class ImageProcArgs {

    /**
     * imageProcArgs cropTtype.
     */
    @SerializedName("crop_type")
    private Integer cropTtype;
    /**
     * imageProcArgs cropMinWidth.
     */
    @SerializedName("crop_min_width")
    private Integer cropMinWidth;
    /**
     * imageProcArgs cropMaxWidth.
     */
    @SerializedName("crop_max_width")
    private Integer cropMaxWidth;
    /**
     * imageProcArgs cropMinHeight.
     */
    @SerializedName("crop_min_height")
    private Integer cropMinHeight;
    /**
     * imageProcArgs cropMaxHeight.
     */
    @SerializedName("crop_max_height")
    private Integer cropMaxHeight;
    /**
     * imageProcArgs tnHeight.
     */
    @SerializedName("tn_height")
    private Integer tnHeight;
    /**
     * imageProcArgs tnWidth.
     */
    @SerializedName("tn_width")
    private Integer tnWidth;
    /**
     * imageProcArgs optimize.
     */
    @SerializedName("optimize")
    private Boolean optimize;
    /**
     * imageProcArgs gifToGif.
     */
    @SerializedName("gif_to_gif")
    private Boolean gifToGif;
    /**
     * imageProcArgs compressRatio.
     */
    @SerializedName("compress_ratio")
    private Integer compressRatio;
    /**
     * imageProcArgs height.
     */
    @SerializedName("height")
    private Integer height;
    /**
     * imageProcArgs width.
     */
    @SerializedName("width")
    private Integer width;

    /**
     * Get CropTtype.
     * @return cropTtype.
     */
    public Integer getCropTtype() {
        // The field name cropTtype differs from the JSON key "crop_type"; renaming the Java field
        // is harmless because SerializedName fixes the key, but changing the annotation changes
        // the wire format.
        return cropTtype;
    }

    /**
     * Set CropTtype.
     * @param cropTtype CropTtype.
     */
    public void setCropTtype(final Integer cropTtype) {
        this.cropTtype = cropTtype;
    }

    /**
     * Get CropMinWidth.
     * @return cropMinWidth.
     */
    public Integer getCropMinWidth() {
        // The crop bounds are four separate boxed values with no check that the minimum is at most
        // the maximum, and any of them may be null.
        return cropMinWidth;
    }

    /**
     * Set CropMinWidth.
     * @param cropMinWidth cropMinWidth.
     */
    public void setCropMinWidth(final Integer cropMinWidth) {
        this.cropMinWidth = cropMinWidth;
    }

    /**
     * Get CropMaxWidth.
     * @return cropMaxWidth.
     */
    public Integer getCropMaxWidth() {
        return cropMaxWidth;
    }

    /**
     * Set CropMaxWidth.
     * @param cropMaxWidth cropMaxWidth.
     */
    public void setCropMaxWidth(final Integer cropMaxWidth) {
        this.cropMaxWidth = cropMaxWidth;
    }

    /**
     * Get CropMinHeight.
     * @return cropMinHeight.
     */
    public Integer getCropMinHeight() {
        return cropMinHeight;
    }

    /**
     * Set CropMinHeight.
     * @param cropMinHeight cropMinHeight.
     */
    public void setCropMinHeight(final Integer cropMinHeight) {
        this.cropMinHeight = cropMinHeight;
    }

    /**
     * Get CropMaxHeight.
     * @return cropMaxHeight.
     */
    public Integer getCropMaxHeight() {
        return cropMaxHeight;
    }

    /**
     * Set CropMaxHeight.
     * @param cropMaxHeight cropMaxHeight.
     */
    public void setCropMaxHeight(final Integer cropMaxHeight) {
        this.cropMaxHeight = cropMaxHeight;
    }

    /**
     * Get TnHeight.
     * @return tnHeight.
     */
    public Integer getTnHeight() {
        // tnHeight and tnWidth come from "tn_height" and "tn_width", which are separate from the
        // plain "height" and "width" keys below; mixing up the two pairs sends the wrong size.
        return tnHeight;
    }

    /**
     * Set TnHeight.
     * @param tnHeight tnHeight.
     */
    public void setTnHeight(final Integer tnHeight) {
        this.tnHeight = tnHeight;
    }

    /**
     * Get TnWidth.
     * @return tnWidth.
     */
    public Integer getTnWidth() {
        return tnWidth;
    }

    /**
     * Set TnWidth.
     * @param tnWidth tnWidth.
     */
    public void setTnWidth(final Integer tnWidth) {
        this.tnWidth = tnWidth;
    }

    /**
     * Get Optimize.
     * @return Optimize.
     */
    public Boolean getOptimize() {
        // Boxed Boolean, so null means the key was not set, distinct from an explicit false;
        // unboxing a null here throws NullPointerException.
        return optimize;
    }

    /**
     * Set Optimize.
     * @param optimize Optimize.
     */
    public void setOptimize(final Boolean optimize) {
        this.optimize = optimize;
    }

    /**
     * Get GifToGif.
     * @return GifToGif.
     */
    public Boolean getGifToGif() {
        return gifToGif;
    }

    /**
     * Set GifToGif.
     * @param gifToGif GifToGif.
     */
    public void setGifToGif(final Boolean gifToGif) {
        this.gifToGif = gifToGif;
    }

    /**
     * Get CompressRatio.
     * @return CompressRatio.
     */
    public Integer getCompressRatio() {
        // Stored as given with no range check, so any int, including zero or a negative value,
        // passes through unchanged.
        return compressRatio;
    }

    /**
     * Set CompressRatio.
     * @param compressRatio CompressRatio.
     */
    public void setCompressRatio(final Integer compressRatio) {
        this.compressRatio = compressRatio;
    }

    /**
     * Get ImageProcArgs Height.
     * @return Height.
     */
    public Integer getHeight() {
        // Maps to the plain "height" key, not "tn_height" or "crop_*", and has no default.
        return height;
    }

    /**
     * Set ImageProcArgs Height.
     * @param height Height.
     */
    public void setHeight(final Integer height) {
        this.height = height;
    }

    /**
     * Get ImageProcArgs Width.
     * @return Width.
     */
    public Integer getWidth() {
        return width;
    }

    /**
     * Set ImageProcArgs Width.
     * @param width Width.
     */
    public void setWidth(final Integer width) {
        this.width = width;
    }

    /**
     * Lists fields in declaration order under their Java names, so the misspelled cropTtype
     * appears as is while the JSON key stays "crop_type".
     */
    @Override
    public String toString() {
        return "ImageProcArgs [cropTtype=" + cropTtype + ", cropMinWidth=" + cropMinWidth
                + ", cropMaxWidth=" + cropMaxWidth + ", cropMinHeight=" + cropMinHeight
                + ", cropMaxHeight=" + cropMaxHeight + ", tnHeight=" + tnHeight + ", tnWidth="
                + tnWidth + ", optimize=" + optimize + ", gifToGif=" + gifToGif
                + ", compressRatio=" + compressRatio + ", height=" + height + ", width=" + width
                + "]";
    }
}
