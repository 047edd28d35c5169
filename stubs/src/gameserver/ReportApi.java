// Part of the game server stand-in: the report server (GET/POST reports and the upload policy, under /report/).
// /report/get takes ParamsUtil's GET query, /report/post a JSON array of ParamsUtil's POST bodies; a
// report whose sign checks out is kept (its data decoded) in gets / posts, others are counted in
// rejected. /report/upload_policy answers {"errCode":..,"rules":..} from what setPolicy stored.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReportApi {
    /** The secret ParamsUtil signs with. */
    static final String APP_SECRET = "YOUR_APP_SECRET";
    private static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"?([^\",}]*)\"?");

    /** Decoded data of the GET reports received with a good sign, in arrival order. */
    public final List<String> gets = new CopyOnWriteArrayList<>();
    /** Decoded data of the POST reports received with a good sign, in arrival order. */
    public final List<String> posts = new CopyOnWriteArrayList<>();
    /** Reports refused for a missing or wrong sign. */
    public volatile int rejected;

    private volatile int policyCode = 200;
    private volatile String policyRules;

    ReportApi(HttpServer http) {
        http.createContext("/report/get", ex -> {
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : (raw == null ? "" : raw).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            reply(ex, keep(q, gets) ? 200 : 403);
        });
        http.createContext("/report/post", ex -> {
            boolean ok = true;
            Matcher objects = OBJECT.matcher(read(ex.getRequestBody()));
            while (objects.find()) {
                Map<String, String> fields = new HashMap<>();
                Matcher f = FIELD.matcher(objects.group());
                while (f.find()) {
                    fields.put(f.group(1), f.group(2));
                }
                ok &= keep(fields, posts);
            }
            reply(ex, ok ? 200 : 403);
        });
        http.createContext("/report/upload_policy", ex -> {
            String rules = policyRules;
            send(ex, 200, "{\"errCode\":" + policyCode + (rules == null ? "" : ",\"rules\":" + rules) + "}");
        });
    }

    /** The upload policy served from now on: its errCode and its rules (a JSON array, or null for none). */
    public void setPolicy(int errCode, String rulesJson) {
        policyCode = errCode;
        policyRules = rulesJson;
    }

    private boolean keep(Map<String, String> p, List<String> into) {
        String data = p.get("data");
        String sign = "data=" + data + "&dIndex=" + p.get("dIndex") + "&dProcTag" + p.get("dProcTag")
                + "&fromApp=" + p.get("fromApp") + "&ts=" + p.get("ts") + APP_SECRET;
        if (data == null || !md5(sign).equals(p.get("sign"))) {
            rejected++;
            return false;
        }
        into.add(new String(Base64.getUrlDecoder().decode(data), StandardCharsets.UTF_8));
        return true;
    }

    private static void reply(HttpExchange ex, int code) throws IOException {
        send(ex, code, "{\"errCode\":" + code + "}");
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
