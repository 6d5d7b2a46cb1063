/*
 * Extracts zip archives either to a directory on disk or into a map from entry name to a value
 * built by a caller-supplied deserializer. unzip walks the entries of an Ant ZipFile, skips any
 * whose resolved path would leave the destination, creates parent directories and copies file
 * contents. unzipInMemory reads entries sequentially with java.util.zip and gathers each file's
 * bytes before converting them; the byte-array overload just wraps the array in a stream.
 */
package com.baidu.nmp.base.utils.file;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ZipUtils {
    private static final Logger LOG = LoggerFactory.getLogger(ZipUtils.class);

    /**
     * Copy buffer size in bytes, used for both disk and in-memory extraction.
     */
    private static final int BUFFER_SIZE = 1024;
    
    /**
     * Turns the complete bytes of one zip entry into the value stored under its name.
     */
    public static interface ZipContentDeserializer<T>{
        public T convert(byte[] content);
    }

    /**
     * 解压zip文件
     * 
     * @param String fileName
     * @param String destPath
     * 
     * @throws IOException
     */
    public static void unzip(String fileName, String destPath) throws IOException {
        ZipFile zipFile = null;
        try {
            // Entry names are decoded as UTF-8.
            zipFile = new ZipFile(fileName, "UTF-8");
            Enumeration e = zipFile.getEntries();
            ZipEntry zipEntry = null;
            File destDir = new File(destPath);
            // Creates the destination with any missing parents before an entry is written.
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            while (e.hasMoreElements()) {
                zipEntry = (ZipEntry) e.nextElement();
                if (LOG.isTraceEnabled()) {
                    LOG.trace("unziping " + zipEntry.getName());
                }
                // skip entries that would end up outside of the destination directory
                if (!isInsideDirectory(destDir, zipEntry.getName())) {
                    LOG.warn("skip entry outside of {}: {}", destPath, zipEntry.getName());
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    String name = zipEntry.getName();
                    // Directory entry names end with "/", which is dropped here: "conf/" becomes
                    // "conf".
                    name = name.substring(0, name.length() - 1);
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("Output path：{}{}{}", destPath, File.separator, name);
                    }
                    File f1 = new File(destPath + File.separator);
                    f1.mkdir();
                    File f = new File(destPath + File.separator + name);
                    f.mkdir();
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("Create folder：{}{}{}", destPath, File.separator, name);
                    }
                } else {
                    int directoryIndex = zipEntry.getName().lastIndexOf("/");
                    // Only names with a "/" after the first character carry a directory part;
                    // "a/b/c.txt" yields "a/b", created with all parents before the file is
                    // written.
                    if (directoryIndex > 0) {
                        String directoryName =
                                        zipEntry.getName().substring(0, zipEntry.getName().lastIndexOf("/"));
                        createDirectoryIfNeccessary(destPath, directoryName);
                    }
                    File f = new File(destPath + File.separator + zipEntry.getName());
                    f.createNewFile();
                    InputStream in = zipFile.getInputStream(zipEntry);
                    FileOutputStream out = new FileOutputStream(f);
                    try {
                        byte[] by = new byte[BUFFER_SIZE];
                        int c;
                        while ((c = in.read(by)) != -1) {
                            out.write(by, 0, c);
                        }
                    } finally {
                        // Closing in finally releases both streams even if a read or write fails
                        // partway through an entry.
                        out.close();
                        in.close();
                    }
                }
            }
        } catch (ZipException e1) {
        	// Only ZipException is wrapped; other IOExceptions reach the caller as declared.
        	LOG.error("", e1);
            throw new RuntimeException(e1);
        } finally {
            // Closes the archive whether or not extraction succeeded.
            ZipFile.closeQuietly(zipFile);
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and links; appending a separator to both keeps
     * a sibling such as "/out2/x" from matching the base "/out/". Example: base "/out/" and entry
     * "../x" give "/x/", which is rejected.
     */
    private static boolean isInsideDirectory(File dir, String entryName) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        String target = new File(dir, entryName).getCanonicalPath() + File.separator;
        return target.startsWith(base);
    }

    private static void createDirectoryIfNeccessary(String destPath, String directoryName) {
        if (!StringUtils.isEmpty(directoryName)) {
            File directory = new File(destPath + File.separator + directoryName);
            if (!directory.exists()) {
                directory.mkdirs();
            }
        }
    }

    /**
     * Reads entries in stream order; for duplicate names the later entry replaces the earlier one
     * in the map. A non-null prefix is prepended to each key, so prefix "cfg/" and entry "a.xml"
     * give key "cfg/a.xml". Closing the zip stream in finally also closes input.
     */
    public static <T> Map<String, T> unzipInMemory(InputStream input, String prefix, ZipContentDeserializer<T> deserializer)
                    throws IOException {
        Validate.notNull(input, "input can not be null");
        Validate.notNull(deserializer, "deserializer can not be null");
        Map<String, T> result = new HashMap<String, T>();
        ZipInputStream zis = new ZipInputStream(input);
        java.util.zip.ZipEntry entry = null;
        int size = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            while ((entry = zis.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    byte[] value = new byte[0];
                    // read returns -1 at the end of the current entry, not of the archive, so this
                    // loop gathers exactly one entry; each pass copies into a new array grown by
                    // the bytes just read.
                    while ((size = zis.read(buffer)) >= 0) {
                        byte[] temp = new byte[value.length + size];
                        System.arraycopy(value, 0, temp, 0, value.length);
                        System.arraycopy(buffer, 0, temp, value.length, size);
                        value = temp;
                    }
                    String name = entry.getName();
                    if (prefix != null) {
                        name = prefix + name;
                    }
                    LOG.trace("unextrat [{}]", name);
                    result.put(name, deserializer.convert(value));
                }
            }
        } finally {
            zis.close();
        }
        return result;
    }

    public static <T> Map<String, T> unzipInMemory(byte[] content, String prefix, ZipContentDeserializer<T> deserializer) throws IOException {
        Validate.notNull(content, "content can not be null");
        return unzipInMemory(new ByteArrayInputStream(content), prefix, deserializer);
    }
}
