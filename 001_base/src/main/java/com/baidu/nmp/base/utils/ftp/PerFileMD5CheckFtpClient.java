/*
 * Decorates another FtpClient so each downloaded file is followed by downloading its companion
 * checksum file and verifying the pair with MD5Sum.verifyMD5. Listing and metadata pass straight
 * through, checksum files are not verified themselves, and a failed check throws FtpException.
 */
package com.baidu.nmp.base.utils.ftp;

import com.baidu.nmp.base.utils.verify.MD5Sum;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>extend FtpClient, append md5 check logic after every get</b>
 * <p>
 * <ul>
 * <li>the MD5 file must be attached to the end, an extension point is given to
 * handle the situation that the md5 file may not be appended directly to the
 * filename to be checked</li>
 * </ul>
 *
 */
public class PerFileMD5CheckFtpClient implements FtpClient {

    private static final Logger LOG = LoggerFactory.getLogger(PerFileMD5CheckFtpClient.class);

    private FtpClient proxy;

    /**
     * Extension, without the dot, that marks checksum files.
     */
    private String md5Extention = "md5";

    /**
     * When true, the checksum name replaces the file's last extension instead of extending the
     * full name.
     */
    private boolean trimOriginalExtension;

    public PerFileMD5CheckFtpClient(FtpClient proxy,
                                    String md5Extension,
                                    boolean trimOriginalExtension) {
        Validate.notNull(proxy);
        Validate.notNull(md5Extension);
        this.proxy = proxy;
        this.md5Extention = md5Extension;
        this.trimOriginalExtension = trimOriginalExtension;
    }

    public PerFileMD5CheckFtpClient(FtpClient proxy) {
        this(proxy, "md5", false);
    }

    @Override
    public void getOneFile(String fileName) {
        proxy.getOneFile(fileName);
        // Fetching a checksum file directly downloads it without any verification.
        if (!isMd5File(fileName)) {
            try {
                checkMD5Sum(fileName);
            } catch (RuntimeException e) {
                LOG.error("fail in check MD5Sum of {}", fileName);
                throw e;
            }
        }
    }

    @Override
    public String[] getAllFiles() {
        // Checksum files in the listing are skipped because each check downloads its own; the
        // returned array still includes them.
        String[] files = list();
        for (int i = 0; i < files.length; i++) {
            String fileName = files[i];
            if (!isMd5File(fileName)) {
                // Goes through this.getOneFile so every data file is verified.
                this.getOneFile(fileName);
            }
        }
        return files;
    }

    private boolean isMd5File(String fileName) {
        return fileName.endsWith("." + md5Extention);
    }

    @Override
    public String[] list() {
        return proxy.list();
    }

    @Override
    public FtpConnectionMetaData getConnectionMetaData() {
        return proxy.getConnectionMetaData();
    }

    private void checkMD5Sum(String fileName) {
        String md5FileName;
        // Examples with extension "md5": "data.txt" gives "data.md5" when trimming and
        // "data.txt.md5" otherwise; "data" gives "data.md5" either way; ".profile" has its dot at
        // index 0, so it is not trimmed and gives ".profile.md5".
        if (trimOriginalExtension) {
            LOG.trace("remove extension from {}", fileName);
            int dotIndex = fileName.lastIndexOf(".");
            if (dotIndex > 0) {
                md5FileName = fileName.substring(0, dotIndex);
            } else {
                md5FileName = fileName;
            }
            md5FileName = md5FileName + "." + md5Extention;
        } else {
            md5FileName = fileName + "." + md5Extention;
        }
        LOG.trace("try to get {}", md5FileName);
        proxy.getOneFile(md5FileName);
        FtpConnectionMetaData meta = this.getConnectionMetaData();
        try {
            // Both files are looked up in the local directory where the proxy stored them.
            if (!MD5Sum.verifyMD5(new File(meta.getLocalDir(), fileName).getPath(), fileName,
                    new File(meta.getLocalDir(), md5FileName).getPath())) {
                LOG.warn("file md5 check wrong: {}", fileName);
                throw new FtpException("MD5 verify failed(" + fileName + ")");
            }
        } catch (IOException e) {
            throw new FtpException(e);
        }
    }
}
