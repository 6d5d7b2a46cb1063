/*
 * Reads whole files or classpath resources into memory, either as raw bytes or as text cut into
 * pieces by a delimiter. The three byte readers only open a stream and hand it to readAll, which
 * drains and closes it; each failure is rethrown as an unchecked RuntimeException.
 */
package com.baidu.nmp.base.utils.file;

import com.baidu.nmp.base.utils.ArrayUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FileUtils {
    private static final Logger LOG = LoggerFactory.getLogger(FileUtils.class);

    /**
     * Bytes requested per read call in readAll, 16 KB.
     */
    private static final int BUFFER_SIZE = 16 * 1024;

    public static String[] splitFile(String path, String charset, String delimiter) {
        Validate.notNull(delimiter);
        BufferedReader r = null;
        try {
            FileInputStream fis = new FileInputStream(path);
            r = new BufferedReader(new InputStreamReader(fis, charset));
            StringWriter sb = new StringWriter();
            int c = -1;
            // Reads char by char into memory, so the whole decoded file is held at once before
            // splitting.
            while ((c = r.read()) > -1) {
                sb.append((char) c);
            }
            // The delimiter is a regular expression, and the default limit drops trailing empty
            // pieces: "a;b;;" split on ";" gives two pieces, "a" and "b".
            String[] result = sb.toString().split(delimiter);
            LOG.info("split {}, [charset={}, delimiter={}]", path, charset, delimiter);
            LOG.trace("return {}", (Object) result);
            return result;
        }
        catch (IOException e) {
            LOG.error("can not split file[" + path + "]", e);
            throw new RuntimeException(e);
        }
        finally {
            // Close failures are ignored so they neither replace the returned result nor the
            // exception already thrown.
            if (r != null) {
                try {
                    r.close();
                }
                catch (IOException e) {
                }
            }
        }
    }

    public static byte[] readFile(String filePath) {
        Validate.notEmpty(filePath, "filePath can not be null");
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(filePath));
        }
        catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
        return readAll(is, filePath);
    }

    public static byte[] readFile(File file) {
        Validate.notNull(file, "file can not be empty");
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
        }
        catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
        return readAll(is, file.getName());
    }

    public static byte[] readResource(Class<?> clz, String name) {
        Validate.notNull(clz, "clz can not be null");
        Validate.notEmpty(name, "name can not be empty");
        // getResourceAsStream returns null for a missing resource, which readAll rejects through
        // Validate.notNull with an IllegalArgumentException.
        InputStream is = clz.getResourceAsStream(name);
        return readAll(is, name);
    }

    /**
     * Drains the stream to its end, then closes it even on failure; a close failure is only
     * logged.
     */
    private static byte[] readAll(InputStream is, String name) {
        Validate.notNull(is, "is can not be null");

        byte[] buffer = new byte[BUFFER_SIZE];
        byte[] content = new byte[0];
        int size = 0;
        try {
            while ((size = is.read(buffer)) >= 0) {
                // Passes the count read because a short read leaves bytes from the previous pass
                // in the tail of buffer.
                content = ArrayUtils.add(content, buffer, size);
            }
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    LOG.warn("can not close " + name, e);
                }
            }
        }

        return content;
    }
}
