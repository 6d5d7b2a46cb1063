/*
 * Result of one invokeGips call, filled by GipsClient only after the proxy reports success. It
 * carries the source image's height, width, size and type, the hitInMola flag, and one ThumbImage
 * per processed image. Values are copied from the proxy response through plain setters, which do
 * no checks.
 */
package com.baidu.nmp.base.utils.gips;

import java.util.List;

/*
gips 返回对象
*/
public class GipsResponse {

    /**
     * One entry per ImageDetail in the proxy response, in the same order; url and size are filled
     * from that detail's tnUrl and tnSize.
     */
    public static class ThumbImage {
        private String url;
        private Integer height;
        private Integer width;
        private String imageType;
        private Integer size;

        public String getUrl() {
            return url;
        }

        public void setUrl(String tnUrl) {
            this.url = tnUrl;
        }

        public Integer getHeight() {
            return height;
        }

        public void setHeight(Integer height) {
            this.height = height;
        }

        public Integer getWidth() {
            return width;
        }

        public void setWidth(Integer width) {
            this.width = width;
        }

        public String getImageType() {
            return imageType;
        }

        public void setImageType(String imageType) {
            this.imageType = imageType;
        }

        public Integer getSize() {
            return size;
        }

        public void setSize(Integer tnSize) {
            this.size = tnSize;
        }

        @Override
        public String toString() {
            return "ThumbImage [url=" + url + ", height=" + height
                    + ", width=" + width + ", imageType=" + imageType
                    + ", size=" + size + "]";
        }
    }

    /**
     * True for any proxy value other than 0, including a missing one.
     */
    private boolean hitInMola;

    private Integer srcHeight;
    private Integer srcWidth;
    private Integer srcImageSize;
    private String srcImageType;

    /**
     * Stays null when the proxy response carries no details; otherwise it is a new list built
     * during conversion.
     */
    private List<ThumbImage> thumbs;

    public boolean isHitInMola() {
        return hitInMola;
    }

    public void setHitInMola(boolean hitInMola) {
        this.hitInMola = hitInMola;
    }

    public Integer getSrcHeight() {
        return srcHeight;
    }

    public void setSrcHeight(Integer srcHeight) {
        this.srcHeight = srcHeight;
    }

    public Integer getSrcWidth() {
        return srcWidth;
    }

    public void setSrcWidth(Integer srcWidth) {
        this.srcWidth = srcWidth;
    }

    public Integer getSrcImageSize() {
        return srcImageSize;
    }

    public void setSrcImageSize(Integer srcImageSize) {
        this.srcImageSize = srcImageSize;
    }

    public String getSrcImageType() {
        return srcImageType;
    }

    public void setSrcImageType(String srcImageType) {
        this.srcImageType = srcImageType;
    }

    public List<ThumbImage> getThumbs() {
        return thumbs;
    }

    public void setThumbs(List<ThumbImage> thumbs) {
        this.thumbs = thumbs;
    }

    @Override
    public String toString() {
        // Printed in GipsClient's info log after each conversion.
        return "GipsResponse [hitInMola=" + hitInMola + ", srcHeight="
                + srcHeight + ", srcWidth=" + srcWidth + ", srcImageSize="
                + srcImageSize + ", srcImageType=" + srcImageType + ", thumbs="
                + thumbs + "]";
    }

}
