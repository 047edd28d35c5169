// Part of the game server stand-in: the com.xiaomi.mgp.sdk server (paths of Constants.severPath, under /mgp/).
// Requests come in HttpSender's envelope {appid, timestamp, nonce, sdkVersion, data, sign}: both the
// envelope and the request in data (RSA with the server's key) are signed with the app key;
// replies are {code, desc, data} with data RSA-encrypted with the client's key, or null. Keys and
// app come from stubs/server.properties (read from the working directory). It keeps visitors,
// channel accounts, tokens and orders from the requests it gets.
package gameserver;

import com.peldadex.sdk.utils.SignUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.mgp.sdk.migamesdk.util.RSAHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

/**
 * Every path runs through handle, which checks the envelope's sign and appid, decrypts data with
 * SERVER_PRIVATE_KEY, checks the sign of the inner request, and then runs that path's answer under
 * the instance lock, so the maps and nextId change for one request at a time. A Refusal becomes
 * its own code and desc, and any other exception becomes code 1001 carrying the exception's text;
 * the HTTP status is 200 in every case. Users and orders draw from one counter that starts at
 * 100001, so a user id never equals the number in an order id within a run. All state lives in
 * memory in these maps. A token goes out of date only when it is passed to expireToken. An order
 * is paid only through markPaid, or through a validateReceipt whose purchase verifies against
 * googlePay_publicKey with SHA1withRSA. canTouristLogin answers with data null. Binding a visitor
 * drops its "0:" account key, so a later touristLogin with the same uniqueIdentify makes a new
 * visitor.
 */
public class MgpApi {
    public static final int OK = 1;
    public static final int BAD_REQUEST = 1001;
    public static final int SIGN_ERROR = 1002;
    public static final int NO_USER = 2001;
    public static final int ALREADY_BOUND = 2002;
    public static final int TOKEN_OUT_OF_DATE = 2003;
    public static final int NO_ORDER = 3001;
    public static final int RECEIPT_INVALID = 3002;

    /** Order states as queryOrder reports them; 3 is the one the SDK takes as paid. */
    public static final int ORDER_CREATED = 1;
    public static final int ORDER_PAID = 3;

    public static class User {
        public long userId;
        public int channelId;   // 0 for a visitor
        public String uid;      // channel account id, or the visitor's uniqueIdentify
        public String token;
    }

    public static class Order {
        public String orderId;
        public long userId;
        public int channelId;
        public String productId;
        public String money;
        public long createtime;
        public int state;
        public int queries;
    }

    private interface Api {
        JSONObject answer(JSONObject request) throws Exception;
    }

    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    public final Properties config = new Properties();
    public final Map<Long, User> users = new HashMap<>();
    public final Map<String, Order> orders = new HashMap<>();
    private final Map<String, User> accounts = new HashMap<>();   // "channelId:uid"
    private final Set<String> expiredTokens = new HashSet<>();
    private long nextId = 100001;

    MgpApi(HttpServer http) throws IOException {
        try (InputStream in = new FileInputStream("stubs/server.properties")) {
            config.load(in);
        }
        context(http, "user/canTouristLogin", request -> null);
        context(http, "user/touristLogin", this::touristLogin);
        context(http, "user/login", this::login);
        context(http, "user/touristBind", this::touristBind);
        context(http, "order/createOrder", this::createOrder);
        context(http, "order/queryOrder", this::queryOrder);
        context(http, "pay/googlepay/validateReceipt", this::validateReceipt);
    }

    /** Makes the token out of date: a login with it is answered 2003. */
    public synchronized void expireToken(String token) {
        expiredTokens.add(token);
    }

    /** The payment of the order has reached the server (the pay channel's notice). */
    public synchronized void markPaid(String orderId) {
        orders.get(orderId).state = ORDER_PAID;
    }

    private JSONObject touristLogin(JSONObject request) throws Exception {
        User user = account(0, request.getString("uniqueIdentify"));
        return session(user);
    }

    /** With extension: a channel login (account found or made); else the stored session's token is checked. */
    private JSONObject login(JSONObject request) throws Exception {
        int channelId = request.getInt("channelId");
        if (request.has("extension")) {
            return session(account(channelId, uid(request)));
        }
        User user = users.get(request.optLong("userId"));
        String token = request.optString("token");
        if (user == null || user.channelId != channelId || !token.equals(user.token)) {
            throw new Refusal(NO_USER, "用户不存在或token错误");
        }
        if (expiredTokens.contains(token)) {
            throw new Refusal(TOKEN_OUT_OF_DATE, "token过期");
        }
        return new JSONObject().put("appid", appid()).put("userId", user.userId).put("token", user.token);
    }

    /** Moves the visitor to the channel account, which must not exist yet. */
    private JSONObject touristBind(JSONObject request) throws Exception {
        User user = users.get(request.getLong("userId"));
        if (user == null || user.channelId != 0) {
            throw new Refusal(NO_USER, "游客不存在");
        }
        int channelId = request.getInt("channelId");
        String uid = uid(request);
        if (accounts.containsKey(channelId + ":" + uid)) {
            throw new Refusal(ALREADY_BOUND, "该账号已绑定");
        }
        accounts.remove("0:" + user.uid);
        user.channelId = channelId;
        user.uid = uid;
        accounts.put(channelId + ":" + uid, user);
        return session(user);
    }

    private JSONObject createOrder(JSONObject request) throws Exception {
        User user = users.get(request.getLong("userId"));
        if (user == null) {
            throw new Refusal(NO_USER, "用户不存在");
        }
        Order order = new Order();
        order.orderId = "MGP" + nextId++;
        order.userId = user.userId;
        order.channelId = request.getInt("channelId");
        order.productId = request.getString("productId");
        order.money = request.getString("money");
        order.createtime = System.currentTimeMillis();
        order.state = ORDER_CREATED;
        orders.put(order.orderId, order);
        return new JSONObject().put("orderId", order.orderId).put("createtime", order.createtime)
                .put("extension", request.optJSONObject("extension").toString());
    }

    private JSONObject queryOrder(JSONObject request) throws Exception {
        Order order = orders.get(request.getString("orderId"));
        if (order == null || order.userId != request.getLong("userId")) {
            throw new Refusal(NO_ORDER, "订单不存在");
        }
        order.queries++;
        return new JSONObject().put("orderId", order.orderId).put("state", order.state);
    }

    /** A Google order is paid when the purchase is signed with Google Play's key and is of its product. */
    private JSONObject validateReceipt(JSONObject request) throws Exception {
        Order order = orders.get(request.getString("orderId"));
        if (order == null) {
            throw new Refusal(NO_ORDER, "订单不存在");
        }
        String purchase = request.getString("signatureData");
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(config.getProperty("googlePay_publicKey")))));
        signature.update(purchase.getBytes(StandardCharsets.UTF_8));
        if (!signature.verify(Base64.getDecoder().decode(request.getString("signature")))
                || !order.productId.equals(new JSONObject(purchase).optString("productId"))) {
            throw new Refusal(RECEIPT_INVALID, "票据无效");
        }
        order.state = ORDER_PAID;
        return new JSONObject().put("orderId", order.orderId).put("state", order.state);
    }

    private String uid(JSONObject request) throws Refusal {
        JSONObject extension = request.optJSONObject("extension");
        String uid = extension == null ? "" : extension.optString("uid");
        if (uid.isEmpty()) {
            throw new Refusal(BAD_REQUEST, "缺少渠道账号");
        }
        return uid;
    }

    private User account(int channelId, String uid) {
        User user = accounts.get(channelId + ":" + uid);
        if (user == null) {
            user = new User();
            user.userId = nextId++;
            user.channelId = channelId;
            user.uid = uid;
            users.put(user.userId, user);
            accounts.put(channelId + ":" + uid, user);
        }
        return user;
    }

    /** A new token for each login. */
    private JSONObject session(User user) throws Exception {
        user.token = UUID.randomUUID().toString().replace("-", "");
        return new JSONObject().put("appid", appid()).put("userId", user.userId).put("token", user.token);
    }

    private long appid() {
        return Long.parseLong(config.getProperty("appid"));
    }

    private void context(HttpServer http, String path, Api api) {
        http.createContext("/mgp/" + path, exchange -> handle(exchange, api));
    }

    private void handle(HttpExchange exchange, Api api) throws IOException {
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", OK);
        reply.put("desc", "");
        reply.put("data", JSONObject.NULL);
        try {
            JSONObject envelope = new JSONObject(read(exchange.getRequestBody()));
            checkSign(envelope);
            if (envelope.getLong("appid") != appid()) {
                throw new Refusal(BAD_REQUEST, "应用不存在");
            }
            JSONObject request = new JSONObject(RSAHelper.decryptByPrivateKey(envelope.getString("data"),
                    config.getProperty("SERVER_PRIVATE_KEY")));
            checkSign(request);
            JSONObject data;
            synchronized (this) {
                data = api.answer(request);
            }
            if (data != null) {
                reply.put("data", RSAHelper.encryptByPublicKey(data.toString(), config.getProperty("CLIENT_PUBLIC_KEY")));
            }
        } catch (Refusal refusal) {
            reply.put("code", refusal.code);
            reply.put("desc", refusal.getMessage());
        } catch (Exception e) {
            reply.put("code", BAD_REQUEST);
            reply.put("desc", "请求错误: " + e);
        }
        byte[] body = new JSONObject(reply).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void checkSign(JSONObject json) throws Refusal {
        Map<String, String> fields = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            fields.put(key, String.valueOf(json.opt(key)));
        }
        if (!SignUtils.isSignOk(fields, config.getProperty("appkey"), json.optString("sign", null))) {
            throw new Refusal(SIGN_ERROR, "签名错误");
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
