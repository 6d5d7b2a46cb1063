// Stand-in server: the billing services behind the allinone cpt (freeze) and finance clients, over dresb mcpack-rpc.
package standin;

import com.baidu.rpc.server.RpcExporter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves the cpt and finance methods through {@link RpcExporter}, refusing requests without the
 * dresb user name and password headers ("Dresb-Username", "Dresb-Password"); plain billing that
 * answers unpaid:
 *
 * <pre>
 * FinanceServer finance = new FinanceServer("user", "password");
 * int port = finance.start(0); // clients call "http://127.0.0.1:" + port + any path
 * finance.setBalance(uid, 100); // a user's balance is 0 until the test sets it
 * </pre>
 *
 * Every answer is {@code {"status":s,"data":..}}, s = 0 for success:
 * <ul>
 * <li>{@code freeze(uuid, uid, {"fund":f}, appId, orderId, accountId)} moves f from the balance to
 * the order's frozen funds; status 1 when f is not positive or more than the balance.</li>
 * <li>{@code defreeze(uuid, uid, appId, orderId[, fund])} gives all (or fund) of the order's frozen
 * funds back to the balance; status 1 for an amount that is not positive or more than is frozen,
 * 2 for an order with nothing frozen. Data {@code {"freezeBalance":left frozen}}.</li>
 * <li>{@code getFreezeBalance(uid, appId, orderId)}: data {@code {"freezeBalance":f}}, status 2 for
 * an order with nothing frozen.</li>
 * <li>{@code getUserAccountInfo(uid, accountIds, p3, p4)}: data, one
 * {@code {"accountId","balance"}} per account id, each with the user's balance.</li>
 * </ul>
 */
public class FinanceServer {

    private final RpcExporter exporter = new RpcExporter(new Service());

    private final Map<Long, Double> balances = new HashMap<Long, Double>();

    /** uid/orderId -> frozen funds */
    private final Map<String, Double> frozen = new HashMap<String, Double>();

    public FinanceServer(String username, String password) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Dresb-Username", username);
        headers.put("Dresb-Password", password);
        exporter.setRequiredHeaders(headers);
    }

    /** @return the port served, a free one for 0 */
    public int start(int port) throws IOException {
        return exporter.start(port);
    }

    public void stop() {
        exporter.stop();
    }

    public synchronized void setBalance(long uid, double balance) {
        balances.put(uid, balance);
    }

    private synchronized double balance(long uid) {
        Double balance = balances.get(uid);
        return balance == null ? 0 : balance;
    }

    private static JsonObject answer(int status, Double freezeBalance) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        if (freezeBalance != null) {
            JsonObject data = new JsonObject();
            data.addProperty("freezeBalance", freezeBalance);
            answer.add("data", data);
        }
        return answer;
    }

    /** The exported methods; the test's own calls stay on the outer class. */
    private class Service {

        public JsonObject freeze(String uuid, long uid, JsonObject fund, int appId, String orderId, int accountId) {
            synchronized (FinanceServer.this) {
                double amount = fund.has("fund") ? fund.get("fund").getAsDouble() : 0;
                if (amount <= 0 || amount > balance(uid)) {
                    return answer(1, null);
                }
                balances.put(uid, balance(uid) - amount);
                Double before = frozen.get(uid + "/" + orderId);
                frozen.put(uid + "/" + orderId, (before == null ? 0 : before) + amount);
                return answer(0, null);
            }
        }

        public JsonObject defreeze(String uuid, long uid, int appId, String orderId) {
            synchronized (FinanceServer.this) {
                Double before = frozen.get(uid + "/" + orderId);
                return before == null ? answer(2, null) : defreeze(uuid, uid, appId, orderId, before);
            }
        }

        public JsonObject defreeze(String uuid, long uid, int appId, String orderId, double fund) {
            synchronized (FinanceServer.this) {
                Double before = frozen.get(uid + "/" + orderId);
                if (before == null) {
                    return answer(2, null);
                }
                if (fund <= 0 || fund > before) {
                    return answer(1, null);
                }
                balances.put(uid, balance(uid) + fund);
                if (fund == before) {
                    frozen.remove(uid + "/" + orderId);
                } else {
                    frozen.put(uid + "/" + orderId, before - fund);
                }
                return answer(0, before - fund);
            }
        }

        public JsonObject getFreezeBalance(long uid, int appId, String orderId) {
            synchronized (FinanceServer.this) {
                Double before = frozen.get(uid + "/" + orderId);
                return before == null ? answer(2, null) : answer(0, before);
            }
        }

        public JsonObject getUserAccountInfo(long uid, int[] accountIds, long p3, boolean p4) {
            JsonArray data = new JsonArray();
            for (int accountId : accountIds) {
                JsonObject account = new JsonObject();
                account.addProperty("accountId", accountId);
                account.addProperty("balance", balance(uid));
                data.add(account);
            }
            JsonObject answer = answer(0, null);
            answer.add("data", data);
            return answer;
        }
    }
}
