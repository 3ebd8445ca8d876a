// Stand-in for the app's server, which can't be had here: a small HTTP server on this machine
// (the JDK's HttpServer and Gson) answering com.game.datarecovery.http.Apis, with accounts, the tokens
// each login hands out, check-ins and use records in memory. It grants no recovery credit: accounts
// start with none.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StandInServer {
    public static class Account {
        public String account;
        public String password;
        public String username;
        public int photonum;
        public int already_photonum;
        transient final Set<String> tokens = new HashSet<>();
        transient final Set<String> punchDays = new HashSet<>();
    }

    public final Map<String, Account> accounts = new HashMap<>();
    public final List<String> records = new ArrayList<>();
    /** the newest app version: version, text, downurl, updatetype */
    public final JsonObject version;
    private final Gson gson = new Gson();
    private final HttpServer http;

    /** Starts on the loopback address; port 0 takes a free one. */
    public StandInServer(int port) throws IOException {
        version = gson.fromJson(new InputStreamReader(
                StandInServer.class.getResourceAsStream("version.json"), StandardCharsets.UTF_8), JsonObject.class);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JsonObject req = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        JsonObject reply = answer(exchange.getRequestURI().getPath().substring(1),
                req == null ? new JsonObject() : req, exchange.getRequestHeaders().getFirst("token"));
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private JsonObject answer(String call, JsonObject req, String token) {
        String name = req.has("account") ? req.get("account").getAsString() : "";
        Account user = accounts.get(name);
        switch (call) {
            case "homeSumInfo": {
                JsonObject reply = reply(200, "ok");
                JsonObject data = new JsonObject();
                data.addProperty("registernum", accounts.size());
                data.addProperty("usesum", records.size());
                reply.add("data", data);
                reply.add("version", version);
                return reply;
            }
            case "register": {
                if (user != null) return reply(400, "账号已存在");
                user = new Account();
                user.account = name;
                user.username = req.get("username").getAsString();
                user.password = req.get("password").getAsString();
                accounts.put(name, user);
                return reply(200, "注册成功");
            }
            case "login": {
                if (user == null || !user.password.equals(req.get("password").getAsString())) {
                    return reply(400, "账号或密码错误");
                }
                String fresh = UUID.randomUUID().toString();
                user.tokens.add(fresh);
                JsonObject reply = reply(200, "登陆成功");
                reply.addProperty("token", fresh);
                reply.add("data", gson.toJsonTree(user));
                return reply;
            }
        }
        if (user == null || !user.tokens.contains(token)) return reply(401, "请重新登陆");
        switch (call) {
            case "recoveryPhoto":
                if (user.photonum <= 0) return reply(400, "暂无恢复次数");
                user.photonum--;
                user.already_photonum++;
                records.add(name + ": " + req.get("info").getAsString());
                return reply(200, "恢复成功");
            case "punchcard":
                if (!user.punchDays.add(LocalDate.now().toString())) return reply(400, "今天已经打卡");
                return reply(200, "打卡成功");
            case "checkPunchCard":
                if (!user.punchDays.contains(req.get("date").getAsString())) return reply(400, "今天还未打卡");
                return reply(200, "已打卡");
        }
        return reply(404, "没有这个接口");
    }

    private static JsonObject reply(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }
}
