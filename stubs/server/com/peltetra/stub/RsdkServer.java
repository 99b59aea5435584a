package com.peltetra.stub;

import com.garnetix.stub.GarnetixApiServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server replacement for the RSDK server (the real one cannot be reached here), mounted under
 * /rsdk/rayapi/index.php/ on the stub HTTPS server. It keeps real state in memory:
 * - rsdklogin: takes the plug-in's login request (JSON: r_sdkserver_name, r_pid = Garnetix user id,
 *   r_token = MD5 of that user's login token, r_userType, ...), checks the token against the Garnetix
 *   API server replacement and confirms the login: one pid per Garnetix user and server name, prefix
 *   "<server name>_", user type "" for a guest account else the r_userType sent, a new token.
 * - order/<server name>: makes and keeps an order id for the payment request it is sent (JSON: r_pid,
 *   r_amount, r_product_id, ...), when r_pid is a confirmed login on that server.
 * Answers are JSON: {"code":0,"data":{...}}, or {"code":1,"msg":...} when refused.
 */
public final class RsdkServer implements HttpHandler {
    private final GarnetixApiServer garnetix;
    private final Map<String, String> pids = new HashMap<String, String>();
    private final Map<String, JSONObject> logins = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    private final SecureRandom random = new SecureRandom();
    private int nextPid = 300001;
    private int nextOrderId = 1;

    public RsdkServer(GarnetixApiServer garnetix) {
        this.garnetix = garnetix;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String route = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
        byte[] body;
        try {
            JSONObject request = new JSONObject(read(ex));
            JSONObject reply;
            if (route.equals("rsdklogin")) {
                reply = confirmLogin(request);
            } else if (route.startsWith("order/")) {
                reply = makeOrder(route.substring("order/".length()), request);
            } else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            ex.sendResponseHeaders(400, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String read(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) != -1; ) {
                buf.write(b, 0, n);
            }
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private synchronized JSONObject confirmLogin(JSONObject p) throws JSONException {
        String userId = p.optString("r_pid");
        String serverName = p.optString("r_sdkserver_name");
        if (!garnetix.checkToken(userId, p.optString("r_token"))) {
            return refuse("token refused");
        }
        String key = serverName + "/" + userId;
        String pid = pids.get(key);
        if (pid == null) {
            pid = String.valueOf(nextPid++);
            pids.put(key, pid);
        }
        boolean guest = "garnetix_guest".equals(garnetix.account(userId).optString("user_type"));
        JSONObject data = new JSONObject().put("pid", pid).put("pid_prefix", serverName + "_")
                .put("user_type", guest ? "" : p.optString("r_userType")).put("token", randomHex(16));
        logins.put(pid, new JSONObject(data.toString()).put("garnetix_user_id", userId)
                .put("server_name", serverName));
        return new JSONObject().put("code", 0).put("data", data);
    }

    private synchronized JSONObject makeOrder(String serverName, JSONObject p) throws JSONException {
        JSONObject login = logins.get(p.optString("r_pid"));
        if (login == null || !serverName.equals(login.getString("server_name"))) {
            return refuse("not logged in");
        }
        String orderId = serverName + "-" + nextOrderId++;
        orders.put(orderId, new JSONObject(p.toString()).put("order_id", orderId).put("server_name", serverName));
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("order_id", orderId));
    }

    private static JSONObject refuse(String msg) throws JSONException {
        return new JSONObject().put("code", 1).put("msg", msg);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    // ---- inspection for tests ----

    /** A copy of the confirmed login of that pid (with garnetix_user_id and server_name), or null. */
    public synchronized JSONObject login(String pid) {
        JSONObject l = logins.get(pid);
        try {
            return l == null ? null : new JSONObject(l.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies of the orders, oldest first. */
    public synchronized List<JSONObject> orders() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        try {
            for (JSONObject o : orders.values()) {
                list.add(new JSONObject(o.toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }
}
