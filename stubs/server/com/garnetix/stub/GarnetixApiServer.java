package com.garnetix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server replacement for the Garnetix API server (the real one cannot be reached here).
 * Mounted under /api/; it decodes the SDK's signed, AES-encrypted requests and keeps real state in memory:
 * accounts, login tokens, third platform bindings, game roles, orders and the reported pingbacks.
 */
public final class GarnetixApiServer implements HttpHandler {
    private static final String AES_KEY = "GarnetixSdkAes16";
    private static final List<String> ROUTES = Arrays.asList("pingback/open", "pingback/error_report",
            "pingback/install_referrer", "usercenter/guest_login", "usercenter/login", "usercenter/guest_upgrade",
            "usercenter/bind_email", "usercenter/set_game_info", "usercenter/get_additional_userinfos",
            "usercenter/third_platform_login", "pay/create_order", "pay/update_order");

    private final Map<String, String> appKeys = new HashMap<String, String>();
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, String> tpUserIds = new HashMap<String, String>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    private final List<JSONObject> opens = new ArrayList<JSONObject>();
    private final List<JSONObject> errorReports = new ArrayList<JSONObject>();
    private final List<JSONObject> installReferrers = new ArrayList<JSONObject>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 100001;
    private int nextTpUserId = 1;
    private int nextOrderId = 1;

    private static final class Account {
        String userId, username, passwordMd5, email = "", displayName, userType, loginToken, currency, region;
        final Map<String, String> bindings = new LinkedHashMap<String, String>();
        final JSONArray gameInfos = new JSONArray();
    }

    /** Thrown by a route to answer with an error code. */
    private static final class Ret extends Exception {
        final int code;

        Ret(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    public GarnetixApiServer(String appId, String appKey) {
        appKeys.put(appId, appKey);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String route = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
        if (route.startsWith("/")) {
            route = route.substring(1);
        }
        if (!ROUTES.contains(route)) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body;
        try {
            JSONObject reply = new JSONObject();
            try {
                JSONObject data = answer(route, decode(readForm(ex).get("a")));
                reply.put("ret", 0);
                if (data != null) {
                    reply.put("data", data);
                }
            } catch (Ret r) {
                reply.put("ret", r.code);
            }
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) != -1; ) {
                buf.write(b, 0, n);
            }
        }
        String form = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            form = form.isEmpty() ? query : form + "&" + query;
        }
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && !map.containsKey(pair.substring(0, eq))) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** Decrypts and checks the `a` value; gives the params JSON object. */
    private JSONObject decode(String a) throws Ret {
        if (a == null) {
            throw new Ret(-5);
        }
        try {
            JSONObject envelope;
            if (a.trim().startsWith("{")) {
                envelope = new JSONObject(a);
            } else {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
                byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(a));
                envelope = new JSONObject(new String(plain, StandardCharsets.UTF_8));
            }
            String data = envelope.getString("data");
            String signed;
            JSONObject params;
            if (data.trim().startsWith("{")) {
                params = new JSONObject(data);
                signed = URLEncoder.encode(data, "UTF-8");
            } else {
                params = new JSONObject(URLDecoder.decode(data, "UTF-8"));
                signed = data;
            }
            String appKey = appKeys.get(params.optString("app_id"));
            if (appKey == null) {
                throw new Ret(-6);
            }
            if (!md5(signed + appKey).equalsIgnoreCase(envelope.optString("sign"))) {
                throw new Ret(-5);
            }
            return params;
        } catch (Ret r) {
            throw r;
        } catch (Exception e) {
            throw new Ret(-5);
        }
    }

    private synchronized JSONObject answer(String route, JSONObject p) throws Ret, JSONException {
        switch (route) {
            case "pingback/open":
                opens.add(p);
                return null;
            case "pingback/error_report":
                errorReports.add(p);
                return null;
            case "pingback/install_referrer":
                installReferrers.add(p);
                return null;
            case "usercenter/guest_login": {
                Account a = create("garnetix_guest", p.optString("lang"));
                a.username = "guest" + a.userId;
                a.displayName = a.username;
                String password = randomHex(4);
                a.passwordMd5 = md5(password);
                return session(a).put("username", a.username).put("password", password);
            }
            case "usercenter/login": {
                Account a = byCredentials(p);
                a.loginToken = randomHex(16);
                return session(a).put("user_type", a.userType).put("binding_arr", bindingArr(a));
            }
            case "usercenter/guest_upgrade": {
                Account a = byToken(p);
                String username = p.optString("username");
                String email = p.optString("email");
                if (!"garnetix_guest".equals(a.userType)) {
                    throw new Ret(-8001);
                }
                for (Account other : accounts.values()) {
                    if (other != a && username.equals(other.username)) {
                        throw new Ret(-107);
                    }
                    if (other != a && !email.isEmpty() && email.equals(other.email)) {
                        throw new Ret(-117);
                    }
                }
                a.username = username;
                a.passwordMd5 = md5(p.optString("password"));
                a.email = email;
                a.userType = "garnetix";
                a.displayName = username;
                a.loginToken = randomHex(16);
                return session(a).put("binding_arr", bindingArr(a));
            }
            case "usercenter/bind_email": {
                Account a = byCredentials(p);
                String email = p.optString("email");
                if (!email.contains("@")) {
                    throw new Ret(-116);
                }
                if (!a.email.isEmpty()) {
                    throw new Ret(-120);
                }
                for (Account other : accounts.values()) {
                    if (email.equals(other.email)) {
                        throw new Ret(-117);
                    }
                }
                a.email = email;
                return null;
            }
            case "usercenter/set_game_info": {
                Account a = byId(p.optString("user_id"));
                a.gameInfos.put(new JSONObject().put("game_user_name", p.optString("game_user_name"))
                        .put("game_user_id", p.optString("game_user_id"))
                        .put("game_server_id", p.optString("game_server_id")));
                return null;
            }
            case "usercenter/get_additional_userinfos": {
                Account a = byId(p.optString("user_id"));
                return new JSONObject().put("currency", a.currency).put("region", a.region);
            }
            case "usercenter/third_platform_login":
                return thirdPlatformLogin(p);
            case "pay/create_order": {
                Account a = byToken(p);
                String id = "GX" + nextOrderId++;
                JSONObject order = new JSONObject(p.toString());
                order.remove("login_token");
                order.put("garnetix_order_id", id).put("user_id", a.userId).put("status", "created");
                orders.put(id, order);
                return new JSONObject().put("garnetix_order_id", id);
            }
            case "pay/update_order": {
                Account a = byToken(p);
                JSONObject order = orders.get(p.optString("garnetix_order_id"));
                if (order == null || !a.userId.equals(order.optString("user_id"))) {
                    throw new Ret(-19032);
                }
                if (p.optString("purchase_token").isEmpty()
                        || !p.optString("product_id").equals(order.optString("product_id"))) {
                    throw new Ret(-19033);
                }
                order.put("status", "paid").put("purchase_token", p.optString("purchase_token"));
                return new JSONObject().put("garnetix_order_id", order.getString("garnetix_order_id"))
                        .put("currency", order.optString("currency")).put("amount", order.optString("amount"));
            }
            default:
                throw new IllegalArgumentException(route);
        }
    }

    private JSONObject thirdPlatformLogin(JSONObject p) throws Ret, JSONException {
        String tpName = p.optString("tp_name");
        String tpToken = p.optString("tp_token");
        if (tpToken.isEmpty()) {
            throw new Ret(-28001);
        }
        String tpUserId = tpUserIds.get(tpToken);
        if (tpUserId == null) {
            tpUserId = String.valueOf(1000000000L + nextTpUserId++);
            tpUserIds.put(tpToken, tpUserId);
        }
        Account bound = null;
        for (Account a : accounts.values()) {
            if (tpUserId.equals(a.bindings.get(tpName))) {
                bound = a;
            }
        }
        Account a;
        if ("1".equals(p.optString("is_bind"))) {
            a = byToken(p);
            if (bound != null && bound != a) {
                throw new Ret(-28003);
            }
        } else if (bound != null) {
            a = bound;
        } else {
            a = create(tpName, p.optString("lang"));
            a.displayName = tpName + " user";
        }
        a.bindings.put(tpName, tpUserId);
        a.loginToken = randomHex(16);
        return session(a).put("tp_name", tpName).put("tp_user_id", tpUserId);
    }

    private Account create(String userType, String lang) {
        Account a = new Account();
        a.userId = String.valueOf(nextUserId++);
        a.userType = userType;
        a.loginToken = randomHex(16);
        String[] place = regionOf(lang);
        a.currency = place[0];
        a.region = place[1];
        accounts.put(a.userId, a);
        return a;
    }

    private static String[] regionOf(String lang) {
        switch (lang == null ? "" : lang) {
            case "de": return new String[] {"EUR", "DE"};
            case "fr": return new String[] {"EUR", "FR"};
            case "ja": return new String[] {"JPY", "JP"};
            case "zh": return new String[] {"CNY", "CN"};
            default: return new String[] {"USD", "US"};
        }
    }

    private Account byId(String userId) throws Ret {
        Account a = accounts.get(userId);
        if (a == null) {
            throw new Ret(-5);
        }
        return a;
    }

    private Account byToken(JSONObject p) throws Ret {
        Account a = accounts.get(p.optString("user_id"));
        if (a == null || !a.loginToken.equals(p.optString("login_token"))) {
            throw new Ret(-16);
        }
        return a;
    }

    private Account byCredentials(JSONObject p) throws Ret {
        String username = p.optString("username");
        for (Account a : accounts.values()) {
            if (username.equals(a.username) && a.passwordMd5.equalsIgnoreCase(p.optString("password"))) {
                return a;
            }
        }
        throw new Ret(-104);
    }

    private static JSONObject session(Account a) throws JSONException {
        return new JSONObject().put("user_id", a.userId).put("display_name", a.displayName)
                .put("login_token", a.loginToken);
    }

    private static JSONArray bindingArr(Account a) throws JSONException {
        JSONArray arr = new JSONArray();
        for (Map.Entry<String, String> e : a.bindings.entrySet()) {
            arr.put(new JSONObject().put("tp_name", e.getKey()).put("tp_user_id", e.getValue()));
        }
        return arr;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- inspection for tests ----

    public synchronized int accountCount() {
        return accounts.size();
    }

    /** A copy of the account, or null when there is none. */
    public synchronized JSONObject account(String userId) {
        Account a = accounts.get(userId);
        if (a == null) {
            return null;
        }
        try {
            return session(a).put("username", a.username).put("user_type", a.userType).put("email", a.email)
                    .put("currency", a.currency).put("region", a.region)
                    .put("game_infos", new JSONArray(a.gameInfos.toString()))
                    .put("bindings", new JSONObject(a.bindings));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy of the order, or null when there is none. */
    public synchronized JSONObject order(String id) {
        JSONObject o = orders.get(id);
        try {
            return o == null ? null : new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized List<JSONObject> opens() {
        return new ArrayList<JSONObject>(opens);
    }

    public synchronized List<JSONObject> errorReports() {
        return new ArrayList<JSONObject>(errorReports);
    }

    public synchronized List<JSONObject> installReferrers() {
        return new ArrayList<JSONObject>(installReferrers);
    }

    public synchronized void setRegion(String userId, String currency, String region) {
        Account a = accounts.get(userId);
        a.currency = currency;
        a.region = region;
    }

    /** True when md5 of the user's current login token is the given value. */
    public synchronized boolean checkToken(String userId, String md5OfLoginToken) {
        Account a = accounts.get(userId);
        return a != null && md5(a.loginToken).equalsIgnoreCase(md5OfLoginToken);
    }
}
