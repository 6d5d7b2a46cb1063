// Stand-in for the contract-line service behind the client's ContractLineInternalApi.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The contract-line service, to be served through {@link com.baidu.rpc.server.RpcExporter}: answers
 * the brief contract lines of a user from the contract lines the test added.
 */
public class ContractLineService {

    private final List<JsonObject> contractLines = new CopyOnWriteArrayList<JsonObject>();

    /**
     * Adds a contract line as JSON: contractLineId, aderId, productLine, the users who may see it
     * (agencyId, agencyCustomerManagerId, accountManagerId) and isDeleted (false when absent).
     */
    public void addContractLine(String json) {
        JsonObject contractLine = JsonParser.parseString(json).getAsJsonObject();
        if (!contractLine.has("isDeleted")) {
            contractLine.addProperty("isDeleted", false);
        }
        contractLines.add(contractLine);
    }

    /**
     * Arguments by position as the client passes them: (token, criteria). Answers
     * [{contractLineId, aderId, productLine}] of the contract lines that meet every criterion
     * given: each id and isDeleted equal, productLine among productLines.
     */
    public JsonArray getContractLineBriefInfosByUser(String token, JsonObject criteria) {
        JsonArray briefs = new JsonArray();
        for (JsonObject contractLine : contractLines) {
            if (meets(contractLine, criteria)) {
                JsonObject brief = new JsonObject();
                brief.add("contractLineId", contractLine.get("contractLineId"));
                brief.add("aderId", contractLine.get("aderId"));
                brief.add("productLine", contractLine.get("productLine"));
                briefs.add(brief);
            }
        }
        return briefs;
    }

    private static boolean meets(JsonObject contractLine, JsonObject criteria) {
        for (Map.Entry<String, JsonElement> criterion : criteria.entrySet()) {
            boolean met = "productLines".equals(criterion.getKey())
                    ? criterion.getValue().getAsJsonArray().contains(contractLine.get("productLine"))
                    : criterion.getValue().equals(contractLine.get(criterion.getKey()));
            if (!met) {
                return false;
            }
        }
        return true;
    }
}
