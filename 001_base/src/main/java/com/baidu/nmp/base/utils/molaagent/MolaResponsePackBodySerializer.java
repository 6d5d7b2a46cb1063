/*
 * Turns received bytes into a MolaResponsePack. The bytes are decoded from mcpack with GBK into a
 * JSON tree, and Gson maps the @Expose fields onto the pack. When the pack reports a positive
 * dataLen, that many trailing bytes are copied out as its data. Serializing is not supported and
 * throws.
 */
package com.baidu.nmp.base.utils.molaagent;

import com.baidu.gson.Gson;
import com.baidu.gson.GsonBuilder;
import com.baidu.gson.JsonElement;
import com.baidu.gson.JsonParseException;
import com.baidu.mcpack.McpackException;
import com.baidu.nmp.base.utils.molaagent.idl.MolaResponsePack;
import com.baidu.nmp.base.utils.nshead.Mcpack2JsonBodySerializer;
import com.baidu.nmp.base.utils.nshead.NSException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MolaResponsePackBodySerializer extends Mcpack2JsonBodySerializer<MolaResponsePack> {

    private static final Logger LOG = LoggerFactory.getLogger(MolaResponsePackBodySerializer.class);
    private static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeSpecialFloatingPointValues() // enable NaN
            .excludeFieldsWithoutExposeAnnotation().create();

    public MolaResponsePackBodySerializer() {
        super(MolaResponsePack.class, "GBK");
    }

    @Override
    public byte[] serialize(MolaResponsePack o) {
        throw new UnsupportedOperationException("You can not serialize " + MolaResponsePack.class.getName());
    }

    @Override
    public MolaResponsePack deserialize(byte[] bytes) {
        try {
            // The whole array, trailing data included, is given to the mcpack decoder.
            JsonElement jsonElement = MCPACK.toJsonElement(this.getEncoding(), bytes);
            MolaResponsePack result = GSON.fromJson(jsonElement, MolaResponsePack.class);
            //data 部分单独set
            if(result.getDataLen()!= null && result.getDataLen() > 0) {
                // dataLen must fit an int and be smaller than the array, which leaves at least one
                // byte before the data. These checks throw IllegalArgumentException, which the
                // catch blocks below do not wrap.
                if(result.getDataLen() > Integer.MAX_VALUE) {
                    throw new IllegalArgumentException("dataLen:" + result.getDataLen() + "> Integer.MAX_VALUE");
                }
                int dataLen = result.getDataLen().intValue();
                if(dataLen >= bytes.length) {
                    throw new IllegalArgumentException("dataLen:" + dataLen +"> length of recieved bytes("+ bytes.length + ")");
                }
                byte[] data = new byte[dataLen];
                // Data is taken from the end of the array: with 100 bytes and dataLen 30, bytes 70
                // to 99 are copied.
                System.arraycopy(bytes, bytes.length - dataLen, data, 0, dataLen);
                result.setData(data);
            }
            return result;
        } catch (JsonParseException e) {
            LOG.error("failed to deserialize from bytes", e);
            throw new NSException("can not deserialize from bytes", e);
        } catch (McpackException e) {
            LOG.error("failed to deserialize from bytes", e);
            throw new NSException("can not deserialize from bytes", e);
        }
    }

}
