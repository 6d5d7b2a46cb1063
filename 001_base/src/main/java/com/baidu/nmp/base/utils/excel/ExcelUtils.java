package com.baidu.nmp.base.utils.excel;

import com.baidu.nmp.base.utils.BaseConfig;
import com.baidu.nmp.base.utils.BaseConfigKey;
import com.baidu.nmp.base.utils.enumeration.ValuedEnum;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.util.FileCopyUtils;

/**
 * Builds POI workbooks from row lists and appends rows or saves them to disk.
 */
public class ExcelUtils {

    private ExcelUtils() {

    }

    private static final Log LOG = LogFactory.getLog(ExcelUtils.class);

    private static final int ONE_HUNDRED = 100;

    // An SXSSFWorkbook keeps a sliding window of the last N rows in memory to limit memory consumption while writing
    // very very large sheets. Only the rows that are in this window of rows are accessible and any other rows are
    // written to disk. To increase the size of the rows, you just increase this number. Note that increasing the size
    // of the window will obviously increase the memory needs. Also, a larger window really only allows more rows to be
    // written without accessing the disk.
    public static final int FLUSH_TO_HD_IF_ONE_SHEET_CONTIANS_MORE_THAN_RECORDS = 5000;

    // {@link HSSFDataFormat} BUILT_IN_FORMATS
    public static final String DEFAULT_DOUBLE_FORMAT = "0.00%";

    // The double style addRowToWorkbook made in each workbook, by format: a new style per appended row would pass
    // the 4000 styles an xls workbook holds. Indexes, not styles, so the workbook can still be collected.
    private static final Map<Workbook, Map<String, Short>> DOUBLE_STYLE_INDEXES =
            Collections.synchronizedMap(new WeakHashMap<Workbook, Map<String, Short>>());

    /**
     * The value is used as the file extension when naming downloads.
     */
    public enum ExcelFileType implements ValuedEnum<String> {
        XLS("xls"),

        XLSX("xlsx");

        private String value;

        private ExcelFileType(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    public enum ExcelContentType {
        STRING, AUTO
    }

    public static class SimpleSheetBean {
        private String name;
        private List<List<Object>> contents;

        public SimpleSheetBean() {
        }

        public SimpleSheetBean(String name) {
            this.name = name;
        }

        public SimpleSheetBean(String name, List<List<Object>> contents) {
            this.name = name;
            this.contents = contents;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setContents(List<List<Object>> contents) {
            this.contents = contents;
        }

        public List<List<Object>> getContents() {
            return contents;
        }
    }

    /**
     * @param sheets
     *            the excel file content
     * @param fileType
     *            the INTERNAL TYPE of excel file
     * @param contentType
     *            STRING writes every value as text, AUTO keeps numbers numeric
     * @param doubleFormat
     *            the format of the double type filed value<br>
     *            for the format specification, please refer to the doc of {@link HSSFDataFormat} BUILT_IN_FORMATS
     * @return the generated workbook
     */
    public static Workbook generateWorkbook(List<SimpleSheetBean> sheets, ExcelFileType fileType,
            ExcelContentType contentType, String doubleFormat) {
        // Doubles are written as given, using the caller's format.
        boolean shouldFormatDoubleContent4Compatibility = false;
        return generateWorkbook0(sheets, fileType, contentType, doubleFormat,
                shouldFormatDoubleContent4Compatibility);
    }

    /**
     * Double values are divided by 100 and written with the default percent format.
     */
    public static Workbook generateWorkbook(List<SimpleSheetBean> sheets, ExcelFileType fileType,
            ExcelContentType contentType) {
        // Doubles are divided by 100 first, e.g. 12.5 becomes 0.125 and shows as 12.50% under
        // "0.00%".
        boolean shouldFormatDoubleContent4Compatibility = true;
        return generateWorkbook0(sheets, fileType, contentType, DEFAULT_DOUBLE_FORMAT, shouldFormatDoubleContent4Compatibility);
    }

    private static Workbook generateWorkbook0(List<SimpleSheetBean> sheets, ExcelFileType fileType,
            ExcelContentType contentType, String twoDecimalDoubleFormat,
            boolean shouldFormatDoubleContent4Compatibility) {
        Validate.notNull(sheets, "sheets can not be null");
        Validate.notNull(fileType, "fileType can not be null");
        Validate.notNull(contentType, "contentType can not be null");
        // The format must be a POI built-in format name; otherwise getBuiltinFormat yields no
        // usable index.
        Validate.notNull(twoDecimalDoubleFormat, "doubleFormat can not be null");

        Workbook workbook = null;
        switch (fileType) {
        case XLS:
            workbook = new HSSFWorkbook();
            break;
        case XLSX:
            // XLSX uses the streaming workbook, so only the last 5000 rows of each sheet stay
            // addressable in memory.
            workbook = new SXSSFWorkbook(FLUSH_TO_HD_IF_ONE_SHEET_CONTIANS_MORE_THAN_RECORDS);
            break;
        default:
            break;
        }

        for (int i = 0; i < sheets.size(); i++) {
            SimpleSheetBean tempSheetBean = sheets.get(i);
            // Sheets without a name get a 1-based default, e.g. the third becomes "Sheet3".
            Sheet tempSheet = workbook
                    .createSheet(tempSheetBean.getName() == null ? "Sheet" + (i + 1) : tempSheetBean.getName());

            List<List<Object>> contents = tempSheetBean.getContents();
            if (contents == null) {
                LOG.warn("sheet " + i + " has no content ");
                // The sheet is still created even when it has no content, so sheet indexes stay
                // aligned with the input list.
                continue;
            }

            // One percent or double style per sheet, shared by all its double cells.
            CellStyle doubleCellStyle = workbook.createCellStyle();
            // for double number format refer to HSSFDataFormat
            doubleCellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat(twoDecimalDoubleFormat));

            for (int j = 0; j < contents.size(); j++) {
                List<Object> rowContent = contents.get(j);

                if (rowContent == null) {
                    LOG.warn("rowContent " + j + " of sheet " + i + " is null ");
                    continue;
                }

                // Row numbers follow list positions, so a null row leaves a gap rather than
                // shifting later rows up.
                Row tempRow = tempSheet.createRow(j);

                if (shouldFormatDoubleContent4Compatibility) {
                    rowContent = formatDoubleContentForCompatibility(rowContent);
                }

                fillContentToRow(contentType, workbook, rowContent, tempRow, doubleCellStyle);
            }
        }
        return workbook;
    }

    /**
     * Strings are always text; under STRING everything else becomes text; under AUTO only Integer,
     * Long and Double are numeric, and any other type throws.
     */
    private static void fillContentToRow(ExcelContentType contentType, Workbook workbook, List<Object> rowContent,
            Row tempRow, CellStyle doubleCellStyle) {
        for (int k = 0; k < rowContent.size(); k++) {
            Cell tempCell = tempRow.createCell(k);
            Object object = rowContent.get(k);

            if (object instanceof String) {
                tempCell.setCellType(HSSFCell.CELL_TYPE_STRING);
                tempCell.setCellValue((String) object);
            } else if (contentType == ExcelContentType.STRING) {
                tempCell.setCellType(HSSFCell.CELL_TYPE_STRING);

                tempCell.setCellValue(object == null ? "" : object.toString());
            } else if (object == null) {
                tempCell.setCellType(HSSFCell.CELL_TYPE_BLANK);
            } else if (object instanceof Integer) {
                tempCell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                // Integers are widened to long so they take the same numeric path as Long.
                Long value = new Long((Integer) object);
                tempCell.setCellValue(value);
            } else if (object instanceof Long) {
                tempCell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                Long value = (Long) object;
                tempCell.setCellValue(value);
            } else if (object instanceof Double) {
                tempCell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                tempCell.setCellStyle(doubleCellStyle);
                tempCell.setCellValue((Double) object);
            } else {
                throw new RuntimeException("Do not support " + object.getClass().getName());
            }
        }
    }

    /**
     * 
     * @param workbook
     * @param sheetIndex
     *            the index of the existing sheet to which the row is appended
     * @param rowContent
     * @param contentType
     *            STRING writes every value as text, AUTO keeps numbers numeric
     * @param doubleFormat
     */
    public static void addRowToWorkbook(Workbook workbook, int sheetIndex, List<Object> rowContent,
            ExcelContentType contentType, String doubleFormat) {
        Validate.notNull(workbook, "workbook can not be null");
        // The sheet must already exist; getSheetAt throws for an index past the last sheet.
        Validate.isTrue(sheetIndex >= 0, "sheetIndex should be greater than or equals to 0");
        Validate.notNull(rowContent, "rowContent can not be null");
        Validate.notNull(contentType, "contentType can not be null");
        Validate.notNull(doubleFormat, "doubleFormat can not be null");

        Sheet sheet = workbook.getSheetAt(sheetIndex);

        Map<String, Short> styleIndexes = DOUBLE_STYLE_INDEXES.get(workbook);
        if (styleIndexes == null) {
            styleIndexes = new HashMap<String, Short>();
            DOUBLE_STYLE_INDEXES.put(workbook, styleIndexes);
        }
        Short styleIndex = styleIndexes.get(doubleFormat);
        CellStyle doubleCellStyle;
        if (styleIndex != null) {
            doubleCellStyle = workbook.getCellStyleAt(styleIndex);
        } else {
            doubleCellStyle = workbook.createCellStyle();
            // for double number format refer to HSSFDataFormat
            doubleCellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat(doubleFormat));
            styleIndexes.put(doubleFormat, doubleCellStyle.getIndex());
        }

        addRowToSheet(workbook, sheet, rowContent, contentType, doubleCellStyle);
    }

    /**
     * Same percent scaling as the generator: doubles are divided by 100 and shown as "0.00%".
     */
    public static void addRowToWorkbook(Workbook workbook, int sheetIndex, List<Object> rowContent,
            ExcelContentType contentType) {
        rowContent = formatDoubleContentForCompatibility(rowContent);
        addRowToWorkbook(workbook, sheetIndex, rowContent, contentType, DEFAULT_DOUBLE_FORMAT);
    }

    private static void addRowToSheet(Workbook workbook, Sheet sheet, List<Object> rowContent,
            ExcelContentType contentType, CellStyle doubleCellStyle) {
        // getLastRowNum returns 0 both for an empty sheet and for a sheet with only row 0, so row
        // 0 is probed to tell them apart.
        int lastRowNum = sheet.getLastRowNum();
        if (lastRowNum == 0) {
            Row oldRow = sheet.getRow(lastRowNum);
            if (oldRow == null) { // may be an empty file, so add from the start
                // Setting -1 makes the new row land at index 0 in an empty sheet.
                lastRowNum--;
            }
        }
        Row tempRow = sheet.createRow(lastRowNum + 1);

        fillContentToRow(contentType, workbook, rowContent, tempRow, doubleCellStyle);
    }

    /**
     * Returns a copy so the caller's list is not modified; a null list throws NullPointerException
     * at the loop.
     */
    private static List<Object> formatDoubleContentForCompatibility(List<Object> rowContent) {
        List<Object> newRowContent = rowContent == null ? null : new ArrayList<Object>(rowContent.size());
        for (Object value : rowContent) {
            if (value instanceof Double) {
                value = ((Double) value) / ONE_HUNDRED;
            }
            newRowContent.add(value);
        }
        return newRowContent;
    }

    /**
     * IOException is rethrown unchecked after logging; the stream is closed also when write fails.
     */
    public static void writeWorkbookToFile(Workbook workbook, String fileName) {
        Validate.notNull(workbook, "workbook can not be null");
        Validate.notNull(fileName, "fileName can not be null");

        try {
            OutputStream os = new BufferedOutputStream(new FileOutputStream(fileName));
            try {
                workbook.write(os);
            } finally {
                os.close();
            }
        } catch (IOException e) {
            LOG.error("fail to save workbook to " + fileName, e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies the file into the configured temporary folder and returns the copy, or null on a
     * missing extension or an IO error.
     */
    public static File saveExcel(File excelFile, String excelFileName, String seqence) {
        String extName;
        // The extension includes its dot and comes after the last dot, e.g. "a.b.xlsx" gives
        // ".xlsx".
        int startOfExtName = excelFileName.lastIndexOf(".");
        if (startOfExtName != -1) {
            extName = excelFileName.substring(startOfExtName);
        } else {
            LOG.error("ExcelUtils.saveExcel(): no ext name for file " + excelFileName);
            return null;
        }
        if (seqence == null) {
            seqence = UUID.randomUUID().toString();
        }
        // The name combines the sequence or a random UUID with a millisecond timestamp, e.g.
        // "excel_42_20240101-120000123.xlsx".
        String outputFileName = "excel_" + seqence + "_"
                + DateFormatUtils.format(new Date(), "yyyyMMdd-HHmmssSSS") + extName;

        File resultFile = new File(BaseConfig.getInstance().getString(BaseConfigKey.EXCEL_TEMPORARY_FOLDER_PATH),
                outputFileName);
        OutputStream os = null;

        try {
            resultFile.createNewFile();
            os = new FileOutputStream(resultFile);
            InputStream inputFile = new FileInputStream(excelFile);
            FileCopyUtils.copy(inputFile, os);
            os.close();
        } catch (IOException e) {
            LOG.error("ExcelUtils.saveExcel(): creating new excel file failed!", e);
            LOG.info(e.getMessage());
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                    LOG.error("ExcelUtils.saveExcel(): creating new excel file failed! "
                            + "Close output file stream failed!", ex);
                    LOG.info(e.getMessage());
                }
            }
            return null;
        }
        return resultFile;
    }

}
