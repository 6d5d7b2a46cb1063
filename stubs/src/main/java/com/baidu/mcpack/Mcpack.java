// Stand-in for the maker's mcpack library (com.baidu.mcpack), which no registry serves.
package com.baidu.mcpack;

import com.baidu.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Packs a JSON tree to bytes and back. One pack is the magic bytes "MCPK", the length of the text
 * as an unsigned 32-bit little-endian number, then the JSON text in the given charset. A pack
 * carries its own length, so bytes after it are ignored when it is read.
 */
public class Mcpack {

    private static final byte[] MAGIC = {'M', 'C', 'P', 'K'};

    private static final int HEAD_LENGTH = MAGIC.length + 4;

    public byte[] toMcpack(String encoding, JsonElement json) throws McpackException {
        byte[] text = encode(json.getTree().toString(), encoding);
        ByteBuffer pack = ByteBuffer.allocate(HEAD_LENGTH + text.length).order(ByteOrder.LITTLE_ENDIAN);
        pack.put(MAGIC).putInt(text.length).put(text);
        return pack.array();
    }

    public JsonElement toJsonElement(String encoding, byte[] bytes) throws McpackException {
        if (bytes == null || bytes.length < HEAD_LENGTH) {
            throw new McpackException("too short for a pack");
        }
        ByteBuffer pack = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        for (byte b : MAGIC) {
            if (pack.get() != b) {
                throw new McpackException("no pack magic");
            }
        }
        long length = pack.getInt() & 0xFFFFFFFFL;
        if (length > bytes.length - HEAD_LENGTH) {
            throw new McpackException("pack of " + length + " bytes, " + (bytes.length - HEAD_LENGTH) + " left");
        }
        try {
            String text = new String(bytes, HEAD_LENGTH, (int) length, encoding);
            return new JsonElement(JsonParser.parseString(text));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new McpackException("unknown encoding " + encoding, e);
        } catch (com.google.gson.JsonParseException e) {
            throw new McpackException("not a JSON pack", e);
        }
    }

    private static byte[] encode(String text, String encoding) throws McpackException {
        try {
            return text.getBytes(encoding);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new McpackException("unknown encoding " + encoding, e);
        }
    }
}
