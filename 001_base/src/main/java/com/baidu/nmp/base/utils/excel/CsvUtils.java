/*
 * Builds CSV text from a list of rows: cells are joined by commas and each row ends with CRLF.
 * Null or empty rows are skipped, and null cells become empty text. Cells containing a comma,
 * quote, CR or LF are wrapped in quotes.
 */
package com.baidu.nmp.base.utils.excel;

import java.util.Iterator;
import java.util.List;

public abstract class CsvUtils {

    /**
     * Appended after every row, including the last.
     */
    private static final String CRLF = "\r\n";

    public static String convertToCsvFormat(List<? extends List<?>> content) {
        StringBuffer outputStr = new StringBuffer();
        for (Iterator<? extends List<?>> it = content.iterator(); it.hasNext();) {
            StringBuffer unitStr = new StringBuffer();
            List<?> unitList = it.next();
            if (unitList == null || unitList.size() == 0) {
                continue;
            }
            for (Iterator<?> uit = unitList.iterator(); uit.hasNext();) {
                Object unitOb = uit.next();
                String unit = (unitOb != null ? String.valueOf(unitOb) : "");
                boolean dot = false;

                // Cells containing a comma, quote or line break are quoted, with inner quotes doubled.
                if (unit.indexOf(",") > -1 || unit.indexOf("\"") > -1 || unit.indexOf("\n") > -1
                        || unit.indexOf("\r") > -1) {
                    dot = true;
                    unit = unit.replace("\"", "\"\"");
                }

                if (dot) {
                    unitStr.append("\"");
                }

                unitStr.append(unit);
                if (dot) {
                    unitStr.append("\"");
                }
                unitStr.append(",");
            }
            // Removes the trailing comma; every row reaching this point added at least one. For
            // example, ["a","b,c",null] builds a,"b,c",, which becomes a,"b,c", before CRLF.
            unitStr.deleteCharAt(unitStr.length() - 1);
            unitStr.append(CRLF);
            outputStr.append(unitStr);
        }
        return outputStr.toString();
    }
}
