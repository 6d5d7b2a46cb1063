// Stand-in server: the Doris report query server that DorisQueryCriteria's requests go to.
package standin;

import java.io.DataInputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers Doris report queries on 127.0.0.1 from small in-memory fact tables that the test gives:
 *
 * <pre>
 * DorisServer doris = new DorisServer();
 * doris.addTable("plan_day", "userid", "planid", "clicks");
 * doris.addRow("plan_day", time, 1, 10, 5); // one value per column
 * int port = doris.start(0); // 0 takes a free port; the port is returned
 * </pre>
 *
 * One query per connection: a 16-byte head (FF FF FF FF, u32 version 1 single-account or 3
 * multi-account, u32 source, u32 body length), then the body, all little-endian: u32 report
 * type, char[64] primary id name, u64 primary id, u32 granularity, u32 weekday, char[64] table,
 * char[512] each for the group-by, basic, extension and extension compute lists, u32 n, n bytes of
 * filter in GBK, u32 start index, u32 max count, char[512] order-by, char[15] each for start and end
 * time (yyyyMMddHHmmss), 34 bytes of padding.
 * <p>
 * It takes the rows whose time is within [start, end], whose primary id column equals the
 * primary id (single-account only) and that meet every filter clause ({@code col=v}, {@code !=},
 * {@code <}, {@code <=}, {@code >}, {@code >=}, {@code col in (v,..)}; a comma is AND); groups
 * them by the time bucket of the granularity (1 year, 3 month, 4 week from the weekday, 1 =
 * Monday, 5 date, 6 hour; 7 hour of day, given as hour * 3600; 8 none, given as 0) and the
 * group-by columns; sums every column per group; computes each extension from the sums
 * ({@code + - * /} on columns and integers, x/0 = 0); orders by the order-by list ("col ASC|DESC",
 * col a group-by, basic or extension name), then by time and group-by values; and returns the
 * page from start index, at most max count records.
 * <p>
 * The reply is written in one write: a 52-byte head (u32 records contained, u32 total before
 * paging, u32 record size, u32 column count, i32 status, 32 zero bytes), then each record: u64
 * time in epoch seconds, then 8 bytes per group-by, basic and extension value. Bad input gets a
 * head only with a negative status: -199 short body, -181 filter length, -198 report type, -10
 * version, -197 primary id name, -195 granularity, -194 weekday, -193 unknown table, -192 / -191
 * unknown group-by / basic column, -190 / -189 extension names / compute expressions, -179 filter
 * clause, -182 order-by, -185 / -184 start / end time, -183 start after end.
 */
public class DorisServer extends TcpServer {

    private static final int HEAD_LENGTH = 16;

    private static final int BODY_LENGTH = 2784;

    private static final int REPLY_HEAD_LENGTH = 52;

    private static final Pattern COMPARISON = Pattern.compile("(\\w+)\\s*(<=|>=|!=|=|<|>)\\s*(-?\\d+)",
            Pattern.UNICODE_CHARACTER_CLASS);

    private static final Pattern IN = Pattern.compile("(?i)(\\w+)\\s+in\\s*\\(([-\\d,\\s]+)\\)",
            Pattern.UNICODE_CHARACTER_CLASS);

    private static final Charset FILTER_CHARSET = Charset.forName("GBK");

    private final Map<String, Table> tables = new ConcurrentHashMap<String, Table>();

    /** Declares a fact table and its columns. */
    public void addTable(String name, String... columns) {
        tables.put(name, new Table(columns));
    }

    /** Adds a row to a table: its time and one value per column, in declared order. */
    public void addRow(String table, Date time, long... values) {
        tables.get(table).rows.add(new Row(time.getTime(), values));
    }

    @Override
    protected void serve(Socket socket) throws Exception {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        ByteBuffer head = ByteBuffer.allocate(HEAD_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
        in.readFully(head.array());
        byte[] body = new byte[head.getInt(12)];
        in.readFully(body);
        byte[] reply;
        try {
            reply = query(head.getInt(4), body);
        } catch (Refused e) {
            reply = ByteBuffer.allocate(REPLY_HEAD_LENGTH).order(ByteOrder.LITTLE_ENDIAN).putInt(16, e.status)
                    .array();
        }
        socket.getOutputStream().write(reply);
    }

    private byte[] query(int version, byte[] body) throws Refused {
        check(body.length >= BODY_LENGTH, -199);
        ByteBuffer in = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
        int n = in.getInt(2196);
        check(n >= 0 && body.length == BODY_LENGTH + n, -181);
        check(in.getInt(0) == 1 || in.getInt(0) == 2, -198);
        check(version == 1 || version == 3, -10);
        int granularity = in.getInt(76);
        check(granularity == 1 || granularity >= 3 && granularity <= 8, -195);
        int weekday = in.getInt(80);
        check(weekday >= 1 && weekday <= 7, -194);
        Table table = tables.get(text(body, 84, 64));
        check(table != null, -193);
        int primaryColumn = table.index(text(body, 4, 64));
        check(primaryColumn >= 0, -197);
        List<String> groupBy = split(text(body, 148, 512));
        List<String> basic = split(text(body, 660, 512));
        List<String> extensions = split(text(body, 1172, 512));
        List<String> computes = split(text(body, 1684, 512));
        int[] groupColumns = table.indexes(groupBy, -192);
        int[] basicColumns = table.indexes(basic, -191);
        check(extensions.size() == computes.size(), -190);
        for (String compute : computes) {
            new Calc(compute, table, new long[table.columns.length]).value();
        }
        List<String> clauses = clauses(new String(body, 2200, n, FILTER_CHARSET));
        meets(new Row(0, new long[table.columns.length]), clauses, table);
        int startIndex = in.getInt(2200 + n);
        int maxCount = in.getInt(2204 + n);
        long start = time(text(body, 2720 + n, 15), -185);
        long end = time(text(body, 2735 + n, 15), -184);
        check(start <= end, -183);

        Map<List<Long>, long[]> groups = new LinkedHashMap<List<Long>, long[]>();
        for (Row row : table.rows) {
            if (row.time < start || row.time > end
                    || version == 1 && row.values[primaryColumn] != in.getLong(68) || !meets(row, clauses, table)) {
                continue;
            }
            List<Long> key = new ArrayList<Long>();
            key.add(bucket(row.time, granularity, weekday));
            for (int column : groupColumns) {
                key.add(row.values[column]);
            }
            long[] sums = groups.get(key);
            if (sums == null) {
                groups.put(key, sums = new long[table.columns.length]);
            }
            for (int i = 0; i < sums.length; i++) {
                sums[i] += row.values[i];
            }
        }
        List<long[]> records = new ArrayList<long[]>();
        for (Map.Entry<List<Long>, long[]> group : groups.entrySet()) {
            long[] record = new long[group.getKey().size() + basic.size() + computes.size()];
            int i = 0;
            for (Long value : group.getKey()) {
                record[i++] = value;
            }
            for (int column : basicColumns) {
                record[i++] = group.getValue()[column];
            }
            for (String compute : computes) {
                record[i++] = new Calc(compute, table, group.getValue()).value();
            }
            records.add(record);
        }
        Collections.sort(records, order(text(body, 2208 + n, 512), groupBy, basic, extensions));

        int from = Math.min(startIndex, records.size());
        int contain = Math.min(maxCount, records.size() - from);
        int recordSize = 8 * (1 + groupBy.size() + basic.size() + extensions.size());
        ByteBuffer reply = ByteBuffer.allocate(REPLY_HEAD_LENGTH + contain * recordSize).order(ByteOrder.LITTLE_ENDIAN);
        reply.putInt(contain).putInt(records.size()).putInt(recordSize).putInt(recordSize / 8 - 1).putInt(0);
        reply.position(REPLY_HEAD_LENGTH);
        for (long[] record : records.subList(from, from + contain)) {
            for (long value : record) {
                reply.putLong(value);
            }
        }
        return reply.array();
    }

    /** Order-by entries first, then time and group-by values ascending. */
    private static Comparator<long[]> order(String orderBy, List<String> groupBy, List<String> basic,
            List<String> extensions) throws Refused {
        List<String> names = new ArrayList<String>();
        names.add("");
        names.addAll(groupBy);
        names.addAll(basic);
        names.addAll(extensions);
        // {index in the record, 1 ascending or -1 descending}
        final List<int[]> keys = new ArrayList<int[]>();
        for (String entry : split(orderBy)) {
            String[] parts = entry.split("\\s+");
            int index = names.indexOf(parts[0]);
            check(index > 0 && parts.length == 2 && parts[1].matches("(?i)ASC|DESC"), -182);
            keys.add(new int[] {index, parts[1].equalsIgnoreCase("DESC") ? -1 : 1});
        }
        for (int i = 0; i <= groupBy.size(); i++) {
            keys.add(new int[] {i, 1});
        }
        return new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                for (int[] key : keys) {
                    int result = Long.compare(a[key[0]], b[key[0]]) * key[1];
                    if (result != 0) {
                        return result;
                    }
                }
                return 0;
            }
        };
    }

    private static boolean meets(Row row, List<String> clauses, Table table) throws Refused {
        for (String clause : clauses) {
            Matcher comparison = COMPARISON.matcher(clause);
            Matcher in = IN.matcher(clause);
            boolean isComparison = comparison.matches();
            check(isComparison || in.matches(), -179);
            Matcher matched = isComparison ? comparison : in;
            int column = table.index(matched.group(1));
            check(column >= 0, -179);
            long value = row.values[column];
            if (!isComparison) {
                if (!split(in.group(2)).contains(String.valueOf(value))) {
                    return false;
                }
                continue;
            }
            long operand = Long.parseLong(comparison.group(3));
            String operator = comparison.group(2);
            if (!(operator.equals("=") ? value == operand : operator.equals("!=") ? value != operand
                    : operator.equals("<") ? value < operand : operator.equals("<=") ? value <= operand
                    : operator.equals(">") ? value > operand : value >= operand)) {
                return false;
            }
        }
        return true;
    }

    private static long bucket(long millis, int granularity, int weekday) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        if (granularity >= 7) {
            return granularity == 7 ? calendar.get(Calendar.HOUR_OF_DAY) * 3600L : 0;
        }
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (granularity <= 5) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
        }
        if (granularity == 4) {
            // Calendar counts Sunday 1 .. Saturday 7, the request Monday 1 .. Sunday 7
            calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) - weekday % 7 - 1 + 7) % 7));
        }
        if (granularity <= 3) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        if (granularity == 1) {
            calendar.set(Calendar.MONTH, 0);
        }
        return calendar.getTimeInMillis() / 1000;
    }

    private static long time(String text, int status) throws Refused {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        check(date != null && position.getIndex() == text.length(), status);
        return date.getTime();
    }

    /** The filter's clauses: split at commas outside parentheses. */
    private static List<String> clauses(String filter) {
        List<String> clauses = new ArrayList<String>();
        int depth = 0;
        int from = 0;
        for (int i = 0; i <= filter.length(); i++) {
            char c = i < filter.length() ? filter.charAt(i) : ',';
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            if (c == ',' && depth == 0) {
                if (!filter.substring(from, i).trim().isEmpty()) {
                    clauses.add(filter.substring(from, i).trim());
                }
                from = i + 1;
            }
        }
        return clauses;
    }

    private static List<String> split(String list) {
        List<String> items = new ArrayList<String>();
        for (String item : list.split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    /** A NUL-padded field of one byte per char. */
    private static String text(byte[] body, int offset, int length) {
        int end = offset;
        while (end < offset + length && body[end] != 0) {
            end++;
        }
        return new String(body, offset, end - offset, StandardCharsets.ISO_8859_1).trim();
    }

    private static void check(boolean ok, int status) throws Refused {
        if (!ok) {
            throw new Refused(status);
        }
    }

    /** A request refused with a negative status. */
    private static class Refused extends Exception {

        private static final long serialVersionUID = 1L;

        private final int status;

        Refused(int status) {
            super("status " + status);
            this.status = status;
        }
    }

    private static class Table {

        private final String[] columns;

        private final List<Row> rows = Collections.synchronizedList(new ArrayList<Row>());

        Table(String[] columns) {
            this.columns = columns;
        }

        int index(String column) {
            return Arrays.asList(columns).indexOf(column);
        }

        int[] indexes(List<String> names, int status) throws Refused {
            int[] indexes = new int[names.size()];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = index(names.get(i));
                check(indexes[i] >= 0, status);
            }
            return indexes;
        }
    }

    private static class Row {

        private final long time;

        private final long[] values;

        Row(long time, long[] values) {
            this.time = time;
            this.values = values;
        }
    }

    /** Computes an extension: + - * / over a group's column sums and integers. */
    private static class Calc {

        private final String text;

        private final Table table;

        private final long[] sums;

        private int position;

        Calc(String text, Table table, long[] sums) {
            this.text = text.replaceAll("\\s", "");
            this.table = table;
            this.sums = sums;
        }

        long value() throws Refused {
            long value = sum();
            check(position == text.length(), -189);
            return value;
        }

        private long sum() throws Refused {
            long value = product();
            while (position < text.length() && (text.charAt(position) == '+' || text.charAt(position) == '-')) {
                value = text.charAt(position++) == '+' ? value + product() : value - product();
            }
            return value;
        }

        private long product() throws Refused {
            long value = atom();
            while (position < text.length() && (text.charAt(position) == '*' || text.charAt(position) == '/')) {
                if (text.charAt(position++) == '*') {
                    value *= atom();
                } else {
                    long divisor = atom();
                    value = divisor == 0 ? 0 : value / divisor;
                }
            }
            return value;
        }

        private long atom() throws Refused {
            if (position < text.length() && text.charAt(position) == '(') {
                position++;
                long value = sum();
                check(position < text.length() && text.charAt(position++) == ')', -189);
                return value;
            }
            int from = position;
            while (position < text.length()
                    && (Character.isLetterOrDigit(text.charAt(position)) || text.charAt(position) == '_')) {
                position++;
            }
            String word = text.substring(from, position);
            check(!word.isEmpty(), -189);
            if (Character.isDigit(word.charAt(0))) {
                check(word.matches("\\d+"), -189);
                return Long.parseLong(word);
            }
            int column = table.index(word);
            check(column >= 0, -189);
            return sums[column];
        }
    }
}
