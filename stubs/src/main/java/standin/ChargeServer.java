// Stand-in server: the billing service behind the allinone charge (debit) client, over ubrpc.
package standin;

import com.baidu.gson.JsonElement;
import com.baidu.mcpack.Mcpack;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the ubrpc call {@code charge_rpc} as a {@link NsheadServer.Handler}; plain billing that
 * answers unpaid:
 *
 * <pre>
 * ChargeServer charge = new ChargeServer();
 * NsheadServer server = new NsheadServer(charge);
 * System.setProperty("ubrpc.server", "127.0.0.1:" + server.start(0));
 * charge.setBalance(userId, 2); // the next two debits of that user are accepted
 * </pre>
 *
 * The request body is the Mcpack (UTF-8) of
 * {@code {"method":"charge_rpc","params":{"req":[{"appid","userid","machineid","serialnum","chgtype","ci",..}]}}}.
 * Each item debits one from its user's balance, which is 0 until the test's own
 * {@link #setBalance} call. The reply is {@code {"result_params":{"res":{"retcode":c,"errindex":i}}}}:
 * c = 0 when every item was debited, 1 for an empty list, 4 when item i finds no balance left
 * (then nothing is debited). Any other method is answered {@code {"error":{"code","message"}}}.
 */
public class ChargeServer implements NsheadServer.Handler {

    private static final String ENCODING = "UTF-8";

    private static final Mcpack MCPACK = new Mcpack();

    private final Map<Long, Long> balances = new ConcurrentHashMap<Long, Long>();

    /** Sets how many debits the user may still make. */
    public void setBalance(long userId, long debits) {
        balances.put(userId, debits);
    }

    @Override
    public synchronized byte[] handle(byte[] head, byte[] body) throws Exception {
        JsonObject request = MCPACK.toJsonElement(ENCODING, body).getTree().getAsJsonObject();
        JsonObject reply = new JsonObject();
        if (!"charge_rpc".equals(request.get("method").getAsString())) {
            JsonObject error = new JsonObject();
            error.addProperty("code", -32601);
            error.addProperty("message", "no method " + request.get("method"));
            reply.add("error", error);
            return MCPACK.toMcpack(ENCODING, new JsonElement(reply));
        }
        JsonArray items = request.getAsJsonObject("params").getAsJsonArray("req");
        long retcode = items.size() == 0 ? 1 : 0;
        int errindex = 0;
        Map<Long, Long> left = new HashMap<Long, Long>(balances);
        for (; retcode == 0 && errindex < items.size(); errindex++) {
            long userId = items.get(errindex).getAsJsonObject().get("userid").getAsLong();
            Long balance = left.get(userId);
            if (balance == null || balance <= 0) {
                retcode = 4;
                break;
            }
            left.put(userId, balance - 1);
        }
        if (retcode == 0) {
            balances.putAll(left);
            errindex = 0;
        }
        JsonObject res = new JsonObject();
        res.addProperty("retcode", retcode);
        res.addProperty("errindex", errindex);
        JsonObject resultParams = new JsonObject();
        resultParams.add("res", res);
        reply.add("result_params", resultParams);
        return MCPACK.toMcpack(ENCODING, new JsonElement(reply));
    }
}
