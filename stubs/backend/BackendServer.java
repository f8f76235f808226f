package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend server, which cannot be had. Written from the app's requests:
 * it listens on 127.0.0.1, takes the same JSON POSTs and answers {"code": n, "data": ...} with
 * the fields the app reads, keeping accounts, feedback, events, statistics, marks and crash
 * reports in memory and serving the online catalogue and its files, and an update.apk when one is
 * there, from its data folder (stubs/backend/data).
 * Every licence, expiry, VIP, payment, card exchange and VIP grant answer refuses: expiry times
 * are 0, nothing is ever paid, no card code exists, no VIP is granted.
 * Run alone: java stubs/backend/BackendServer.java [port] (with org.json on the class path).
 */
public final class BackendServer {
    public static final String VERSION = "1.0";

    private final HttpServer server;
    private final File dataDir;
    public final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    public final List<JSONObject> events = new ArrayList<>();
    public final List<JSONObject> statistics = new ArrayList<>();
    public final List<String> crashReports = new ArrayList<>();
    public final List<String> tips = new ArrayList<>(List.of(
            "Listen to one sentence many times before you read it.",
            "Set A and B around a hard sentence and let it repeat.",
            "Record yourself and compare with the original."));

    public BackendServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 10210;
        BackendServer backend = new BackendServer(port, new File("stubs/backend/data"));
        System.out.println("backend stand-in on " + backend.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/") || path.equals("/update.apk")) {
                File file = new File(dataDir, path.startsWith("/files/") ? path.substring("/files/".length()) : "update.apk");
                if (!file.getCanonicalPath().startsWith(dataDir.getCanonicalPath()) || !file.isFile()) {
                    send(exchange, 404, new byte[0]);
                } else {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                }
                return;
            }
            String text = read(exchange.getRequestBody());
            Object[] answer = answer(path, text);
            if (answer == null) {
                send(exchange, 404, new byte[0]);
                return;
            }
            JSONObject envelope = new JSONObject();
            envelope.put("code", answer[0]);
            envelope.put("data", answer[1]);
            send(exchange, 200, envelope.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** {code, data} for a request, or null for a path the backend does not have. */
    private synchronized Object[] answer(String path, String text) throws Exception {
        if (path.equals("/reportBug")) {
            crashReports.add(text);
            return ok("");
        }
        JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        JSONObject user = touch(body);
        switch (path) {
            case "/getTips":
                return ok(new JSONArray(tips));
            case "/event":
                events.add(body);
                return ok(new JSONObject().put("expireTime", 0));
            case "/playStatistic":
                statistics.add(body);
                return ok("");
            case "/activity":
                return ok(new JSONObject().put("share", 0).put("discount", 0).put("common", 0)
                        .put("shareTitle", "").put("discountTitle", "").put("commonTitle", ""));
            case "/getExpireTime":
                return ok(new JSONObject().put("expireTime", 0).put("vip", 0));
            case "/getVersion":
                return ok(new JSONObject().put("version", VERSION));
            case "/register": {
                String email = body.optString("email");
                if (email.isEmpty() || accounts.containsKey(email)) {
                    return fail("this e-mail cannot be registered");
                }
                accounts.put(email, new JSONObject().put("password", body.optString("password"))
                        .put("uid", body.optString("uid")));
                return ok("");
            }
            case "/login": {
                JSONObject account = accounts.get(body.optString("email"));
                if (account == null || !account.optString("password").equals(body.optString("password"))) {
                    return fail("邮箱或密码错误");
                }
                user.put("userName", body.optString("email"));
                return ok(new JSONObject().put("expireTime", 0));
            }
            case "/cancelUser":
                return accounts.remove(body.optString("email")) != null ? ok("") : fail("no such account");
            case "/feedback":
                if (body.optString("content").isEmpty()) {
                    return fail("empty feedback");
                }
                feedback.add(body);
                return ok("");
            case "/getFeedback": {
                JSONArray list = new JSONArray();
                for (JSONObject item : feedback) {
                    list.put(item.optString("uid") + " " + item.optString("contact") + ": " + item.optString("content"));
                }
                return ok(list);
            }
            case "/getOnlineFileDetail": {
                JSONObject catalog = new JSONObject(new String(Files.readAllBytes(
                        new File(dataDir, "catalog.json").toPath()), StandardCharsets.UTF_8));
                for (java.util.Iterator<String> keys = catalog.keys(); keys.hasNext(); ) {
                    JSONArray detail = catalog.getJSONObject(keys.next()).getJSONArray("detail");
                    for (int i = 0; i < detail.length(); i++) {
                        if (detail.getJSONObject(i).optString("id").equals(body.optString("id"))) {
                            return ok(detail.getJSONObject(i).getJSONArray("content"));
                        }
                    }
                }
                return fail("no such item");
            }
            case "/getOnlineFile": {
                JSONObject catalog = new JSONObject(new String(Files.readAllBytes(
                        new File(dataDir, "catalog.json").toPath()), StandardCharsets.UTF_8));
                JSONObject data = new JSONObject();
                for (java.util.Iterator<String> keys = catalog.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    JSONObject category = catalog.getJSONObject(key);
                    JSONArray detail = category.getJSONArray("detail");
                    for (int i = 0; i < detail.length(); i++) {
                        JSONObject item = detail.getJSONObject(i);
                        item.put("content", item.getJSONArray("content").toString());
                    }
                    category.put("detail", detail.toString());
                    data.put(key, category.toString());
                }
                return ok(data);
            }
            case "/getDownScore":
                return ok("0");
            case "/getDownUrl":
                return ok(new JSONObject().put("downloadUrl", getBaseUrl()));
            case "/getUpdateProChoice":
                return ok(new JSONArray().put(new JSONObject().put("choiceId", "1").put("title", "Pro")
                        .put("fee", "1").put("feeDesc", "").put("desc", "").put("payId", "pro")));
            case "/payReq":
                return fail("payment is not available");
            case "/payQuery":
                return fail("not paid");
            case "/checkBeforeExchange":
            case "/exchangeReq":
                return fail("no such card");
            case "/chargeVip":
            case "/chargeIOSVip":
                return fail("VIP cannot be granted");
            case "/aiParse":
                return ok(parse(body.optString("sentence")));
            case "/getUserList":
                return ok(new JSONArray(users.values()));
            case "/findUidUser": {
                JSONArray list = new JSONArray();
                for (String uid : users.keySet()) {
                    if (uid.contains(body.optString("str"))) {
                        list.put(uid);
                    }
                }
                return ok(list);
            }
            case "/getStatistic": {
                JSONArray list = new JSONArray();
                for (JSONObject item : statistics) {
                    list.put(item.toString());
                }
                return ok(list);
            }
            case "/getPayOrder":
                return ok(new JSONArray());
            case "/markUser":
                user.put("mark", body.optString("msg"));
                return ok("");
            case "/delUid":
                return users.remove(body.optString("uid")) != null ? ok("") : fail("no such uid");
            default:
                return null;
        }
    }

    /** The words of the sentence, one a line, numbered. */
    private static String parse(String sentence) {
        StringBuilder result = new StringBuilder();
        int n = 0;
        for (String word : sentence.split("[^\\p{L}\\p{N}']+")) {
            if (!word.isEmpty()) {
                result.append(++n).append(". ").append(word).append('\n');
            }
        }
        return result.toString();
    }

    /** The user record of the request's uid, made on first sight. */
    private JSONObject touch(JSONObject body) throws Exception {
        String uid = body.optString("uid");
        JSONObject user = users.get(uid);
        if (user == null) {
            user = new JSONObject().put("uid", uid).put("mark", "").put("expireTime", 0).put("vip", 0)
                    .put("firstTime", System.currentTimeMillis() / 1000);
            if (!uid.isEmpty()) {
                users.put(uid, user);
            }
        }
        user.put("lastTickTime", System.currentTimeMillis() / 1000);
        if (body.has("userName")) {
            user.put("userName", body.optString("userName"));
        }
        return user;
    }

    private static Object[] ok(Object data) {
        return new Object[]{0, data};
    }

    private static Object[] fail(String reason) {
        return new Object[]{1, reason};
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
