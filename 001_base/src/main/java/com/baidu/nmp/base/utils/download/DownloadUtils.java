/*
 * Streams CSV text, Apache POI workbooks or a file from disk to a servlet response as a download
 * attachment. Each method resets the response, sets an octet-stream content type, builds a
 * Content-Disposition header from the given name and then writes the body. The CSV methods take
 * their text from CsvUtils.convertToCsvFormat. Caught exceptions are logged and not rethrown, so
 * callers get no failure signal.
 */
package com.baidu.nmp.base.utils.download;

import com.baidu.nmp.base.utils.StringUtils;
import com.baidu.nmp.base.utils.excel.CsvUtils;
import com.baidu.nmp.base.utils.excel.ExcelUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DownloadUtils {
    private static final Logger LOG = LoggerFactory.getLogger(DownloadUtils.class);

    /**
     * Uses GBK for both the attachment name and the body. For example, filename "report" gives the
     * header value attachment; filename="report.csv".
     */
    public static void downloadPageListCompatibleByGbk(List<? extends List<?>> outputList, String filename,
            HttpServletResponse response) {
        String content = CsvUtils.convertToCsvFormat(outputList);
        PrintWriter out = null;
        try {
            // Clears any headers and buffered body set earlier, so only this download's headers
            // and content are sent.
            response.reset();
            response.setContentType("application/octet-stream;charset=GBK");
            // The opening quote is added before the extension check, so the check still sees the
            // bare name's ending. "a.csv" is kept as is, while "a" becomes "a.csv", and the
            // closing quote is added afterwards.
            String fileName = "\"" + filename;
            if (!fileName.endsWith(".csv")) {
                fileName += ".csv";
            }
            fileName = fileName + "\"";
            // Decoding the GBK bytes as ISO-8859-1 maps each byte to exactly one char. A container
            // that writes header chars as ISO-8859-1 therefore sends the GBK bytes unchanged.
            String header = StringUtils.appendString("attachment; filename=",
                    new String(fileName.getBytes("gbk"), "iso8859-1"));
            response.setHeader("Content-Disposition", header);
            // The writer takes its charset from the content type set above, so it must be obtained
            // after setContentType for the CSV body to come out as GBK.
            out = response.getWriter();
            out.write(content);
            out.flush();
        } catch (IOException e) {
            LOG.error("download contract informations: get file failed");
            e.printStackTrace();
        } finally {
            // Closing in finally also covers a failure after the writer was obtained.
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Same steps as the GBK variant, but the name bytes and the writer charset are UTF-8.
     */
    public static void downloadPageListCompatibleByUTF8(List<? extends List<?>> outputList, String filename,
            HttpServletResponse response) {
        String content = CsvUtils.convertToCsvFormat(outputList);
        PrintWriter out = null;
        try {
            response.reset();
            response.setContentType("application/octet-stream;charset=UTF-8");
            String fileName = "\"" + filename;
            if (!fileName.endsWith(".csv")) {
                fileName += ".csv";
            }
            fileName = fileName + "\"";
            String header = StringUtils.appendString("attachment; filename=",
                    new String(fileName.getBytes("UTF-8"), "iso8859-1"));
            response.setHeader("Content-Disposition", header);
            out = response.getWriter();
            out.write(content);
            out.flush();
        } catch (IOException e) {
            LOG.error("download contract informations: get file failed");
            e.printStackTrace();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Picks the naming scheme from the User-Agent header. Any agent containing "applewebkit" in
     * any case gets a URL-encoded name, and the rest, including a request with no such header, get
     * GBK name bytes. A null request or response does nothing.
     */
    public static void downloadExcelByGbk(Workbook workbook, ExcelUtils.ExcelFileType fileType, String filename,
            HttpServletRequest request, HttpServletResponse response) {
        if (request == null || response == null) {
            return;
        }

        String userAgent = request.getHeader("user-agent");
        if (userAgent != null && userAgent.toLowerCase().indexOf("applewebkit") != -1) {
            // Using Chrome Browser
            downloadExcelFromChrome(workbook, fileType, filename, response);
        } else {
            downloadExcelByGbk(workbook, fileType, filename, response);
        }
    }

    /**
     * The name plus extension, such as "report.xlsx", is percent-encoded from its UTF-8 bytes and
     * then wrapped in quotes.
     */
    private static void downloadExcelFromChrome(Workbook workbook, ExcelUtils.ExcelFileType fileType, String filename,
            HttpServletResponse response) {
        try {
            response.reset();
            response.setContentType("application/octet-stream;charset=GBK");
            String fileName = filename + "." + fileType.value();
            fileName = URLEncoder.encode(fileName, "utf8");
            String header = StringUtils.appendString("attachment; filename=", "\"" + fileName + "\"");
            response.setHeader("Content-Disposition", header);
            // The workbook is written as binary straight to the output stream, so the charset in
            // the content type has no effect on the body.
            workbook.write(response.getOutputStream());
        } catch (Exception e) {
            LOG.error("download file informations: get file failed");
            e.printStackTrace();
        }
    }

    /**
     * Here the quotes are added before the GBK conversion, and the extension always comes from
     * fileType.value(), such as "xls". A null response returns silently.
     */
    public static void downloadExcelByGbk(Workbook workbook, ExcelUtils.ExcelFileType fileType, String filename,
            HttpServletResponse response) {
        try {
            if (response == null) {
                return;
            }
            response.reset();
            response.setContentType("application/octet-stream;charset=GBK");
            String fileName = "\"" + filename + "." + fileType.value() + "\"";
            String header = StringUtils.appendString("attachment; filename=",
                    new String(fileName.getBytes("gbk"), "iso8859-1"));
            response.setHeader("Content-Disposition", header);
            workbook.write(response.getOutputStream());
        } catch (Exception e) {
            LOG.error("download file informations: get file failed");
            e.printStackTrace();
        }
    }

    /**
     * The name is used exactly as given, with no quotes and no extension added, unlike the other
     * methods.
     */
    public static void downloadFileByGbk(File file, String filename, HttpServletResponse response) {
        OutputStream out = null;
        try {
            // The file is read and closed before reset, so a missing file fails before the
            // response is touched.
            InputStream fis = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            response.reset();
            response.setContentType("application/octet-stream;charset=GBK");
            String header = StringUtils.appendString("attachment; filename=",
                    new String(filename.getBytes("gbk"), "iso8859-1"));
            response.setHeader("Content-Disposition", header);
            out = response.getOutputStream();
            out.write(buffer);
            out.flush();
        } catch (Exception e) {
            LOG.error("download file informations: get file failed");
            e.printStackTrace();
        }
    }

}
