// Stand-in server: the Mola agent (mola-agent), the front of the maker's distributed key-value table store.
package standin;

import com.baidu.mcpack.Mcpack;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers mola-agent requests from tables kept in memory, as the {@link NsheadServer.Handler} of an
 * {@link NsheadServer}:
 *
 * <pre>
 * MolaAgentHandler agent = new MolaAgentHandler();
 * agent.createTable("user", "name", "age"); // a table with schema, its columns in this order
 * agent.createTable("blob");                // a table without schema: one value per key
 * int port = new NsheadServer(agent).start(0);
 * </pre>
 *
 * A request body is the Mcpack (GBK) of {@code {cmd, cluster_id, trans_id, content}}, then the raw
 * column values of all its rows, concatenated. Keys are 8-byte arrays.
 * <ul>
 * <li>select: {@code content.query0 = {table_name, num, keys, columns}}; one row per key, in
 * order, with the named columns (all, in table order, when none are named); an absent key or a
 * column never set gives empty values.</li>
 * <li>insert: {@code content = {table_name, row_num, col_num, keys, lengths}}: whole rows in the
 * table's column order, each replacing the row of its key; a length of 0 sets an empty value.</li>
 * <li>update: as insert, with {@code columns} naming the columns each row sets (none for a table
 * without schema); other columns keep their values.</li>
 * <li>delete: {@code content = {table_name, row_num, keys}}.</li>
 * </ul>
 * The reply is the Mcpack of {@code {errno, error, data_len, content:{result0:{row_num, col_num,
 * keys, row_lengths, col_lengths}}}} (content for a select only), then data_len bytes: the selected
 * values, row by row. errno is 0 on success, 1 for an unknown table, 2 for an unknown column, 3 for
 * counts or lengths that disagree, 4 for an unknown command; nothing is changed then.
 */
public class MolaAgentHandler implements NsheadServer.Handler {

    private static final String ENCODING = "GBK";

    private static final Mcpack MCPACK = new Mcpack();

    private static final byte[] EMPTY = new byte[0];

    private final Map<String, Table> tables = new HashMap<String, Table>();

    /**
     * Creates or empties a table.
     *
     * @param columns the columns in their order; none for a table without schema
     */
    public synchronized void createTable(String name, String... columns) {
        tables.put(name, new Table(Arrays.asList(columns)));
    }

    @Override
    public synchronized byte[] handle(byte[] head, byte[] body) throws Exception {
        JsonObject request = MCPACK.toJsonElement(ENCODING, body).getTree().getAsJsonObject();
        String cmd = request.get("cmd").getAsString();
        JsonObject content = request.getAsJsonObject("content");
        JsonObject reply = new JsonObject();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try {
            if ("select".equals(cmd)) {
                reply.add("content", select(content.getAsJsonObject("query0"), data));
            } else if ("insert".equals(cmd) || "update".equals(cmd)) {
                write(content, "update".equals(cmd), body);
            } else if ("delete".equals(cmd)) {
                Table table = table(content);
                for (JsonElement key : keys(content, content.get("row_num").getAsInt())) {
                    table.rows.remove(key.toString());
                }
            } else {
                throw new MolaError(4, "unknown command " + cmd);
            }
            reply.addProperty("errno", 0);
        } catch (MolaError e) {
            reply.remove("content");
            data.reset();
            reply.addProperty("errno", e.errno);
            reply.addProperty("error", e.getMessage());
        }
        reply.addProperty("data_len", data.size());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(MCPACK.toMcpack(ENCODING, new com.baidu.gson.JsonElement(reply)));
        data.writeTo(out);
        return out.toByteArray();
    }

    private JsonObject select(JsonObject query, ByteArrayOutputStream data) throws MolaError {
        Table table = table(query);
        JsonArray keys = keys(query, query.get("num").getAsInt());
        int[] columns = table.indexes(query.getAsJsonArray("columns"));
        JsonArray rowLengths = new JsonArray();
        JsonArray colLengths = new JsonArray();
        for (JsonElement key : keys) {
            byte[][] row = table.rows.get(key.toString());
            JsonArray lengths = new JsonArray();
            int rowLength = 0;
            for (int column : columns) {
                byte[] value = row == null ? EMPTY : row[column];
                data.write(value, 0, value.length);
                lengths.add(value.length);
                rowLength += value.length;
            }
            colLengths.add(lengths);
            rowLengths.add(rowLength);
        }
        JsonObject result0 = new JsonObject();
        result0.addProperty("row_num", keys.size());
        result0.addProperty("col_num", columns.length);
        result0.add("keys", keys);
        result0.add("row_lengths", rowLengths);
        result0.add("col_lengths", colLengths);
        JsonObject content = new JsonObject();
        content.add("result0", result0);
        return content;
    }

    /**
     * Inserts or updates rows; their values are the last bytes of the body, as many as the lengths
     * add up to.
     */
    private void write(JsonObject content, boolean update, byte[] body) throws MolaError {
        Table table = table(content);
        int rowNum = content.get("row_num").getAsInt();
        JsonArray keys = keys(content, rowNum);
        int[] columns = table.indexes(update ? content.getAsJsonArray("columns") : null);
        JsonArray lengths = content.getAsJsonArray("lengths");
        if (content.get("col_num").getAsInt() != columns.length || lengths == null || lengths.size() != rowNum) {
            throw new MolaError(3, "col_num or lengths disagree with the " + columns.length + " columns and "
                    + rowNum + " rows");
        }
        long total = 0;
        for (JsonElement rowLengths : lengths) {
            if (rowLengths.getAsJsonArray().size() != columns.length) {
                throw new MolaError(3, "a row of lengths has not " + columns.length + " columns");
            }
            for (JsonElement length : rowLengths.getAsJsonArray()) {
                total += length.getAsLong();
            }
        }
        if (total > body.length) {
            throw new MolaError(3, "lengths add up to " + total + ", more than the body");
        }
        int cursor = body.length - (int) total;
        for (int i = 0; i < rowNum; i++) {
            String key = keys.get(i).toString();
            byte[][] row = update ? table.rows.get(key) : null;
            row = row == null ? table.emptyRow() : row.clone();
            JsonArray rowLengths = lengths.get(i).getAsJsonArray();
            for (int j = 0; j < columns.length; j++) {
                int length = rowLengths.get(j).getAsInt();
                row[columns[j]] = Arrays.copyOfRange(body, cursor, cursor + length);
                cursor += length;
            }
            table.rows.put(key, row);
        }
    }

    private Table table(JsonObject content) throws MolaError {
        String name = content.get("table_name").getAsString();
        Table table = tables.get(name);
        if (table == null) {
            throw new MolaError(1, "no table " + name);
        }
        return table;
    }

    private static JsonArray keys(JsonObject content, int count) throws MolaError {
        JsonArray keys = content.getAsJsonArray("keys");
        if (keys == null || keys.size() != count) {
            throw new MolaError(3, (keys == null ? 0 : keys.size()) + " keys for a count of " + count);
        }
        return keys;
    }

    private static class Table {

        /** Empty for a table without schema, whose rows hold one value. */
        private final List<String> columns;

        /** The rows by the text of their key. */
        private final Map<String, byte[][]> rows = new HashMap<String, byte[][]>();

        Table(List<String> columns) {
            this.columns = columns;
        }

        byte[][] emptyRow() {
            byte[][] row = new byte[Math.max(1, columns.size())][];
            Arrays.fill(row, EMPTY);
            return row;
        }

        /**
         * @return the positions of the named columns, or of all columns when none are named
         */
        int[] indexes(JsonArray names) throws MolaError {
            if (names == null || names.size() == 0) {
                int[] all = new int[Math.max(1, columns.size())];
                for (int i = 0; i < all.length; i++) {
                    all[i] = i;
                }
                return all;
            }
            int[] indexes = new int[names.size()];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = columns.indexOf(names.get(i).getAsString());
                if (indexes[i] < 0) {
                    throw new MolaError(2, "no column " + names.get(i).getAsString());
                }
            }
            return indexes;
        }
    }

    private static class MolaError extends Exception {

        private static final long serialVersionUID = 1L;

        private final int errno;

        MolaError(int errno, String message) {
            super(message);
            this.errno = errno;
        }
    }
}
