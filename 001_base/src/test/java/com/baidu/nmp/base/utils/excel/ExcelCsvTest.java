/*
 * Builds XLS and XLSX workbooks with ExcelUtils and reads them back through POI. It checks how
 * AUTO stores each type, that doubles are written as percentages, how null rows are handled, how
 * rows appended as STRING are written, and that saveExcel copies the file. It also appends
 * thousands of rows to an XLS sheet, and checks that CsvUtils quotes fields.
 */
package com.baidu.nmp.base.utils.excel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.baidu.nmp.base.utils.excel.ExcelUtils.ExcelContentType;
import com.baidu.nmp.base.utils.excel.ExcelUtils.ExcelFileType;
import com.baidu.nmp.base.utils.excel.ExcelUtils.SimpleSheetBean;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelCsvTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rowsToXlsAndXlsx() throws Exception {
        // Header row, a data row, a null row, and a row whose first cell is null.
        List<List<Object>> rows = Arrays.asList(Arrays.<Object>asList("name", "count", "rate"),
                Arrays.<Object>asList("a", 3, 12.5), null, Arrays.<Object>asList(null, 4L, 50.0));
        for (ExcelFileType type : ExcelFileType.values()) {
            // A sheet bean with a null name produces a sheet read back as "Sheet1".
            Workbook wb = ExcelUtils.generateWorkbook(Arrays.asList(new SimpleSheetBean(null, rows)), type,
                    ExcelContentType.AUTO);
            // Appended as STRING after the four rows, this becomes row 4, where 7 is stored as "7"
            // and 1.0 as "0.01".
            ExcelUtils.addRowToWorkbook(wb, 0, Arrays.<Object>asList("total", 7, 1.0), ExcelContentType.STRING);
            File file = tmp.newFile("report." + type.value());
            ExcelUtils.writeWorkbookToFile(wb, file.getPath());

            Sheet sheet = WorkbookFactory.create(file).getSheet("Sheet1");
            Row row = sheet.getRow(1);
            assertEquals(3, row.getCell(1).getNumericCellValue(), 0);
            // The double 12.5 is stored divided by 100, as 0.125, with a percent format, so it
            // displays as 12.50%.
            assertEquals(0.125, row.getCell(2).getNumericCellValue(), 1e-9);
            assertEquals("0.00%", row.getCell(2).getCellStyle().getDataFormatString());
            // A null row leaves no row behind in the sheet.
            assertNull(sheet.getRow(2));
            assertEquals(0.5, sheet.getRow(3).getCell(2).getNumericCellValue(), 1e-9);
            assertEquals("7", sheet.getRow(4).getCell(1).getStringCellValue());
            assertEquals("0.01", sheet.getRow(4).getCell(2).getStringCellValue());

            // The copy's name starts with excel_42_ and its bytes match the written file; it is
            // then deleted.
            File saved = ExcelUtils.saveExcel(file, "report." + type.value(), "42");
            assertTrue(saved.getName().startsWith("excel_42_"));
            assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(saved.toPath()));
            saved.delete();
        }
        try {
            ExcelUtils.generateWorkbook(Arrays.asList(new SimpleSheetBean("s", Arrays.asList(Arrays.<Object>asList(
                    new Date())))), ExcelFileType.XLS, ExcelContentType.AUTO);
            fail("AUTO takes only strings, integers, longs and doubles");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void appendsThousandsOfRowsToXls() {
        Workbook wb = ExcelUtils.generateWorkbook(Arrays.asList(new SimpleSheetBean("s")), ExcelFileType.XLS,
                ExcelContentType.AUTO);
        // 5000 rows exceed the roughly 4000 cell styles an XLS workbook can hold. The final row
        // keeping its percent format shows the style is shared and not created for each cell.
        for (int i = 0; i < 5000; i++) {
            ExcelUtils.addRowToWorkbook(wb, 0, Arrays.<Object>asList(i, 50.0), ExcelContentType.AUTO);
        }
        Row last = wb.getSheetAt(0).getRow(4999);
        assertEquals(4999, last.getCell(0).getNumericCellValue(), 0);
        assertEquals("0.00%", last.getCell(1).getCellStyle().getDataFormatString());
    }

    @Test
    public void rowsToCsv() {
        // A comma forces quotes, a null becomes an empty field and 1 is written as text. The empty
        // row produces no line at all, and every line ends with CRLF.
        assertEquals("\"a,b\",,1\r\nx\r\n", CsvUtils.convertToCsvFormat(Arrays.asList(
                Arrays.asList("a,b", null, 1), Collections.emptyList(), Arrays.asList("x"))));
        // Inner quotes are doubled, and a newline inside a field keeps the field quoted.
        assertEquals("\"say \"\"hi\"\"\",\"two\nlines\"\r\n", CsvUtils.convertToCsvFormat(Arrays.asList(
                Arrays.asList("say \"hi\"", "two\nlines"))));
    }
}
