// Part of the game server stand-in: the com.peldadex.sdk server (auth, order, pay complete, tourist paths, under /pdx/).
// It keeps the registered app, its users (channel accounts and tourists), their tokens, the
// orders and the posted logs; every reply is worked out from them.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Each path reads its parameters from the query and then from the form body, and a body value
 * replaces a query value of the same name. It answers under the instance lock, and any exception,
 * such as a missing or non-numeric userID, gives {"state":3}. Only app 20301 is registered, so a
 * request naming any other app is refused. Three sign schemes are checked. getToken and
 * pay/complete hash fixed name=value pairs with no separators, plus the key. getOrderID hashes an
 * &-joined, URL-encoded list in a fixed order, plus the key. The tourist paths and lastTimeLogin
 * hash every parameter but sign, sorted by name, plus the key. Each MD5 hex digest is compared
 * without regard to case. User ids start at 10001 and order ids at 1000001, both counted from map
 * size. Every login, lastTimeLogin included, issues a new token, so the previous token stops
 * matching. pay/complete answers plain SUCCESS or FAIL rather than JSON, and the log path stores
 * its log value and answers SUCCESS without any check.
 */
public class PeldaDexApi {
    /** Reply states besides 1 (success). */
    public static final int BAD_SIGN = 2, BAD_USER = 3, NO_TOURIST = 5, ALREADY_BOUND = 6;

    public static class User {
        public long id;
        public String appID, channelID, sid, visitorID, token;
        public boolean tourist;
    }

    public static class Order {
        public String orderID, appID, userID, productID, money, extension, channelOrderID;
        public boolean completed;
    }

    /** The app registered here: the shipped peldadex_developer_config's app id and key. */
    public final Map<String, String> appKeys = new HashMap<>();
    public final Map<Long, User> users = new HashMap<>();
    public final Map<String, Order> orders = new HashMap<>();
    public final List<String> logs = Collections.synchronizedList(new ArrayList<String>());

    PeldaDexApi(HttpServer http) {
        appKeys.put("20301", "3ebc537bda51294cc34b929b627f727d");
        handle(http, "/pdx/user/getToken", this::auth);
        handle(http, "/pdx/pay/getOrderID", this::order);
        handle(http, "/pdx/pay/complete", this::complete);
        handle(http, "/pdx/user/canTouristLogin", this::canTouristLogin);
        handle(http, "/pdx/user/touristLogin", this::touristLogin);
        handle(http, "/pdx/user/bindTouristLogin", this::bindTouristLogin);
        handle(http, "/pdx/user/lastTimeLogin", this::lastTimeLogin);
        handle(http, "/pdx/log", p -> {
            logs.add(p.get("log"));
            return "SUCCESS";
        });
    }

    interface Api {
        String reply(Map<String, String> params) throws Exception;
    }

    private void handle(HttpServer http, String path, Api api) {
        http.createContext(path, new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String reply;
                try {
                    Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
                    params.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                    synchronized (PeldaDexApi.this) {
                        reply = api.reply(params);
                    }
                } catch (Exception e) {
                    reply = state(BAD_USER);
                }
                byte[] body = reply.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
    }

    // auth: sign = md5("appID=..channelID=..extension=.." + appKey), as PeldaDexProxy.auth builds it
    private String auth(Map<String, String> p) throws Exception {
        String key = appKeys.get(p.get("appID"));
        String sign = md5("appID=" + p.get("appID") + "channelID=" + p.get("channelID") + "extension=" + p.get("extension") + key);
        if (key == null || !sign.equalsIgnoreCase(p.get("sign"))) {
            return state(BAD_SIGN);
        }
        String sid = new JSONObject(p.get("extension")).getString("sid");
        User user = channelUser(p.get("channelID"), sid);
        if (user == null) {
            user = newUser(p.get("appID"), p.get("channelID"));
            user.sid = sid;
        }
        return token(user);
    }

    // order: the sign PeldaDexProxy.generateSign builds, over the params it sends
    private String order(Map<String, String> p) throws Exception {
        User user = users.get(Long.parseLong(p.get("userID")));
        String appID = user != null ? user.appID : p.get("appID");
        String key = appKeys.get(appID);
        if (key == null) {
            return state(BAD_USER);
        }
        StringBuilder sb = new StringBuilder();
        for (String name : new String[]{"userID", "productID", "productName", "productDesc", "money", "roleID",
                "roleName", "roleLevel", "serverID", "serverName", "extension"}) {
            sb.append(name.equals("userID") ? "" : "&").append(name).append('=').append(p.get(name));
        }
        if (!p.get("notifyUrl").isEmpty()) {
            sb.append("&notifyUrl=").append(p.get("notifyUrl"));
        }
        if (p.containsKey("appID")) {
            sb.append("&appID=").append(p.get("appID")).append("&channelID=").append(p.get("channelID"));
            if (Integer.parseInt(p.get("subChannelID")) > 0) {
                sb.append("&subChannelID=").append(p.get("subChannelID"));
            }
        }
        sb.append("&channelID=").append(p.get("channelID")).append(key);
        if (!md5(URLEncoder.encode(sb.toString(), "UTF-8")).equalsIgnoreCase(p.get("sign"))) {
            return state(BAD_SIGN);
        }
        Order order = new Order();
        order.orderID = String.valueOf(1000000 + orders.size() + 1);
        order.appID = appID;
        order.userID = p.get("userID");
        order.productID = p.get("productID");
        order.money = p.get("money");
        order.extension = p.get("extension");
        orders.put(order.orderID, order);
        return ok(new JSONObject().put("orderID", order.orderID).put("extension", order.extension));
    }

    // pay complete: SUCCESS for a known order with the sign PeldaDexProxy.completePay builds
    private String complete(Map<String, String> p) throws Exception {
        Order order = orders.get(p.get("orderID"));
        String key = appKeys.get(p.get("appID"));
        String sign = md5("appID=" + p.get("appID") + "channelID=" + p.get("channelID") + "orderID=" + p.get("orderID")
                + "channelOrderID=" + p.get("channelOrderID") + "t=" + p.get("t") + key);
        if (order == null || key == null || !sign.equalsIgnoreCase(p.get("sign"))) {
            return "FAIL";
        }
        order.completed = true;
        order.channelOrderID = p.get("channelOrderID");
        return "SUCCESS";
    }

    // the tourist paths: signed over the sorted params with the app key (SignUtils.encStr)
    private String canTouristLogin(Map<String, String> p) throws Exception {
        if (!signed(p)) {
            return state(BAD_SIGN);
        }
        User tourist = touristOf(p.get("visitorID"));
        return ok(new JSONObject().put("canTouristLogin", tourist == null || tourist.tourist));
    }

    private String touristLogin(Map<String, String> p) throws Exception {
        if (!signed(p)) {
            return state(BAD_SIGN);
        }
        User user = touristOf(p.get("visitorID"));
        if (user != null && !user.tourist) {
            return state(NO_TOURIST);
        }
        if (user == null) {
            user = newUser(p.get("appID"), p.get("channelID"));
            user.visitorID = p.get("visitorID");
            user.tourist = true;
        }
        return token(user);
    }

    private String bindTouristLogin(Map<String, String> p) throws Exception {
        if (!signed(p)) {
            return state(BAD_SIGN);
        }
        User user = users.get(Long.parseLong(p.get("userID")));
        String sid = new JSONObject(p.get("extension")).getString("sid");
        if (user == null || !user.tourist) {
            return state(BAD_USER);
        }
        if (channelUser(user.channelID, sid) != null) {
            return state(ALREADY_BOUND);
        }
        user.sid = sid;
        user.tourist = false;
        return token(user);
    }

    private String lastTimeLogin(Map<String, String> p) throws Exception {
        if (!signed(p)) {
            return state(BAD_SIGN);
        }
        User user = users.get(Long.parseLong(p.get("userID")));
        if (user == null || !user.token.equals(p.get("token"))) {
            return state(BAD_USER);
        }
        return token(user);
    }

    private User channelUser(String channelID, String sid) {
        for (User u : users.values()) {
            if (channelID.equals(u.channelID) && sid.equals(u.sid)) {
                return u;
            }
        }
        return null;
    }

    private User touristOf(String visitorID) {
        for (User u : users.values()) {
            if (visitorID.equals(u.visitorID)) {
                return u;
            }
        }
        return null;
    }

    private User newUser(String appID, String channelID) {
        User user = new User();
        user.id = 10000 + users.size() + 1;
        user.appID = appID;
        user.channelID = channelID;
        users.put(user.id, user);
        return user;
    }

    /** A new token for the user, in the reply shape UToken.parseAuthResult reads. */
    private String token(User user) throws JSONException {
        user.token = UUID.randomUUID().toString().replace("-", "");
        String sid = user.sid != null ? user.sid : "";
        return ok(new JSONObject().put("userID", user.id).put("sdkUserID", sid).put("username", "pdx_" + user.id)
                .put("sdkUserName", sid).put("token", user.token).put("extension", "")
                .put("timestamp", String.valueOf(System.currentTimeMillis())).put("isTouristAccount", user.tourist));
    }

    private boolean signed(Map<String, String> p) {
        String key = appKeys.get(p.get("appID"));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equalsIgnoreCase("sign")) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return key != null && md5(sb + key).equalsIgnoreCase(p.get("sign"));
    }

    private static String ok(JSONObject data) throws JSONException {
        return new JSONObject().put("state", 1).put("data", data).toString();
    }

    private static String state(int state) {
        return "{\"state\":" + state + "}";
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
