/*
 * Stand-in for the 4G module's cloud API (m/mifan/module4/ui/profile/Api.kt) and for the Aliyun OSS
 * bucket its upload token names, on loopback. It keeps accounts with their passwords, the Bearer
 * tokens it issues, each account's devices and monitor events, the push terminals and the uploaded
 * objects, and answers from them; it logs each request's path and query. Errors are HTTP 400 with
 * an ApiResult body, an unknown token 401.
 * Start: mvn -q exec:java -Dexec.mainClass=standin.CloudServer -Dexec.args="8088"
 * then run the app with -Dapi.host=http://127.0.0.1:8088/
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudServer {

    public static class Account {
        public int id;
        public String login, password, displayName = "", country = "", email = "", avatar = "", phone = "";
        public int companyId, sex;
        public final List<Map<String, Object>> devices = new ArrayList<>();
        public final List<Map<String, Object>> events = new ArrayList<>();
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    /** push terminal uuid -> login name ("" for a tourist) */
    public final Map<String, String> terminals = new ConcurrentHashMap<>();
    /** uploaded objects, "bucket/key" -> bytes */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    public final List<String> log = new CopyOnWriteArrayList<>();
    private final Map<String, String> stsTokens = new HashMap<>();
    private int nextId = 1;

    public CloudServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                reply(ex, 500, "{}");
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The password that the app derives for a third-party account on the given day. */
    public static String thirdPartyPassword(String login, Date day) throws Exception {
        String b64 = Base64.getEncoder().encodeToString(
                (login + "-" + new SimpleDateFormat("yyyy/M/dd").format(day)).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(b64.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private synchronized void handle(HttpExchange ex) throws Exception {
        log.add(ex.getRequestURI().toString());
        String path = ex.getRequestURI().getPath();
        if (ex.getRequestURI().getScheme() == null && ex.getRequestURI().getAuthority() != null) { // "//key": OSS at an IP endpoint
            path = "/" + ex.getRequestURI().getAuthority() + path;
        }
        String method = ex.getRequestMethod();
        byte[] body = readAll(ex.getRequestBody());
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host != null && host.contains(".127.0.0.1")) { // OSS virtual-host style: bucket.127.0.0.1
            path = "/" + host.substring(0, host.indexOf('.')) + path;
        }
        if (!path.startsWith("/api/")) {
            oss(ex, method, path.substring(1), body);
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Account me = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
        String text = new String(body, StandardCharsets.UTF_8);
        Map<String, Object> json = text.startsWith("{")
                ? gson.fromJson(text, new TypeToken<Map<String, Object>>() {}.getType()) : new HashMap<>();
        Map<String, String> form = parseForm(text);
        if (path.equals("/api/account/register")) {
            String email = str(json.get("email"));
            if (email.isEmpty() || accounts.containsKey(email)) { result(ex, 400, "Account exists"); return; }
            Account a = newAccount(email, str(json.get("password")));
            a.email = email;
            a.displayName = str(json.get("displayname"));
            result(ex, 200, "Success");
        } else if (path.equals("/api/login/oauth/authorize")) {
            Account a = accounts.get(form.get("username"));
            if (!"password".equals(form.get("grant_type")) || a == null || !a.password.equals(form.get("password"))) {
                reply(ex, 400, "{\"error\":\"invalid_grant\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, a);
            reply(ex, 200, gson.toJson(Map.of("id", String.valueOf(a.id), "access_token", token)));
        } else if (path.equals("/api/thirdparty/register")) {
            String login = str(json.get("loginname"));
            if (login.isEmpty()) { result(ex, 400, "No login name"); return; }
            Account a = accounts.get(login);
            if (a == null) a = newAccount(login, "");
            a.password = thirdPartyPassword(login, new Date());
            a.displayName = str(json.get("displayname"));
            a.avatar = str(json.get("avatar"));
            reply(ex, 200, gson.toJson(Map.of("login_name", login)));
        } else if (path.equals("/api/terminal/sync")) {
            terminals.put(form.getOrDefault("uuid", ""), "");
            reply(ex, 200, "ok");
        } else if (path.equals("/api/device/push/message")) { // a camera reports an event: form mid, fileName
            for (Account a : accounts.values()) {
                for (Map<String, Object> d : a.devices) {
                    if (d.get("mid").equals(form.get("mid"))) {
                        a.events.add(0, event(form.get("fileName"), d));
                    }
                }
            }
            result(ex, 200, "Success");
        } else if (me == null) {
            reply(ex, 401, "{\"error\":\"unauthorized\"}");
        } else {
            signedIn(ex, me, method, path, json, form);
        }
    }

    private void signedIn(HttpExchange ex, Account me, String method, String path,
                          Map<String, Object> json, Map<String, String> form) throws IOException {
        if (path.equals("/api/account/info")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("login_name", me.login);
            m.put("display_name", me.displayName);
            m.put("country", me.country);
            m.put("company_id", me.companyId);
            m.put("email", me.email);
            m.put("avatar", me.avatar);
            m.put("sex", me.sex);
            m.put("phone_number", me.phone);
            reply(ex, 200, gson.toJson(m));
        } else if (path.equals("/api/account/prefect")) {
            me.displayName = str(json.get("displayname"));
            me.country = str(json.get("country"));
            me.avatar = str(json.get("avatar"));
            me.sex = num(json.get("sex"));
            me.companyId = num(json.get("companyid"));
            result(ex, 200, "Success");
        } else if (path.equals("/api/aliyun/uptoken")) {
            String sts = UUID.randomUUID().toString();
            stsTokens.put(sts, me.login);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("key", "avatar/" + me.id + "/" + str(json.get("key")));
            m.put("security_token", sts);
            m.put("access_key", "STS." + me.id);
            m.put("access_secret", UUID.randomUUID().toString());
            m.put("endpoint", "http://127.0.0.1:" + server.getAddress().getPort());
            m.put("bucket", "avatars");
            reply(ex, 200, gson.toJson(m));
        } else if (path.equals("/api/terminal/auth/sync")) {
            terminals.put(form.getOrDefault("uuid", ""), me.login);
            reply(ex, 200, "ok");
        } else if (path.equals("/api/device/create")) {
            String mid = str(json.get("mid"));
            for (Map<String, Object> d : me.devices) {
                if (d.get("mid").equals(mid)) { result(ex, 400, "Device exists"); return; }
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("deviceId", nextId++);
            d.put("deviceType", num(json.get("deviceType")));
            d.put("name", str(json.get("name")));
            d.put("mid", mid);
            d.put("version", str(json.get("version")));
            d.put("companyId", me.companyId);
            d.put("default", me.devices.isEmpty());
            me.devices.add(d);
            result(ex, 200, "Success");
        } else if (path.equals("/api/device/modify")) {
            Map<String, Object> d = device(me, form.get("id"));
            if (d == null) { result(ex, 400, "No such device"); return; }
            d.put("name", form.get("name"));
            if ("1".equals(form.get("default"))) {
                for (Map<String, Object> o : me.devices) o.put("default", false);
            }
            d.put("default", "1".equals(form.get("default")));
            result(ex, 200, "Success");
        } else if (path.matches("/api/device/\\d+/remove")) {
            Map<String, Object> d = device(me, path.split("/")[3]);
            if (d == null) { result(ex, 400, "No such device"); return; }
            me.devices.remove(d);
            result(ex, 200, "Success");
        } else if (path.equals("/api/device/mine")) {
            reply(ex, 200, gson.toJson(me.devices));
        } else if (path.equals("/api/device/push/messages")) {
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            if (!String.valueOf(me.id).equals(q.get("userId"))) { reply(ex, 403, "{}"); return; }
            int page = Integer.parseInt(q.getOrDefault("page", "0"));
            int size = Integer.parseInt(q.getOrDefault("pageSize", "20"));
            List<Map<String, Object>> items = me.events.subList(
                    Math.min(page * size, me.events.size()), Math.min((page + 1) * size, me.events.size()));
            reply(ex, 200, gson.toJson(Map.of("items", items)));
        } else {
            reply(ex, 404, "{}");
        }
    }

    /** The OSS bucket: PUT stores an object (with a security token that this server issued), GET serves it. */
    private void oss(HttpExchange ex, String method, String object, byte[] body) throws IOException {
        if (method.equals("PUT")) {
            // Only the x-oss-security-token header is matched against the tokens that
            // /api/aliyun/uptoken issued; no request signature made with access_key and
            // access_secret is checked. Aliyun OSS, by contrast, rejects a PUT whose signature
            // does not match.
            if (!stsTokens.containsKey(ex.getRequestHeaders().getFirst("x-oss-security-token"))) {
                reply(ex, 403, "<Error><Code>InvalidSecurityToken</Code></Error>");
                return;
            }
            objects.put(object, body);
            // Here the ETag is the body length in quotes. For a simple PUT, Aliyun OSS gives an
            // ETag derived from the MD5 of the content.
            ex.getResponseHeaders().add("ETag", "\"" + body.length + "\"");
            reply(ex, 200, "");
        } else if (objects.containsKey(object)) {
            ex.sendResponseHeaders(200, objects.get(object).length);
            ex.getResponseBody().write(objects.get(object));
            ex.close();
        } else {
            reply(ex, 404, "<Error><Code>NoSuchKey</Code></Error>");
        }
    }

    public Account newAccount(String login, String password) {
        Account a = new Account();
        a.id = nextId++;
        a.login = login;
        a.password = password;
        accounts.put(login, a);
        return a;
    }

    private static Map<String, Object> device(Account me, String id) {
        for (Map<String, Object> d : me.devices) {
            if (String.valueOf(d.get("deviceId")).equals(id)) return d;
        }
        return null;
    }

    private static Map<String, Object> event(String fileName, Map<String, Object> device) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("fileName", fileName);
        e.put("deviceName", device.get("name"));
        e.put("time", System.currentTimeMillis() / 1000);
        e.put("deviceId", device.get("mid"));
        return e;
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static int num(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> m = new HashMap<>();
        if (text == null || text.startsWith("{")) return m;
        for (String kv : text.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private void result(HttpExchange ex, int code, String message) throws IOException {
        reply(ex, code, gson.toJson(Map.of("status", code, "message", message)));
    }

    private static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", text.startsWith("<") ? "application/xml" : "application/json");
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        CloudServer s = new CloudServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Cloud server on " + s.url());
    }
}
