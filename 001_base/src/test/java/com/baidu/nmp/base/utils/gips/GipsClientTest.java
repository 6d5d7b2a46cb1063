/*
 * Tests GipsClient against GipsHandler served in-process by NsheadServer, reached through a
 * ShortConnectionNSHeadClient that serializes ProxyRequest and ProxyResponse as mcpack in GBK.
 * Before each test a 400x200 PNG is written to a temporary folder and sent as a file URI.
 * Thumbnails come back as file URLs in the "thumbs" folder, which assertThumb reads to compare
 * their real pixel size and byte length with the reported fields. The tests cover a first ADD that
 * reports the source and one thumbnail per attribute set, a repeated ADD reported as a hit,
 * CRAWL_IMG without thumbnails, and requests refused on the client side and on the server side.
 */
package com.baidu.nmp.base.utils.gips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.baidu.nmp.base.utils.gips.GipsRequest.CropType;
import com.baidu.nmp.base.utils.gips.GipsRequest.ImageAttribute;
import com.baidu.nmp.base.utils.gips.GipsRequest.OperationType;
import com.baidu.nmp.base.utils.gips.idl.ProxyRequest;
import com.baidu.nmp.base.utils.gips.idl.ProxyResponse;
import com.baidu.nmp.base.utils.nshead.Mcpack2JsonBodySerializer;
import com.baidu.nmp.base.utils.nshead.NSHeadFactory;
import com.baidu.nmp.base.utils.nshead.ShortConnectionNSHeadClient;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.GipsHandler;
import standin.NsheadServer;

public class GipsClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private NsheadServer server;

    private final GipsClient client = new GipsClient();

    private File source;

    @Before
    public void start() throws IOException {
        // The handler writes thumbnails into "thumbs" and decodes with GBK, matching both
        // serializers set below.
        server = new NsheadServer(new GipsHandler(folder.newFolder("thumbs"), "GBK"));
        ShortConnectionNSHeadClient<ProxyRequest, ProxyResponse> nsHeadClient = new ShortConnectionNSHeadClient<ProxyRequest, ProxyResponse>();
        // start(0) binds an ephemeral port and returns it, so the client address is known only
        // after the server is up.
        nsHeadClient.setAddressesStr("127.0.0.1:" + server.start(0));
        nsHeadClient.setTimeoutInMs(10000);
        nsHeadClient.setRetryTimes(1);
        nsHeadClient.setNsHeadFactory(new NSHeadFactory());
        nsHeadClient.setRequestBodySerializer(new Mcpack2JsonBodySerializer<ProxyRequest>(ProxyRequest.class, "GBK"));
        nsHeadClient.setResponseBodySerializer(new Mcpack2JsonBodySerializer<ProxyResponse>(ProxyResponse.class, "GBK"));
        client.setNsHeadClient(nsHeadClient);
        source = folder.newFile("photo.png");
        // A blank RGB image, 400 wide and 200 high; only its dimensions and file length are
        // asserted.
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", source);
    }

    @After
    public void stop() throws IOException {
        server.stop();
    }

    private GipsRequest request(OperationType operationType, ImageAttribute... attributes) {
        GipsRequest request = new GipsRequest();
        request.setOperationType(operationType);
        request.setSrcUrl(source.toURI().toString());
        // The source is a local file URI, so no DNS resolution is asked for.
        request.setDnsResolvePolicy(GipsRequest.DnsResolvePolicy.NO_DNS);
        request.setImageAttributes(Arrays.asList(attributes));
        return request;
    }

    private static ImageAttribute attribute(CropType cropType, Integer tnWidth, Integer tnHeight) {
        ImageAttribute attribute = new ImageAttribute();
        attribute.setCropType(cropType);
        attribute.setTnWidth(tnWidth);
        attribute.setTnHeight(tnHeight);
        return attribute;
    }

    private static void assertThumb(GipsResponse.ThumbImage thumb, int width, int height) throws IOException {
        // The thumbnail URL must be a file URI; the file on disk is read back so the reported
        // numbers are checked against the real image.
        File file = new File(URI.create(thumb.getUrl()));
        BufferedImage image = ImageIO.read(file);
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
        assertEquals(Integer.valueOf(width), thumb.getWidth());
        assertEquals(Integer.valueOf(height), thumb.getHeight());
        // The source is a PNG, yet every thumbnail must be reported as "jpg".
        assertEquals("jpg", thumb.getImageType());
        assertEquals(file.length(), thumb.getSize().longValue());
    }

    @Test
    public void reportsTheSourceAndMakesAThumbnailPerArgumentSet() throws IOException {
        // FIXED_WIDTH with no height keeps the aspect ratio: 400x200 scaled to width 100 gives
        // 100x50, as asserted below.
        ImageAttribute wide = attribute(CropType.FIXED_WIDTH, 100, null);
        // FIXED_WH forces both sides to 50, cropping rather than keeping the 2:1 ratio; the
        // compress ratio is set only on this attribute.
        ImageAttribute square = attribute(CropType.FIXED_WH, 50, 50);
        square.setCompressRatio(90);
        GipsResponse response = client.invokeGips(request(OperationType.ADD, wide, square));
        // The first ADD of this source is not yet cached, so isHitInMola is false; the identical
        // call below must report a hit.
        assertFalse(response.isHitInMola());
        assertEquals(Integer.valueOf(400), response.getSrcWidth());
        assertEquals(Integer.valueOf(200), response.getSrcHeight());
        // srcImageSize is the PNG's byte length on disk, narrowed to int.
        assertEquals(Integer.valueOf((int) source.length()), response.getSrcImageSize());
        assertEquals("png", response.getSrcImageType());
        assertEquals(2, response.getThumbs().size());
        // Thumbnails come back in the order of the attribute sets in the request.
        assertThumb(response.getThumbs().get(0), 100, 50);
        assertThumb(response.getThumbs().get(1), 50, 50);
        assertTrue(client.invokeGips(request(OperationType.ADD, wide, square)).isHitInMola());

        // the operation and the priority travel in fields of their own
        GipsRequest crawl = request(OperationType.CRAWL_IMG, wide);
        // The priority travels in requestType, separate from the operation type.
        crawl.setRequestType(GipsRequest.RequestPriorityType.BATCH);
        GipsResponse crawled = client.invokeGips(crawl);
        assertEquals(Integer.valueOf(400), crawled.getSrcWidth());
        // CRAWL_IMG still reports the source dimensions but makes no thumbnails, even though an
        // attribute set was given.
        assertTrue(crawled.getThumbs().isEmpty());
    }

    @Test
    public void badRequestsAreRefused() {
        try {
            // A null operation type is rejected by the client before anything is sent, with
            // IllegalArgumentException and this exact message.
            client.invokeGips(request(null, attribute(CropType.NONE, 10, 10)));
            fail("a request without operation type was sent");
        } catch (IllegalArgumentException e) {
            assertEquals("request.operationType can not be null", e.getMessage());
        }
        try {
            // FIXED_WH without a height passes the client's checks; the server answers result code
            // 12, which surfaces as GipsException with this text.
            client.invokeGips(request(OperationType.ADD, attribute(CropType.FIXED_WH, 50, null)));
            fail("a thumbnail without height was made");
        } catch (GipsException e) {
            assertEquals("resultCode=[12], error=[GIPS_REQUEST_ERROR]", e.getMessage());
        }
    }
}
