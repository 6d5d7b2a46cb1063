/*
 * Turns a MolaRequestPack into wire bytes. The object's @Expose fields become a Gson tree, that
 * tree is encoded as mcpack in the GBK encoding handed to the parent, and the pack's raw data
 * bytes, if any, are appended after it. Deserializing is not supported and throws.
 */
package com.baidu.nmp.base.utils.molaagent;

import com.baidu.gson.Gson;
import com.baidu.gson.GsonBuilder;
import com.baidu.gson.JsonElement;
import com.baidu.mcpack.McpackException;
import com.baidu.nmp.base.utils.molaagent.idl.MolaRequestPack;
import com.baidu.nmp.base.utils.nshead.Mcpack2JsonBodySerializer;
import com.baidu.nmp.base.utils.nshead.NSException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MolaRequestPackBodySerializer extends Mcpack2JsonBodySerializer<MolaRequestPack> {

    private static final Logger LOG = LoggerFactory.getLogger(MolaRequestPackBodySerializer.class);
    private static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeSpecialFloatingPointValues() // enable NaN
            .excludeFieldsWithoutExposeAnnotation().create();

    public MolaRequestPackBodySerializer() {
        super(MolaRequestPack.class, "GBK");
    }

    @Override
    public byte[] serialize(MolaRequestPack o) {
        JsonElement oje = GSON.toJsonElement(o);
        byte[] result;
        try {
            // The data goes straight after the mcpack bytes: a 40-byte mcpack plus 10 data bytes
            // gives 50 bytes, with the data at offsets 40 to 49. Null or empty data leaves the
            // mcpack bytes as they are.
            result = MCPACK.toMcpack(this.getEncoding(), oje);
            byte[] data = o.getData();
            if(data != null && data.length > 0) {
                byte[] temp = new byte[result.length + data.length];
                System.arraycopy(result, 0, temp, 0, result.length);
                System.arraycopy(data, 0, temp, result.length, data.length);
                result = temp;
            }
        } catch (McpackException e) {
            LOG.error("can not serialize object", e);
            throw new NSException("can not serialize object", e);
        }
        return result;
    }

    @Override
    public MolaRequestPack deserialize(byte[] bytes) {
        throw new UnsupportedOperationException("You can not deserialize " + MolaRequestPack.class.getName());
    }
}
