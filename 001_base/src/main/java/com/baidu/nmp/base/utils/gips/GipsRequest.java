/*
 * Holds the caller's parameters for one GipsClient.invokeGips call: the operation, the source URL
 * and referrer, the Mola seek and DNS policies, and one ImageAttribute per set of crop and size
 * options. Each nested enum carries an explicit integer code that GipsClient sends in place of the
 * constant, so the codes need not follow declaration order. Several fields start with defaults, so
 * a caller usually sets only the operation, source URL, DNS policy and image attributes, which
 * GipsClient requires and which have no default.
 */
package com.baidu.nmp.base.utils.gips;

import com.baidu.nmp.base.utils.enumeration.ValuedEnum;

import java.util.List;

/*
gips 请求对象
*/
public class GipsRequest {
	public static enum MediaType implements ValuedEnum<Integer> {
		IMAGE(0);

		private MediaType(int value) {
			this.value = value;
		}

		private int value;

		@Override
		public Integer value() {
			return value;
		}
	}
	
	public static enum OperationType implements ValuedEnum<Integer> {
		/**
		 * CRAWL_IMG is the fourth constant (ordinal 3) but its code is 4, so code 3 is never sent
		 * from this enum; convert with value(), never ordinal().
		 */
		ADD(0), DEL(1), UPDATE(2), CRAWL_IMG(4);

		private OperationType(int value) {
			this.value = value;
		}

		private int value;

		@Override
		public Integer value() {
			return value;
		}
	}

	public static enum ApiType implements ValuedEnum<Integer> {
		SYNC_REALTIME(0), ASYNC_REALTIME(1), ASYNC_DELTA(2);
		private ApiType(int value) {
			this.value = value;
		}

		private int value;

		@Override
		public Integer value() {
			return value;
		}
	}

	public static enum MolaSeekPolicy implements ValuedEnum<Integer> {
		NO_MOLA(0), QUERY_MOLA(1), UPDATE_MOLA(2);

		private MolaSeekPolicy(int value) {
			this.value = value;
		}

		private int value;

		@Override
		public Integer value() {
			return value;
		}
	}

	public static enum DnsResolvePolicy implements ValuedEnum<Integer> {
		NO_DNS(0), RESOLVE_DNS(1);

		private DnsResolvePolicy(int value) {
			this.value = value;
		}

		private int value;

		@Override
		public Integer value() {
			return value;
		}
	}

	/**
	 * The value of this enum is sent as the request priority type.
	 */
	public static enum RequestPriorityType implements ValuedEnum<Integer> {
		REALTIME(0), BATCH(1);

		private RequestPriorityType(int value) {
			this.value = value;
		}

		private int value;

		@Override
		public Integer value() {
			return value;
		}
	}

	public static enum CropType implements ValuedEnum<Integer> {
		NONE(0), FIXED_HEIGHT(1), FIXED_WIDTH(2), FIXED_WH(3), FIXED_MAX(4);

		private CropType(int value) {
			this.value = value;
		}

		private int value;

		@Override
		public Integer value() {
			return value;
		}
	}

	/**
	 * Options for one processed image. GipsClient copies each field into one ImageProcArgs without
	 * checking it, except that cropType must be non-null because its code is read directly.
	 */
	public static class ImageAttribute {
		private CropType cropType;

		private Integer cropMinWidth;
		private Integer cropMaxWidth;

		private Integer cropMinHeight;
		private Integer cropMaxHeight;

		private Integer tnHeight;
		private Integer tnWidth;

		private Boolean optimize;
		/**
		 * Defaults to true, while optimize has no default and stays null unless set.
		 */
		private Boolean gifToGif = true;

		private Integer compressRatio;

		private Integer height;
		private Integer width;

		public CropType getCropType() {
			return cropType;
		}

		public void setCropType(CropType cropType) {
			this.cropType = cropType;
		}

		public Integer getCropMinWidth() {
			return cropMinWidth;
		}

		public void setCropMinWidth(Integer cropMinWidth) {
			this.cropMinWidth = cropMinWidth;
		}

		public Integer getCropMaxWidth() {
			return cropMaxWidth;
		}

		public void setCropMaxWidth(Integer cropMaxWidth) {
			this.cropMaxWidth = cropMaxWidth;
		}

		public Integer getCropMinHeight() {
			return cropMinHeight;
		}

		public void setCropMinHeight(Integer cropMinHeight) {
			this.cropMinHeight = cropMinHeight;
		}

		public Integer getCropMaxHeight() {
			return cropMaxHeight;
		}

		public void setCropMaxHeight(Integer cropMaxHeight) {
			this.cropMaxHeight = cropMaxHeight;
		}

		public Integer getTnHeight() {
			return tnHeight;
		}

		public void setTnHeight(Integer tnHeight) {
			this.tnHeight = tnHeight;
		}

		public Integer getTnWidth() {
			return tnWidth;
		}

		public void setTnWidth(Integer tnWidth) {
			this.tnWidth = tnWidth;
		}

		public Boolean getOptimize() {
			return optimize;
		}

		public void setOptimize(Boolean optimize) {
			this.optimize = optimize;
		}

		public Boolean getGifToGif() {
			return gifToGif;
		}

		public void setGifToGif(Boolean gifToGif) {
			this.gifToGif = gifToGif;
		}

		public Integer getCompressRatio() {
			return compressRatio;
		}

		public void setCompressRatio(Integer compressRatio) {
			this.compressRatio = compressRatio;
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

		@Override
		public String toString() {
			return "ImageAttribute [cropType=" + cropType + ", cropMinWidth="
					+ cropMinWidth + ", cropMaxWidth=" + cropMaxWidth
					+ ", cropMinHeight=" + cropMinHeight + ", cropMaxHeight="
					+ cropMaxHeight + ", tnHeight=" + tnHeight + ", tnWidth="
					+ tnWidth + ", optimize=" + optimize + ", gifToGif="
					+ gifToGif + ", compressRatio=" + compressRatio
					+ ", height=" + height + ", width=" + width + "]";
		}

	}

	/**
	 * mediaType, ref, apitype, molaSeekPolicy and requestType start non-null, so the matching
	 * notNull checks in GipsClient pass unless a caller sets them to null.
	 */
	private MediaType mediaType = MediaType.IMAGE;
	/**
	 * No default: this must be set, or GipsClient's validation throws IllegalArgumentException;
	 * the same holds for srcUrl, dnsResolvePolicy and imageAttributes.
	 */
	private OperationType operationType;
	private String ref = "";
	/**
	 * Must encode to at most ProxyRequest.MAX_SRC_URL_LENGTH bytes in GBK; ref has the matching
	 * MAX_REF_LENGTH limit.
	 */
	private String srcUrl;
	private ApiType apitype = ApiType.SYNC_REALTIME;
	private MolaSeekPolicy molaSeekPolicy = MolaSeekPolicy.QUERY_MOLA;
	private DnsResolvePolicy dnsResolvePolicy;
	private RequestPriorityType requestType = RequestPriorityType.REALTIME;
	/**
	 * Must be non-null and non-empty, and each entry becomes one ImageProcArgs in the same order.
	 */
	private List<ImageAttribute> imageAttributes;

	/**
	 * Primitive int, so it defaults to 0 and is copied to the proxy request as it is.
	 */
	private int srcType;

	/**
	 * 50000 ms, that is 50 seconds, which applies when the caller never calls setTimeoutInMs.
	 */
	private static final int DEFAULT_TIMEOUT_IN_MS = 50000;
	private Integer timeoutInMs = DEFAULT_TIMEOUT_IN_MS;

	public MediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}

	public OperationType getOperationType() {
		return operationType;
	}

	public void setOperationType(OperationType operationType) {
		this.operationType = operationType;
	}

	public String getSrcUrl() {
		return srcUrl;
	}

	public void setSrcUrl(String srcUrl) {
		this.srcUrl = srcUrl;
	}

	public ApiType getApitype() {
		return apitype;
	}

	public void setApitype(ApiType apitype) {
		this.apitype = apitype;
	}

	public MolaSeekPolicy getMolaSeekPolicy() {
		return molaSeekPolicy;
	}

	public void setMolaSeekPolicy(MolaSeekPolicy molaSeekPolicy) {
		this.molaSeekPolicy = molaSeekPolicy;
	}

	public DnsResolvePolicy getDnsResolvePolicy() {
		return dnsResolvePolicy;
	}

	public void setDnsResolvePolicy(DnsResolvePolicy dnsResolvePolicy) {
		this.dnsResolvePolicy = dnsResolvePolicy;
	}

	public RequestPriorityType getRequestType() {
		return requestType;
	}

	public void setRequestType(RequestPriorityType requestType) {
		this.requestType = requestType;
	}

	public List<ImageAttribute> getImageAttributes() {
		return imageAttributes;
	}

	public void setImageAttributes(List<ImageAttribute> imageAttributes) {
		this.imageAttributes = imageAttributes;
	}

	public int getSrcType() {
		return srcType;
	}

	public void setSrcType(int srcType) {
		this.srcType = srcType;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public Integer getTimeoutInMs() {
		return timeoutInMs;
	}

	/**
	 * Accepts null, but a null timeout then fails GipsClient's validation.
	 */
	public void setTimeoutInMs(Integer timeoutInMs) {
		this.timeoutInMs = timeoutInMs;
	}

	@Override
	public String toString() {
		// Used by GipsClient's info logging of each incoming request; imageAttributes prints
		// through each ImageAttribute.toString.
		return "GipsRequest [mediaType=" + mediaType + ", operationType="
				+ operationType + ", srcUrl=" + srcUrl + ", apitype="
				+ apitype + ", molaSeekPolicy=" + molaSeekPolicy
				+ ", dnsResolvePolicy=" + dnsResolvePolicy + ", requestType="
				+ requestType + ", imageAttributes=" + imageAttributes
				+ ", srcType=" + srcType + ", ref=" + ref + ", timeoutInMs="
				+ timeoutInMs + "]";
	}

	
}
