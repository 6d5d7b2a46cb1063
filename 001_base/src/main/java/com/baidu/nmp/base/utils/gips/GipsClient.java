/*
 * Sends an image-processing request to a remote service through an NSHead client and turns the
 * reply into a GipsResponse. invokeGips always runs the same steps in order: it validates the
 * GipsRequest, maps it to a ProxyRequest of integer codes, sends that through the injected
 * NSHeadClient, and maps the ProxyResponse back, logging each stage at info level. The
 * NSHeadClient is the only state, and it must be set through setNsHeadClient before the first
 * call. Bad input fails with IllegalArgumentException from validation, while transport failures
 * and non-success result codes fail with the unchecked GipsException.
 */
package com.baidu.nmp.base.utils.gips;

import com.baidu.nmp.base.utils.enumeration.EnumUtils;
import com.baidu.nmp.base.utils.enumeration.ValuedEnum;
import com.baidu.nmp.base.utils.gips.idl.ImageDetail;
import com.baidu.nmp.base.utils.gips.idl.ImageProcArgs;
import com.baidu.nmp.base.utils.gips.idl.ProxyRequest;
import com.baidu.nmp.base.utils.gips.idl.ProxyResponse;
import com.baidu.nmp.base.utils.nshead.NSHeadClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
gips 调用入口
*/
public class GipsClient {

    private static final Logger LOG = LoggerFactory.getLogger(GipsClient.class);

    /**
     * invokeGips does no null check on this transport, so a call made while it is unset throws
     * NullPointerException inside the try block, which is caught and rethrown wrapped in a
     * GipsException.
     */
    private NSHeadClient<ProxyRequest, ProxyResponse> nsHeadClient;

    public NSHeadClient<ProxyRequest, ProxyResponse> getNsHeadClient() {
        return nsHeadClient;
    }


    public void setNsHeadClient(NSHeadClient<ProxyRequest, ProxyResponse> nsHeadClient) {
        this.nsHeadClient = nsHeadClient;
    }

    /**
     * Validation runs before anything is sent and throws IllegalArgumentException, not
     * GipsException, so a caller that catches only GipsException will not see bad-request errors.
     */
    public GipsResponse invokeGips(GipsRequest request) throws GipsException {
        valitateGipsRequest(request);

        LOG.info("Receive Request:{}", request);
        ProxyRequest proxyRequest = convertoProxyRequest(request);
        LOG.info("Convert to proxyRequest:{}", proxyRequest);
        ProxyResponse proxyResponse = null;
        try {
            proxyResponse = nsHeadClient.sendThenRecieve(proxyRequest);
        } catch (Exception e) {
            LOG.error("failed in gips", e);
            throw new GipsException(e);
        }
        LOG.info("Receive proxyResponse:{}", proxyResponse);
        // This step is outside the try block, so its GipsException for a failed result code
        // reaches the caller unwrapped rather than wrapped a second time.
        GipsResponse response = convert2GipsResponse(proxyResponse);
        LOG.info("Convert to Response:{}", response);
        return response;
    }

    /**
     * Uses commons-lang Validate, which throws IllegalArgumentException with the given message at
     * the first failing check. GipsRequest gives operationType, srcUrl, dnsResolvePolicy and
     * imageAttributes no default, so the caller must set them, and imageAttributes must also hold
     * at least one entry.
     */
    private void valitateGipsRequest(GipsRequest request) {
        Validate.notNull(request, "request can not be null");
        Validate.notNull(request.getMediaType(), "request.mediaType can not be null");
        Validate.notNull(request.getOperationType(),
                "request.operationType can not be null");
        Validate.notNull(request.getSrcUrl(), "request.srcUrl can not be null");
        // The limit counts GBK bytes, not characters: a URL of 20 ASCII characters plus 3 Chinese
        // characters counts as 20 + 3*2 = 26 bytes.
        Validate.isTrue(unicode2Gbk(request.getSrcUrl()).length <= ProxyRequest.MAX_SRC_URL_LENGTH,
                "src url should be less than 1024 after encoding to GBK");
        Validate.notNull(request.getApitype(), "request.apitype can not be null");
        Validate.notNull(request.getMolaSeekPolicy(),
                "request.molaSeekPolicy can not be null");
        Validate.notNull(request.getDnsResolvePolicy(),
                "request.dnsResolvePolicy can not be null");

        Validate.notNull(request.getRequestType(),
                "request.requestType can not be null");
        Validate.notEmpty(request.getImageAttributes(),
                "request.imageAttributes can not be null");
        Validate.notNull(request.getRef(), "request.ref can not be null");
        Validate.isTrue(unicode2Gbk(request.getRef()).length <= ProxyRequest.MAX_REF_LENGTH,
                "ref should be less than 1024 after encoding to GBK");
        Validate.notNull(request.getSrcType(),
                "request.srcType can not be null");
        Validate.notNull(request.getTimeoutInMs(),
                "request.timeoutInMs can not be null");
    }

    /**
     * Maps the request enums to their integer codes through value().
     */
    private ProxyRequest convertoProxyRequest(GipsRequest request) {
        // Each attribute must have a crop type, because its value() is read without a null check.
        // The other attribute fields are passed to the ImageProcArgs setters as they are, and the
        // attributes keep their list order in the array.
        ProxyRequest result = new ProxyRequest();
        result.setMediaType(request.getMediaType().value());
        result.setRequestOperationType(request.getOperationType().value());
        result.setReqPriorityType(request.getRequestType().value());
        result.setTimeoutInMs(request.getTimeoutInMs());
        result.setSrcType(request.getSrcType());
        result.setSeekMola(request.getMolaSeekPolicy().value());
        result.setObjUrl(request.getSrcUrl());
        result.setRefer(request.getRef());
        result.setNeedDnsResolve(request.getDnsResolvePolicy().value());
        result.setApiType(request.getApitype().value());

        List<ImageProcArgs> imageProcArgs = new ArrayList<ImageProcArgs>(request.getImageAttributes()
                .size());
        for (GipsRequest.ImageAttribute imageAttribute : request.getImageAttributes()) {
            ImageProcArgs arg = new ImageProcArgs();
            arg.setCropTtype(imageAttribute.getCropType().value());

            arg.setCropMinWidth(imageAttribute.getCropMinWidth());
            arg.setCropMaxWidth(imageAttribute.getCropMaxWidth());
            arg.setCropMinHeight(imageAttribute.getCropMinHeight());
            arg.setCropMaxHeight(imageAttribute.getCropMaxHeight());

            arg.setTnHeight(imageAttribute.getTnHeight());
            arg.setTnWidth(imageAttribute.getTnWidth());

            arg.setHeight(imageAttribute.getHeight());
            arg.setWidth(imageAttribute.getWidth());
            arg.setCompressRatio(imageAttribute.getCompressRatio());

            arg.setOptimize(imageAttribute.getOptimize());
            arg.setGifToGif(imageAttribute.getGifToGif());

            imageProcArgs.add(arg);
        }

        result.setArgsArr(imageProcArgs
                .toArray(new ImageProcArgs[imageProcArgs.size()]));
        return result;
    }

    /**
     * GBK is not among the charsets every JVM must support, so the checked exception can occur; it
     * is rethrown unchecked so the validation code needs no throws clause.
     */
    private byte[] unicode2Gbk(String unicode) {
        try {
            return unicode.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private GipsResponse convert2GipsResponse(ProxyResponse proxyResponse) {
        Integer resultCode = proxyResponse.getResult();
        GipsErrorCode error = EnumUtils.get(GipsErrorCode.class, resultCode);
        // Only GIPS_SUCCESS passes, and every other code throws, including those named ..._SUC.
        // For example, result 5 maps to GIPS_CRAWL_SUC and raises a GipsException with the message
        // "resultCode=[5], error=[GIPS_CRAWL_SUC]".
        if (GipsErrorCode.GIPS_SUCCESS != error) {
            String msg = "resultCode=[" + resultCode + "], error=[" + error + "]";
            LOG.error(msg);
            throw new GipsException(msg);
        }
        GipsResponse result = new GipsResponse();
        // Any value other than 0 counts as a hit, including a missing one: 0 gives false, 1 gives
        // true, and null gives true.
        result.setHitInMola(!Integer.valueOf(0).equals(proxyResponse.getHitInMola()));
        result.setSrcHeight(proxyResponse.getSrcHeight());
        result.setSrcWidth(proxyResponse.getSrcWidth());
        result.setSrcImageSize(proxyResponse.getSrcImageSize());
        result.setSrcImageType(proxyResponse.getSrcImageType());
        // When the proxy sends no details, thumbs stays null rather than an empty list; otherwise
        // there is one ThumbImage per detail, in the same order.
        if (proxyResponse.getDetails() != null) {
            List<GipsResponse.ThumbImage> thumbImages = new ArrayList<GipsResponse.ThumbImage>();
            for (ImageDetail detail : proxyResponse.getDetails()) {
                GipsResponse.ThumbImage thumb = new GipsResponse.ThumbImage();
                thumb.setUrl(detail.getTnUrl());
                thumb.setHeight(detail.getHeight());
                thumb.setWidth(detail.getWidth());
                thumb.setImageType(detail.getImageType());
                thumb.setSize(detail.getTnSize());
                thumbImages.add(thumb);
            }
            result.setThumbs(thumbImages);
        }

        return result;
    }

    /**
     * Result codes carried in ProxyResponse.result, which the raw code is matched against through
     * EnumUtils.get.
     */
    private static enum GipsErrorCode implements ValuedEnum<Integer> {
        GIPS_SUCCESS(0),
        GIPS_AUTH_FAIL(1),
        GIPS_MOLA_FAIL(2),
        GIPS_MOLA_SUC(3), GIPS_CRAWL_FAIL(4), GIPS_CRAWL_SUC(5), GIPS_TIME_OUT(6), GIPS_COMPRESS_SUC(
                7),
        GIPS_COMPRESS_FAIL(8), GIPS_FAIL(9), GIPS_CRAWL_CCDB_SUC(10),
        GIPS_BAD_IMAGE(11), GIPS_REQUEST_ERROR(12), GIPS_MAX(13),
        ;

        private GipsErrorCode(int value) {
            this.value = value;
        }

        private int value;

        @Override
        public Integer value() {
            return value;
        }
    }
}
