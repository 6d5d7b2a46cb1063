package com.baidu.nmp.base.utils.verify;

import com.twmacinta.util.MD5;

import java.io.IOException;
import java.io.InputStream;

/**
 * Computes the MD5 of the strings and streams appended to it, as lowercase hex like md5sum.
 */
public class MD5Builder {

    private static final int BUFFER_SIZE = 16 * 1024;

    private final MD5 md5 = new MD5();

    /**
     * Strings are hashed as their UTF-8 bytes.
     */
    public MD5Builder append(String content) throws IOException {
        // Encoding as UTF-8 makes the same text give the same hash whatever the platform charset
        // is.
        md5.Update(content, "UTF-8");
        return this;
    }

    /**
     * Reads the stream to its end; the caller closes it.
     */
    public MD5Builder append(InputStream in) throws IOException {
        byte[] buf = new byte[BUFFER_SIZE];
        int len;
        // A read may fill less than the buffer, so only len bytes are hashed. The loop ends only
        // at the end of the stream.
        while ((len = in.read(buf)) != -1) {
            md5.Update(buf, len);
        }
        return this;
    }

    public String toHex() {
        return md5.asHex();
    }
}
