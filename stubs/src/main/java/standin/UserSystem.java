// Stand-in server: the user system behind the client's UserComApi.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the user system behind the client's UserComApi, to be served through
 * {@link com.baidu.rpc.server.RpcExporter} on 127.0.0.1. The test puts in users (their JSON, with
 * "id", "userType", "roleId", "userTickets", "enabled" and any of the searched names
 * "displayName", "userName", "ucName") and authorizations; the calls take their arguments at the positions the client passes them:
 * <ul>
 * <li>{@code getUserInfo(ucid)}: the user's JSON, or null;</li>
 * <li>{@code getAuthorization(paramJson)}: paramJson {"userId","appId","aderId"}; the authorization
 * JSON put for the three, else {"authorization":"NOTHING"};</li>
 * <li>{@code sendUserUpdateMessage(token, messageJson)}: recorded, see {@link #getUpdateMessages()};</li>
 * <li>{@code findKaUser(token, criteriaJson)}: the ids of the users that meet every criterion given
 * ("userIds", "userId", "roleIds", and the names as {"value","fuzzyType","ignoreCase","ignoreNull"}).</li>
 * </ul>
 */
public class UserSystem {

    private static final String[] NAMES = {"displayName", "userName", "ucName"};

    private final Map<Long, JsonObject> users = new ConcurrentSkipListMap<Long, JsonObject>();

    private final Map<String, String> authorizations = new ConcurrentHashMap<String, String>();

    private final List<String[]> updateMessages = new CopyOnWriteArrayList<String[]>();

    /** Adds or replaces the user of the JSON's "id". */
    public void putUser(String userJson) {
        JsonObject user = JsonParser.parseString(userJson).getAsJsonObject();
        users.put(user.get("id").getAsLong(), user);
    }

    public void putAuthorization(long userId, long aderId, int appId, String authorizationJson) {
        authorizations.put(userId + "." + aderId + "." + appId, authorizationJson);
    }

    /** The (token, message JSON) pairs received, in order. */
    public List<String[]> getUpdateMessages() {
        return updateMessages;
    }

    public String getUserInfo(Long ucid) {
        JsonObject user = users.get(ucid);
        return user == null ? null : user.toString();
    }

    public String getAuthorization(String paramJson) {
        JsonObject param = JsonParser.parseString(paramJson).getAsJsonObject();
        String found = authorizations.get(param.get("userId").getAsLong() + "." + param.get("aderId").getAsLong()
                + "." + param.get("appId").getAsInt());
        return found == null ? "{\"authorization\":\"NOTHING\"}" : found;
    }

    public void sendUserUpdateMessage(String token, String messageJson) {
        updateMessages.add(new String[] {token, messageJson});
    }

    public List<Long> findKaUser(String token, String criteriaJson) {
        JsonObject criteria = JsonParser.parseString(criteriaJson).getAsJsonObject();
        List<Long> found = new ArrayList<Long>();
        for (Map.Entry<Long, JsonObject> user : users.entrySet()) {
            if (in(criteria.get("userIds"), user.getKey()) && in(criteria.get("userId"), user.getKey())
                    && in(criteria.get("roleIds"), user.getValue().get("roleId").getAsLong())
                    && namesMatch(criteria, user.getValue())) {
                found.add(user.getKey());
            }
        }
        return found;
    }

    /** A missing criterion admits every value; else the value must be it or one of its elements. */
    private static boolean in(JsonElement criterion, long value) {
        if (criterion == null || criterion.isJsonNull()) {
            return true;
        }
        if (!criterion.isJsonArray()) {
            return criterion.getAsLong() == value;
        }
        for (JsonElement element : criterion.getAsJsonArray()) {
            if (element.getAsLong() == value) {
                return true;
            }
        }
        return false;
    }

    private static boolean namesMatch(JsonObject criteria, JsonObject user) {
        for (String name : NAMES) {
            JsonElement criterion = criteria.get(name);
            if (criterion == null || criterion.isJsonNull()) {
                continue;
            }
            JsonObject c = criterion.getAsJsonObject();
            JsonElement valueElement = c.get("value");
            String actual = user.has(name) && !user.get(name).isJsonNull() ? user.get(name).getAsString() : null;
            if (valueElement == null || valueElement.isJsonNull()) {
                // no value: no condition, or the name must be missing
                if (!c.get("ignoreNull").getAsBoolean() && actual != null) {
                    return false;
                }
                continue;
            }
            String value = valueElement.getAsString();
            if (actual == null) {
                return false;
            }
            if (c.get("ignoreCase").getAsBoolean()) {
                value = value.toUpperCase();
                actual = actual.toUpperCase();
            }
            String fuzzyType = c.get("fuzzyType").getAsString();
            boolean left = "LEFT_FUZZY".equals(fuzzyType) || "BOTH_FUZZY".equals(fuzzyType);
            boolean right = "RIGHT_FUZZY".equals(fuzzyType) || "BOTH_FUZZY".equals(fuzzyType);
            // LEFT_FUZZY is "%value", RIGHT_FUZZY "value%"
            if (!(left && right ? actual.contains(value) : left ? actual.endsWith(value)
                    : right ? actual.startsWith(value) : actual.equals(value))) {
                return false;
            }
        }
        return true;
    }
}
