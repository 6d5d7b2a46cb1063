// Stand-in server: the maker's pv prediction service, which forecasts the page views of search queries.
package standin;

import com.baidu.mcpack.Mcpack;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers pv prediction requests as the {@link NsheadServer.Handler} of an {@link NsheadServer},
 * forecasting from a small daily history per query that the test gives:
 *
 * <pre>
 * PvPredictHandler pv = new PvPredictHandler("GBK");
 * pv.setHistory("flowers", 10, 20, 30); // the page views of the last days
 * int port = new NsheadServer(pv).start(0);
 * </pre>
 *
 * The request is the Mcpack of {@code {start_time:{year, month (from 1), day}, query:[1..1000
 * queries], gran (2 day, 3 month, 4 week, 5 quarter), forward_num (1..12), channel (>= 0),
 * areas:{pid (0..40), cid (>= 0)}}}. The reply is the Mcpack of {@code {status:0, res_item:[{query,
 * pv:[...]}]}}: per query, forward_num periods of the granularity from the start day on, each the
 * mean of the query's daily history (0 without one) times the days of the period, rounded. A request
 * that is malformed or out of these ranges gets {@code {status:1, res_item:[]}}.
 */
public class PvPredictHandler implements NsheadServer.Handler {

    private static final Mcpack MCPACK = new Mcpack();

    private final String encoding;

    private final Map<String, int[]> histories = new ConcurrentHashMap<String, int[]>();

    /**
     * @param encoding the charset of the Mcpack text
     */
    public PvPredictHandler(String encoding) {
        this.encoding = encoding;
    }

    public void setHistory(String query, int... dailyPv) {
        histories.put(query, dailyPv);
    }

    @Override
    public byte[] handle(byte[] head, byte[] body) throws Exception {
        JsonObject request = MCPACK.toJsonElement(encoding, body).getTree().getAsJsonObject();
        JsonObject reply = new JsonObject();
        JsonArray items = new JsonArray();
        try {
            items = forecast(request);
            reply.addProperty("status", 0);
        } catch (RuntimeException e) {
            reply.addProperty("status", 1);
        }
        reply.add("res_item", items);
        return MCPACK.toMcpack(encoding, new com.baidu.gson.JsonElement(reply));
    }

    /**
     * @throws RuntimeException for a malformed request
     */
    private JsonArray forecast(JsonObject request) {
        JsonObject time = request.getAsJsonObject("start_time");
        LocalDate start = LocalDate.of(time.get("year").getAsInt(), time.get("month").getAsInt(),
                time.get("day").getAsInt());
        int gran = request.get("gran").getAsInt();
        int forwardNum = request.get("forward_num").getAsInt();
        JsonArray queries = request.getAsJsonArray("query");
        JsonObject areas = request.getAsJsonObject("areas");
        if (gran < 2 || gran > 5 || forwardNum < 1 || forwardNum > 12 || queries.size() < 1 || queries.size() > 1000
                || request.get("channel").getAsInt() < 0 || areas != null && (areas.get("pid").getAsInt() < 0
                        || areas.get("pid").getAsInt() > 40 || areas.get("cid").getAsInt() < 0)) {
            throw new IllegalArgumentException("out of range");
        }
        Period period = gran == 2 ? Period.ofDays(1) : gran == 3 ? Period.ofMonths(1) : gran == 4 ? Period.ofWeeks(1)
                : Period.ofMonths(3);
        JsonArray items = new JsonArray();
        for (JsonElement query : queries) {
            int[] history = histories.get(query.getAsString());
            double mean = 0;
            if (history != null && history.length > 0) {
                for (int pv : history) {
                    mean += pv;
                }
                mean /= history.length;
            }
            JsonArray pvs = new JsonArray();
            for (int i = 0; i < forwardNum; i++) {
                long days = ChronoUnit.DAYS.between(start.plus(period.multipliedBy(i)),
                        start.plus(period.multipliedBy(i + 1)));
                pvs.add(Math.round(mean * days));
            }
            JsonObject item = new JsonObject();
            item.addProperty("query", query.getAsString());
            item.add("pv", pvs);
            items.add(item);
        }
        return items;
    }
}
