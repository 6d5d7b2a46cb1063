// Stand-in server: GIPS, the maker's image processing service that fetches images and makes thumbnails.
package standin;

import com.baidu.mcpack.Mcpack;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Answers GIPS requests as the {@link NsheadServer.Handler} of an {@link NsheadServer}: reads the
 * image at the request's local (file:) URL with ImageIO, and writes the thumbnails that its args
 * ask for into a folder, reporting them by file: URL.
 *
 * <pre>
 * int port = new NsheadServer(new GipsHandler(folder, "GBK")).start(0);
 * </pre>
 *
 * The request is the Mcpack of {@code {req_media_type (0 image), req_operation_type (0 add,
 * 1 delete, 2 update, 4 crawl), objurl, seek_mola (0 no store, 1 look up, 2 refresh), src_type,
 * args_arr:[{crop_type, tn_width, tn_height, crop_min_width, crop_max_width, crop_min_height,
 * crop_max_height, compress_ratio, gif_to_gif}]}}; other keys are ignored. Add and update make one
 * thumbnail per args entry, in order; crawl only reads the source; delete forgets what is stored
 * for the URL. The thumbnail's size by crop_type: 0 fits in tn_width x tn_height; 1 is tn_height
 * high, its width kept within crop_min_width..crop_max_width; 2 is tn_width wide, its height within
 * crop_min_height..crop_max_height; 3 is tn_width x tn_height, cut from the middle; 4 is as 0 but
 * never enlarged. A thumbnail is a JPEG of quality compress_ratio (1..100, default 75), or a GIF of
 * a GIF when gif_to_gif. With seek_mola 1, a result stored for the same URL and args is answered
 * again with hit_in_mola 1; with 1 or 2 a new result is stored.
 * <p>
 * The reply is the Mcpack of {@code {result, op_result_code, req_operation_type, obj_url,
 * hit_in_mola, src_width, src_height, src_image_size, src_image_type, details:[{tn_url, width,
 * height, image_type, tn_size, src_type}]}}; result is 0, or alone 4 when the URL can not be read,
 * 11 when it holds no image, 12 for a bad request.
 */
public class GipsHandler implements NsheadServer.Handler {

    private static final Mcpack MCPACK = new Mcpack();

    private static final int DELETE = 1;

    private static final int CRAWL = 4;

    private final File folder;

    private final String encoding;

    private final AtomicInteger thumbCount = new AtomicInteger();

    /** Stored replies by URL and args. */
    private final Map<String, JsonObject> stored = new HashMap<String, JsonObject>();

    /**
     * @param folder where thumbnails are written
     * @param encoding the charset of the Mcpack text
     */
    public GipsHandler(File folder, String encoding) {
        this.folder = folder;
        this.encoding = encoding;
    }

    @Override
    public synchronized byte[] handle(byte[] head, byte[] body) throws Exception {
        JsonObject request = MCPACK.toJsonElement(encoding, body).getTree().getAsJsonObject();
        JsonObject reply;
        try {
            reply = process(request);
        } catch (GipsError e) {
            reply = new JsonObject();
            reply.addProperty("result", e.result);
        }
        return MCPACK.toMcpack(encoding, new com.baidu.gson.JsonElement(reply));
    }

    private JsonObject process(JsonObject request) throws GipsError, IOException {
        int operation = intOf(request, "req_operation_type", -1);
        String url = request.has("objurl") ? request.get("objurl").getAsString() : null;
        JsonArray args = request.getAsJsonArray("args_arr");
        if (intOf(request, "req_media_type", 0) != 0 || url == null || args == null || args.size() == 0
                || (operation < 0 || operation > 2) && operation != CRAWL) {
            throw new GipsError(12);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 0);
        reply.addProperty("op_result_code", 0);
        reply.addProperty("req_operation_type", operation);
        reply.addProperty("obj_url", url);
        reply.addProperty("hit_in_mola", 0);
        if (operation == DELETE) {
            stored.keySet().removeIf(stale -> stale.startsWith(url + " "));
            return reply;
        }
        String key = url + " " + args;
        int seekMola = intOf(request, "seek_mola", 0);
        if (seekMola == 1 && operation != CRAWL && stored.containsKey(key)) {
            JsonObject hit = stored.get(key).deepCopy();
            hit.addProperty("hit_in_mola", 1);
            return hit;
        }
        byte[] source;
        try {
            URL location = new URL(url);
            if (!"file".equals(location.getProtocol())) {
                throw new IOException("not a local URL: " + url);
            }
            source = Files.readAllBytes(Paths.get(location.toURI()));
        } catch (Exception e) {
            throw new GipsError(4);
        }
        ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(source));
        Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
        if (!readers.hasNext()) {
            throw new GipsError(11);
        }
        ImageReader reader = readers.next();
        String type = reader.getFormatName().toLowerCase();
        BufferedImage image;
        try {
            reader.setInput(in);
            image = reader.read(0);
        } catch (IOException e) {
            throw new GipsError(11);
        } finally {
            reader.dispose();
        }
        reply.addProperty("src_width", image.getWidth());
        reply.addProperty("src_height", image.getHeight());
        reply.addProperty("src_image_size", source.length);
        reply.addProperty("src_image_type", type);
        JsonArray details = new JsonArray();
        if (operation != CRAWL) {
            for (JsonElement arg : args) {
                details.add(thumbnail(image, type, arg.getAsJsonObject(), intOf(request, "src_type", 0)));
            }
        }
        reply.add("details", details);
        if (operation != CRAWL && seekMola != 0) {
            stored.put(key, reply);
        }
        return reply;
    }

    private JsonObject thumbnail(BufferedImage image, String type, JsonObject arg, int srcType)
            throws GipsError, IOException {
        int crop = intOf(arg, "crop_type", 0);
        int tnWidth = intOf(arg, "tn_width", 0);
        int tnHeight = intOf(arg, "tn_height", 0);
        int quality = intOf(arg, "compress_ratio", 75);
        if (crop < 0 || crop > 4 || crop != 1 && tnWidth <= 0 || crop != 2 && tnHeight <= 0 || quality < 1
                || quality > 100) {
            throw new GipsError(12);
        }
        double sourceWidth = image.getWidth();
        double sourceHeight = image.getHeight();
        double scale;
        int width;
        int height;
        if (crop == 1) {
            scale = tnHeight / sourceHeight;
            height = tnHeight;
            width = within(sourceWidth * scale, arg, "crop_min_width", "crop_max_width");
        } else if (crop == 2) {
            scale = tnWidth / sourceWidth;
            width = tnWidth;
            height = within(sourceHeight * scale, arg, "crop_min_height", "crop_max_height");
        } else if (crop == 3) {
            scale = Math.max(tnWidth / sourceWidth, tnHeight / sourceHeight);
            width = tnWidth;
            height = tnHeight;
        } else {
            scale = Math.min(tnWidth / sourceWidth, tnHeight / sourceHeight);
            scale = crop == 4 ? Math.min(scale, 1) : scale;
            width = Math.max(1, (int) Math.round(sourceWidth * scale));
            height = Math.max(1, (int) Math.round(sourceHeight * scale));
        }
        BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumb.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        int drawnWidth = (int) Math.round(sourceWidth * scale);
        int drawnHeight = (int) Math.round(sourceHeight * scale);
        g.drawImage(image, (width - drawnWidth) / 2, (height - drawnHeight) / 2, drawnWidth, drawnHeight, null);
        g.dispose();

        boolean gif = "gif".equals(type) && arg.has("gif_to_gif") && arg.get("gif_to_gif").getAsBoolean();
        String thumbType = gif ? "gif" : "jpg";
        File file = new File(folder, "tn" + thumbCount.incrementAndGet() + "." + thumbType);
        if (gif) {
            ImageIO.write(thumb, "gif", file);
        } else {
            ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality / 100f);
            try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
                writer.setOutput(out);
                writer.write(null, new IIOImage(thumb, null, null), param);
            } finally {
                writer.dispose();
            }
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("tn_url", file.toURI().toString());
        detail.addProperty("width", width);
        detail.addProperty("height", height);
        detail.addProperty("image_type", thumbType);
        detail.addProperty("tn_size", file.length());
        detail.addProperty("src_type", srcType);
        return detail;
    }

    /**
     * @return the length, kept within the bounds of the two keys where the args give them
     */
    private static int within(double length, JsonObject arg, String minKey, String maxKey) {
        int result = Math.max(1, (int) Math.round(length));
        result = Math.max(result, intOf(arg, minKey, result));
        return Math.min(result, intOf(arg, maxKey, result));
    }

    private static int intOf(JsonObject o, String key, int absent) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : absent;
    }

    private static class GipsError extends Exception {

        private static final long serialVersionUID = 1L;

        private final int result;

        GipsError(int result) {
            super("result " + result);
            this.result = result;
        }
    }
}
