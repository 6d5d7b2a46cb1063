// Stand-in for the audit unit behind the client's AuditComApi, which forwards content audits to
// Taishan SAP and review requests to Aka.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The audit unit, to be served through {@link com.baidu.rpc.server.RpcExporter}. It reads the
 * arguments by position as the client passes them: (token, request JSON[, flag]). Taishan SAP audit
 * requests and task deletions are recorded as received ({@link #getRequests()}); an Aka review is
 * answered at once by the rules the test added: an entry breaks a rule when its text contains one
 * of the rule's words.
 */
public class AuditUnit {

    private static final String[] REVIEWED_KINDS = {"users", "keywords", "materials", "urls", "displayUrls"};

    /**
     * One audit request as received; flag is null for the calls that take none.
     */
    public static class Request {
        public final String method;
        public final String token;
        public final JsonObject json;
        public final Boolean flag;

        Request(String method, String token, String json, Boolean flag) {
            this.method = method;
            this.token = token;
            this.json = JsonParser.parseString(json).getAsJsonObject();
            this.flag = flag;
        }
    }

    private final List<Request> requests = new CopyOnWriteArrayList<Request>();

    private final Map<String, List<String>> rules = new LinkedHashMap<String, List<String>>();

    public List<Request> getRequests() {
        return new ArrayList<Request>(requests);
    }

    public synchronized void addRule(String rule, String... words) {
        rules.put(rule, Arrays.asList(words));
    }

    public void sendTiebaMaterialAuditRequestToTaishanSap(String token, String json) {
        requests.add(new Request("sendTiebaMaterialAuditRequestToTaishanSap", token, json, null));
    }

    public void sendTiebaQualificationAuditRequestToTaishanSap(String token, String json) {
        requests.add(new Request("sendTiebaQualificationAuditRequestToTaishanSap", token, json, null));
    }

    public void sendBrandStartKeywordAndMaterialAuditRequestToTaishanSap(String token, String json,
            boolean shouldAuditKeyword) {
        requests.add(new Request("sendBrandStartKeywordAndMaterialAuditRequestToTaishanSap", token, json,
                shouldAuditKeyword));
    }

    public void sendWendaMaterialAuditRequestToTaishanSap(String token, String json) {
        requests.add(new Request("sendWendaMaterialAuditRequestToTaishanSap", token, json, null));
    }

    public void sendWendaLogoAuditRequestToTaishanSap(String token, String json) {
        requests.add(new Request("sendWendaLogoAuditRequestToTaishanSap", token, json, null));
    }

    public void deleteWendaLogoAuditRequestToTaishanSap(String token, String json) {
        requests.add(new Request("deleteWendaLogoAuditRequestToTaishanSap", token, json, null));
    }

    public void deleteWendaMaterialAuditRequestToTaishanSap(String token, String json) {
        requests.add(new Request("deleteWendaMaterialAuditRequestToTaishanSap", token, json, null));
    }

    /**
     * Answers {"users":[R],"keywords":[R],...} with one R = {"pass","brokenRules","reason"} per
     * entry of each list in the request.
     */
    public synchronized String sendReviewRequestToAka(String token, String json) {
        JsonObject request = JsonParser.parseString(json).getAsJsonObject();
        JsonObject response = new JsonObject();
        for (String kind : REVIEWED_KINDS) {
            if (request.has(kind) && request.get(kind).isJsonArray()) {
                JsonArray results = new JsonArray();
                for (JsonElement entry : request.getAsJsonArray(kind)) {
                    results.add(review(entry.isJsonPrimitive() ? entry.getAsString() : entry.toString()));
                }
                response.add(kind, results);
            }
        }
        return response.toString();
    }

    private JsonObject review(String text) {
        JsonArray brokenRules = new JsonArray();
        StringBuilder reason = new StringBuilder();
        for (Map.Entry<String, List<String>> rule : rules.entrySet()) {
            for (String word : rule.getValue()) {
                if (text.contains(word)) {
                    brokenRules.add(rule.getKey());
                    reason.append(reason.length() == 0 ? "" : "; ").append(rule.getKey()).append(": ").append(word);
                    break;
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("pass", brokenRules.size() == 0);
        result.add("brokenRules", brokenRules);
        if (reason.length() > 0) {
            result.addProperty("reason", reason.toString());
        }
        return result;
    }
}
