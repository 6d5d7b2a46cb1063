/*
 * Static helpers that compute MD5 hex digests of strings and files and check a file against a
 * stored md5sum-style line. string2MD5 and file2MD5 build their digests with MD5Builder. produceHh
 * and produceHash use the MD5 and MD5InputStream classes directly. verifyMD5 recomputes a file's
 * digest through file2MD5 and compares it with the first line of a digest file.
 */
package com.baidu.nmp.base.utils.verify;

import com.twmacinta.util.MD5;
import com.twmacinta.util.MD5InputStream;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MD5校验操作
 */
public class MD5Sum {
    private static final Logger LOG = LoggerFactory.getLogger(MD5Sum.class);

    /**
     * Two spaces, the separator md5sum writes between the digest and the file name in text mode.
     */
    private static final String LINUX_MD5_SEPERATOR = "  ";

    /**
     * Read buffer size for produceHash: 16 * 1024 = 16384 bytes.
     */
    private static final int BUFFER_SIZE = 16 * 1024;

    private MD5Sum() {
    }

    /**
     * 转换字符串为MD5值字符串
     * 
     * @param content 要转换的字符串
     * @return MD5值字符串
     * @throws IOException
     */
    public static String string2MD5(String content) throws IOException {
        MD5Builder builder = new MD5Builder();
        builder.append(content);
        return builder.toHex();
    }

    /**
     * 转换文件为MD5值字符串
     * 
     * @param filename 文件名全路径
     * @return MD5值字符串
     * @throws IOException
     */
    public static String file2MD5(String filename) throws IOException {
        MD5Builder builder = new MD5Builder();
        // Closed in the finally block even when hashing throws.
        InputStream in = new BufferedInputStream(new FileInputStream(filename));
        try {
            builder.append(in);
        } finally {
            in.close();
        }
        return builder.toHex();
    }

    /**
     * 验证文件MD5的正确性
     * 
     * @param fullname 文件名全路径
     * @param filename 文件名
     * @param md5name 存储MD5值的文件名
     * @return 验证结果
     * @throws IOException
     */
    public static boolean verifyMD5(String fullname, String filename, String md5name)
            throws IOException {

        BufferedReader md5Reader = null;
        try {
            md5Reader = new BufferedReader(new FileReader(md5name));
            // Only the first line of the MD5 file is compared; a missing line gives null and the
            // check fails.
            String md5 = md5Reader.readLine();
            // Example: for fullname /data/x.tar and filename x.tar with digest d, the line must be
            // exactly d, two spaces, x.tar; the path used for reading never appears in the
            // expected text.
            String expected = file2MD5(fullname) + LINUX_MD5_SEPERATOR + filename;

            if (md5 != null && md5.equals(expected)) {
                return true;
            }

            LOG.warn("verfiy MD5 fail expected {}, actually {}", expected, md5);
            return false;
        } finally {
            // A failure while closing the reader is printed and swallowed, so it never replaces
            // the returned result.
            if (md5Reader != null) {
                try {
                    md5Reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 计算内容的哈希值
     * 
     * @param content 要计算的内容
     * @return 哈希值字符串
     * @throws IOException
     */
    public static String produceHh(String content) throws IOException {
        MD5 md5 = new MD5();
        md5.Update(content);
        return MD5.asHex(md5.Final());
    }

    /**
     * 计算文件的哈希值
     * 
     * @param filename 文件名全路径
     * @return 哈希值字符串
     * @throws IOException
     */
    public static String produceHash(String filename) throws IOException {
        byte[] buf = new byte[BUFFER_SIZE];
        MD5InputStream in = new MD5InputStream(new BufferedInputStream(new FileInputStream(filename)));
        try {
            // The loop only drains the stream; MD5InputStream updates the digest as bytes pass
            // through, so hash() is taken after end of stream.
            while (in.read(buf) != -1) {
            }
            return MD5.asHex(in.hash());
        } finally {
            in.close();
        }
    }

}
