/*
 * Serializes message bodies by turning objects into a Gson JSON tree and then into mcpack bytes,
 * and decodes them back along the same path. The static GSON and MCPACK instances are shared by
 * every serializer. Each instance fixes its target class and text encoding at construction.
 * Library failures are logged and then rethrown as the unchecked NSException.
 */
package com.baidu.nmp.base.utils.nshead;

import com.baidu.gson.Gson;
import com.baidu.gson.GsonBuilder;
import com.baidu.gson.JsonElement;
import com.baidu.gson.JsonParseException;
import com.baidu.mcpack.Mcpack;
import com.baidu.mcpack.McpackException;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Mcpack2JsonBodySerializer<T> implements BodySerializer<T>{

    private static final Logger LOG = LoggerFactory.getLogger(Mcpack2JsonBodySerializer.class);

    /**
     * Writes characters such as < and > literally, and accepts NaN and Infinity values instead of
     * failing on them.
     */
    protected static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeSpecialFloatingPointValues().create();
    protected static final Mcpack MCPACK = new Mcpack();

    private String encoding;

    private Class<? extends T> clz;

    public String getEncoding() {
        return encoding;
    }

    public Class<? extends T> getClz() {
        return clz;
    }

    public Mcpack2JsonBodySerializer(Class<? extends T> clz, String encoding) {;
        Validate.notNull(clz, "clz can not be null");
        Validate.notNull(encoding, "encoding can not be null");
        this.clz = clz;
        this.encoding = encoding;
    }    
    
    public Mcpack2JsonBodySerializer(Class<? extends T> clz) {
        // Uses GBK as the encoding when only the class is given.
        this(clz, "GBK");
    }

    public byte[] serialize(T o) {

        // The object first becomes a JSON tree; only the mcpack step below can raise the checked
        // exception that is caught.
        JsonElement oje = GSON.toJsonElement(o);
        try {
            return MCPACK.toMcpack(encoding, oje);
        } catch (McpackException e) {
            LOG.error("can not serialize object", e);
            throw new NSException("can not serialize object", e);
        }
    }

    public T deserialize(byte[] bytes) {

        
        try {
            // The bytes become a JSON tree in the configured encoding, and Gson then binds that
            // tree to clz; a failure at either stage ends as NSException.
            JsonElement jsonElement = MCPACK.toJsonElement(encoding, bytes);

            
            return GSON.fromJson(jsonElement, clz);
        } catch (JsonParseException e) {
            LOG.error("failed to deserialize from bytes", e);
            throw new NSException("can not deserialize from bytes", e);
        } catch (McpackException e) {
            LOG.error("failed to deserialize from bytes", e);
            throw new NSException("can not deserialize from bytes", e);
        }
    }
}
