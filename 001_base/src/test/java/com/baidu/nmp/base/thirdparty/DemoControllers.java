/*
 * Spring MVC controllers nested as static classes, one per controller base class plus Plain, which
 * extends none. Each handler returns a fixed success or failure or throws, so WebJobsTest can
 * compare what each family renders for the same kind of outcome.
 */
package com.baidu.nmp.base.thirdparty;

import com.baidu.nmp.base.thirdparty.spring.mvc.SpringJsonViewController;
import com.baidu.nmp.base.thirdparty.spring.mvc.SpringJsonViewControllerOldVersion;
import com.baidu.nmp.base.thirdparty.spring.mvc.SpringJsonpViewController;
import com.baidu.nmp.base.thirdparty.spring.mvc.SpringUploadViewControllerOldVersion;
import com.baidu.nmp.base.utils.download.DownloadUtils;
import com.baidu.nmp.base.utils.excel.ExcelUtils;
import com.baidu.nmp.base.utils.http.HttpUtils;
import com.baidu.nmp.base.utils.page.Page;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * The Spring MVC controllers of WebJobsTest, one per controller family of 001_base, wired in
 * mvc-test.xml.
 */
public final class DemoControllers {

    private DemoControllers() {
    }

    @Controller
    public static class Json extends SpringJsonViewController {

        @RequestMapping("/json/ok")
        public ModelAndView ok() {
            // Rendered exactly as {"code":0,"message":"","result":"hi"}.
            return success("hi");
        }

        @RequestMapping("/json/page")
        public ModelAndView page() {
            // The arguments are pageSize 2, pageNo 1 and totalCount 3; the test expects totalPage
            // 2, since three items on pages of two round up to two pages.
            return success(new Page<String>(2, 1, 3, Arrays.asList("a", "b"), null));
        }

        @RequestMapping("/json/fail")
        public ModelAndView fail() {
            // The code and message pass through unchanged as {code:3,message:'bad'}.
            return fail(3, "bad");
        }

        @RequestMapping("/json/boom")
        public ModelAndView boom() {
            // Left to the family's exception handling, which answers {code:-1} with the busy text.
            throw new IllegalStateException("boom");
        }
    }

    @Controller
    public static class Jsonp extends SpringJsonpViewController {

        @RequestMapping("/jsonp/ok")
        public ModelAndView ok() {
            // Wrapped in the function named by the callback parameter, as in cb(...); with no
            // callback, or with alert(1), the test gets a 406.
            return success(Collections.singletonMap("a", 1));
        }
    }

    @Controller
    public static class OldJson extends SpringJsonViewControllerOldVersion {

        @RequestMapping("/old/ok")
        public ModelAndView ok() {
            return success(1);
        }

        @RequestMapping("/old/error")
        public ModelAndView error() {
            // A text in braces is looked up as a message key and a plain text is kept as it is,
            // and the two are joined with ";".
            return error("{base.web.system.busy}", "plain");
        }

        @RequestMapping("/old/field")
        public ModelAndView field() {
            // The key resolves to the stale-data text, which is placed under field.name.
            return fieldError("name", "{base.web.out.of.date.object}");
        }

        @RequestMapping("/old/boom")
        public ModelAndView boom() {
            throw new IllegalStateException("boom");
        }
    }

    @Controller
    public static class Upload extends SpringUploadViewControllerOldVersion {

        @RequestMapping("/upload/ok")
        public ModelAndView ok() {
            // Rendered as a script that calls parent.UploadItem.GLOBAL_CALLBACK with the JSON
            // envelope.
            return success("done");
        }

        @RequestMapping("/upload/boom")
        public ModelAndView boom() {
            throw new IllegalStateException("boom");
        }
    }

    /**
     * Of no family: downloads, the HTML echo for HttpUtils, and the plain fallback.
     */
    @Controller
    public static class Plain {

        @RequestMapping("/download/csv")
        public void csv(HttpServletResponse response) {
            // The second cell contains a comma, so it comes out quoted as 1,"a,b"; rows end in
            // CRLF, and the name becomes data.csv.
            DownloadUtils.downloadPageListCompatibleByUTF8(
                    Arrays.asList(Arrays.asList("id", "name"), Arrays.asList(1, "a,b")), "data", response);
        }

        @RequestMapping("/download/excel")
        public void excel(HttpServletRequest request, HttpServletResponse response) {
            // HSSFWorkbook writes the binary .xls format that ExcelFileType.XLS names, and the
            // test reads "cell" back from sheet "s".
            Workbook workbook = new HSSFWorkbook();
            workbook.createSheet("s").createRow(0).createCell(0).setCellValue("cell");
            DownloadUtils.downloadExcelByGbk(workbook, ExcelUtils.ExcelFileType.XLS, "report", request, response);
        }

        @RequestMapping("/download/file")
        public void file(HttpServletRequest request, HttpServletResponse response) {
            // The download is always named f.txt, whatever the file on disk is called.
            DownloadUtils.downloadFileByGbk(new File(request.getParameter("path")), "f.txt", response);
        }

        @RequestMapping("/echo")
        public void echo(HttpServletRequest request, HttpServletResponse response) {
            // Echoes q back as UTF-8 HTML, so the HttpUtils tests can round-trip text that
            // includes non-ASCII characters.
            HttpUtils.outputHtmlContent(request.getParameter("q"), "UTF-8", response);
        }

        @RequestMapping("/plain/boom")
        public void boom() throws IOException {
            // A checked exception from a controller of no family; the test expects a bare 400 with
            // an empty body.
            throw new IOException("boom");
        }
    }
}
