/*
 * Serves FtpClient from classpath resources instead of a server: files come from resources under
 * remoteDir and are copied into localDir on disk. The resource at remoteDir itself is read as a
 * newline-separated list of file names, which list returns and getAllFiles downloads one by one.
 */
package com.baidu.nmp.base.utils.ftp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.WriterOutputStream;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>implement FtpClient, using local file as store</b>
 * <p>
 * <ul>
 * <li>how it works
 * <ul>
 * <li>remoteDir: it uses it to access the local resource, it should locate like this: /remoteDir</li>
 * <li>localDir: where ftp file will be copied to </li>
 * </ul>
 * </li>
 * </ul>
 * 
 */
public class LocalResourceFtpClient implements FtpClient {

    private static final Logger LOG = LoggerFactory.getLogger(LocalResourceFtpClient.class);

    private static final int BUFFER_SIZE = 1024;

    private FtpConnectionMetaData metaData;

    public LocalResourceFtpClient(FtpConnectionMetaData metaData) {
        Validate.notNull(metaData);
        Validate.notNull(metaData.getLocalDir(), "localDir can not be null");
        Validate.notNull(metaData.getRemoteDir(), "remoteDir can not be null");
        // A leading "/" makes getResourceAsStream resolve from the classpath root instead of this
        // class's package.
        Validate.isTrue(metaData.getRemoteDir().startsWith("/"), "remoteDir should be start with /");
        this.metaData = metaData;
    }

    @Override
    public void getOneFile(String fileName) {
        Validate.notEmpty(fileName);
        // Example: remoteDir "/ftp" and "a.txt" read the resource "/ftp/a.txt".
        String srcName = metaData.getRemoteDir() + "/" + fileName;
        InputStream is = getClass().getResourceAsStream(srcName);
        if (is == null) {
            throw new FtpException("can not find " + metaData.getRemoteDir());
        }
        is = new BufferedInputStream(is);
        String targetPath = metaData.getLocalDir();
        // Adds a missing trailing "/", so localDir "/tmp/out" and "a.txt" give "/tmp/out/a.txt".
        if (!targetPath.endsWith("/")) {
            targetPath = targetPath + "/";
        }
        String targetName = targetPath + fileName;
        OutputStream os = null;
        LOG.info("transfer {} to {}", srcName, targetName);
        try {
            os = new BufferedOutputStream(new FileOutputStream(targetName));
            byte[] buf = new byte[BUFFER_SIZE];
            int len = 0;
            // Copies raw bytes, so the file is written without any decoding.
            while ((len = is.read(buf)) > -1) {
                os.write(buf, 0, len);
            }
        }
        catch (IOException e) {
            LOG.error("meet exception ", e);
            throw new FtpException(e);
        }
        finally {
            // The input is closed quietly, while a failure closing the buffered output is rethrown
            // because bytes still in its buffer may not have reached the file.
            IOUtils.closeQuietly(is);
            if (os != null) {
                try {
                    os.close();
                }
                catch (IOException e) {
                    throw new FtpException(e);
                }
            }
        }
    }

    @Override
    public String[] getAllFiles() {
        // Downloads each listed name in order; the first failure stops the rest.
        String[] allFiles = list();
        for (String fileName : allFiles) {
            getOneFile(fileName);
        }
        return allFiles;
    }

    @Override
    public String[] list() {
        InputStream is = getClass().getResourceAsStream(metaData.getRemoteDir());
        if (is == null) {
            throw new FtpException("can not find " + metaData.getRemoteDir());
        }
        is = new BufferedInputStream(is);
        StringWriter sb = new StringWriter();
        // WriterOutputStream decodes the bytes into sb using the platform default charset.
        WriterOutputStream os = new WriterOutputStream(sb);
        try {
            byte[] buf = new byte[BUFFER_SIZE];
            int len = 0;
            while ((len = is.read(buf)) > -1) {
                os.write(buf, 0, len);
            }
            // Flushing pushes pending decoded characters into sb before it is read.
            os.flush();
            // Splitting drops trailing empty strings, so a final newline adds no empty name; a
            // "\r" from CRLF lines stays on each name.
            String[] result = sb.toString().split("\n");
            LOG.info("list files of {}, return {} ", metaData.getRemoteDir(), result);
            return result;
        }
        catch (IOException e) {
            LOG.error("meet exception ", e);
            throw new FtpException(e);
        }
        finally {
            IOUtils.closeQuietly(is);
            if (os != null) {
                try {
                    os.close();
                }
                catch (IOException e) {
                    throw new FtpException(e);
                }
            }
        }
    }

    @Override
    public FtpConnectionMetaData getConnectionMetaData() {
        return this.metaData;
    }

}
