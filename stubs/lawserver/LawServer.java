/*
 * Stand-in for the law firm's server, which can't be had here. The app reaches it through
 * utils/MyNetWork (a form POST to MyNetWork.HOST + path, answered with {status, msg, data});
 * the two upload screens post multipart forms to HOST + customer/uploadFile and
 * HOST + upload/uploadfile. Every answer comes from the state kept here: it starts from
 * stubs/lawserver/seed.json (read relative to the project dir) and is changed by the calls.
 * Stored files are served by GET under /files/. SMS codes are printed on the console.
 * Start: java lawserver.LawServer [port] (see README, "Stand-ins in stubs/").
 */
package lawserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class LawServer {
    private static final Gson GSON = new Gson();
    private static final String[] PROFILE_FIELDS = {"name", "email", "qq", "weichat", "gender", "addr"};

    private final HttpServer http;
    private final String base;
    private final JsonObject db;
    private final File store;
    private final Map<String, String[]> sessions = new HashMap<>(); // PHPSESSID -> {phone, code}
    private final SecureRandom random = new SecureRandom();
    private int stepSeq = 100000; // ids of order steps added after the seed's

    /** A request refused with a Chinese message (status 0). */
    private static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    /** One request: form fields (the first of a repeated name wins) and an uploaded file. */
    private static class Req {
        final Map<String, String> f = new HashMap<>();
        String fileName;
        byte[] file;
        String cookie = "";

        String get(String k) {
            return f.containsKey(k) ? f.get(k) : "";
        }

        int i(String k) {
            try {
                return (int) Double.parseDouble(get(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    public LawServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String seed = new String(Files.readAllBytes(Paths.get("stubs/lawserver/seed.json")), StandardCharsets.UTF_8);
        db = new JsonParser().parse(seed.replace("{base}", base)).getAsJsonObject();
        store = Files.createTempDirectory("lawserver").toFile();
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("texts").entrySet()) {
            Files.write(new File(store, e.getKey()).toPath(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("images").entrySet()) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 96; x++) {
                for (int y = 0; y < 96; y++) {
                    img.setRGB(x, y, Color.decode(e.getValue().getAsString()).getRGB());
                }
            }
            ImageIO.write(img, "png", new File(store, e.getKey()));
        }
        for (JsonObject l : rows("lawyers")) { // lawyers' IM accounts, password = account
            table("imAccounts").add(obj("username", s(l, "account"), "password", s(l, "account"),
                    "nickname", s(l, "realname"), "avatar", s(l, "avatar")));
        }
        http.createContext("/", this::serve);
    }

    public int start() {
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        for (File f : store.listFiles()) {
            f.delete();
        }
        store.delete();
    }

    public static void main(String[] args) throws IOException {
        LawServer server = new LawServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("律所服务器替身 listening on " + server.base + " (MyNetWork.HOST = " + server.base + "api2/)");
    }

    // ---- transport ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                File f = new File(store, path.substring(path.lastIndexOf('/') + 1));
                if (!path.startsWith("/files/") || !f.isFile()) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String type = URLConnection.guessContentTypeFromName(f.getName());
                type = type == null ? "application/octet-stream" : type.startsWith("text/") ? type + "; charset=utf-8" : type;
                send(ex, 200, type, Files.readAllBytes(f.toPath()));
                return;
            }
            Req r = parse(ex);
            String tail = path.substring(path.indexOf("/api2/") + 6).toLowerCase();
            JsonObject out;
            synchronized (this) {
                try {
                    out = handle(tail, r, ex);
                } catch (Refused e) {
                    out = fail(e.getMessage());
                }
            }
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null && cookie.contains("PHPSESSID=")) {
            r.cookie = cookie.substring(cookie.indexOf("PHPSESSID=") + 10).split(";")[0].trim();
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            String body = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = part.substring(0, head);
                String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                String name = attr(headers, "name");
                String fileName = attr(headers, "filename");
                if (fileName != null) {
                    r.fileName = utf8(fileName);
                    r.file = content.getBytes(StandardCharsets.ISO_8859_1);
                } else if (name != null) {
                    r.f.putIfAbsent(name, utf8(content));
                }
            }
        } else {
            for (String pair : buf.toString("UTF-8").split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].length() > 0) {
                    r.f.putIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
        }
        return r;
    }

    private static String attr(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    // ---- envelope and state helpers ----

    private static JsonObject ok(Object data, Object msg) {
        return obj("status", 1, "msg", msg, "data", data == null ? new JsonArray() : data);
    }

    private static JsonObject fail(String msg) {
        return obj("status", 0, "msg", msg, "data", new JsonArray());
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long n(JsonObject o, String k) {
        try {
            return (long) Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> rows(String t) {
        return rows(t, o -> true);
    }

    private List<JsonObject> rows(String t, Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : table(t)) {
            if (p.test(e.getAsJsonObject())) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    private JsonObject one(String t, String k, String v) {
        List<JsonObject> l = rows(t, o -> s(o, k).equals(v));
        return l.isEmpty() ? null : l.get(0);
    }

    private JsonObject insert(String t, JsonObject o) {
        long id = 0;
        for (JsonObject row : rows(t)) {
            id = Math.max(id, n(row, "id"));
        }
        o.addProperty("id", id + 1);
        table(t).add(o);
        return o;
    }

    /** A row of table t with the id in field k of the request, owned by user u. */
    private JsonObject mine(String t, Req r, String k, JsonObject u, String missing) {
        JsonObject o = one(t, "id", String.valueOf(r.i(k)));
        if (o == null || n(o, "uid") != n(u, "id")) {
            throw new Refused(missing);
        }
        return o;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> l) {
        l.sort(Comparator.comparingLong(o -> -n(o, "createTime")));
        return l;
    }

    private static List<JsonObject> slice(List<JsonObject> l, int start, int size) {
        return new ArrayList<>(l.subList(Math.min(Math.max(start, 0), l.size()), Math.min(Math.max(start, 0) + size, l.size())));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    private JsonObject lawyer(String account) {
        JsonObject l = one("lawyers", "account", account);
        return l == null ? obj("account", "", "realname", "", "avatar", "") : l;
    }

    /** The user whose id and token the request carries (MyNetWork sends them with every call). */
    private JsonObject user(Req r) {
        JsonObject u = one("users", "id", r.get("id"));
        if (u == null || r.get("token").isEmpty() || !r.get("token").equals(s(u, "token"))) {
            throw new Refused("请先登录");
        }
        return u;
    }

    private void addNotice(JsonObject u, String title, String content) {
        insert("notices", obj("uid", n(u, "id"), "title", title, "content", content, "createTime", now(), "read", 0));
    }

    private String store(Req r) throws IOException {
        if (r.file == null) {
            throw new Refused("请选择文件");
        }
        String name = r.fileName == null ? "" : r.fileName;
        String ext = name.matches(".*\\.[A-Za-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.')) : "";
        String stored = "u" + hex(6) + ext;
        Files.write(new File(store, stored).toPath(), r.file);
        return base + "files/" + stored;
    }

    // ---- paths ----

    private JsonObject handle(String tail, Req r, HttpExchange ex) throws Exception {
        switch (tail) {
            case "index/getcode": return getCode(r, ex);
            case "index/mobile_login": return mobileLogin(r);
            case "index/user_login": return userLogin(r);
            case "index/getarea": return ok(table("areas"), "");
            case "index/getuserinfo": return imUserInfo(r);
            case "customer/getuserinfo": return ok(profile(user(r)), "");
            case "customer/setpassword": return setPassword(r);
            case "customer/changevalue": return changeValue(r);
            case "customer/setregistrationid": user(r).addProperty("registrationId", r.get("registrationId")); return ok(null, "");
            case "customer/suggestion": return saved("suggestions", user(r), "suggestion", r.get("suggestion"), "感谢您的反馈");
            case "customer/uploadfile": return uploadAvatar(r);
            case "upload/uploadfile": // ContractActivity sends the user's id alone, no token
                if (one("users", "id", r.get("id")) == null) throw new Refused("请先登录");
                return ok(obj("userfile", store(r), "name", r.fileName), "上传成功");
            case "customer/getconsulttype": return ok(table("consultTypes"), "");
            case "customer/getlawyerserver": return lawyerServer();
            case "customer/getnotice": return notices(r);
            case "customer/getnoticecount": return ok(null, unread(user(r)));
            case "customer/getlastnotice": return lastNotice(r);
            case "customer/getcasedata": return caseData(r);
            case "customer/casedetail": return ok(lawCase(r, user(r)).get("tasks"), "");
            case "customer/gettaskdetail": return taskDetail(r);
            case "customer/gettimeline": return timeline(r);
            case "customer/getfile": return caseFiles(r);
            case "customer/complaint": return caseSaved("complaints", r, "opinion");
            case "customer/getleaveword": return leaveWords(r);
            case "customer/leaveword": return caseSaved("leaveWords", r, "content");
            case "customer/getdealdetail": return dealDetail(r);
            case "customer/getdealdetailcount": {
                long uid = n(user(r), "id");
                return ok(arr(newestFirst(rows("countDetails", d -> n(d, "uid") == uid))), "");
            }
            case "customer/getinvitation": return invitation(r);
            case "customer/evaluation": return caseSaved("evaluations", r, "scoring", "content");
            case "customer/businessinquiries": return businessInquiries(r);
            case "customer/courtannouncement": return courtAnnouncement(r);
            case "customer/queryuntrust": return queryUntrust(r);
            case "article/getarticlelist": return articles(r);
            case "article/getdetail": return articleDetail(r);
            case "article/collection": return collection(r);
            case "article/getcollection": return collections(r);
            case "article/comment": return comment(r);
            case "product/getproductlist": return products(r);
            case "order/getproductdetail": return productDetail(r);
            case "product/getconsultlist": return ok(arr(rows("products", p -> s(p, "consult").equals(r.get("type")))), "");
            case "product/consult": return saved("consults", user(r), "productId", r.get("productId"), "name", r.get("name"),
                    "phone", r.get("phone"), "email", r.get("email"), "content", r.get("content"), "提交成功");
            case "product/couponlist": return coupons(r);
            case "order/addconsultorder": return placeOrder(r, true);
            case "order/addproductorder": return placeOrder(r, false);
            case "product/getorderlist": return productOrders(r);
            case "product/getconsultorderlist": return consultOrders(r);
            case "order/getorderlist": return serviceOrders(r);
            case "order/getorderdetail": return orderDetail(r);
            case "order/getorderdata": return orderData(r);
            case "order/customerask": return customerAsk(r);
            case "order/commentorder": return feedback(r);
            case "product/cancelorder": return moveOrder(r, 1, 0, "订单无法取消", "订单已取消");
            case "product/confirmorder": return moveOrder(r, 3, 6, "订单不是待确认状态", "确认成功");
            case "product/commentorder": return commentOrder(r);
            case "pay/getpaysign": return paySign(r);
            case "pay/balancepay": return balancePay(r);
            case "im/register": return imRegister(r);
            case "im/login": return imLogin(r);
            case "im/updateinfo": imAccount(r.get("username")).addProperty("nickname", r.get("nickname")); return ok(null, "");
            case "im/avatar": return imAvatar(r);
            case "im/upload": return ok(obj("url", store(r)), "");
            case "im/send": return imSend(r);
            case "im/fetch": return imFetch(r);
            default: throw new Refused("接口不存在");
        }
    }

    // -- login and profile --

    private JsonObject getCode(Req r, HttpExchange ex) {
        String sid = hex(16);
        ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sid + "; path=/");
        String phone = r.get("mobile").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new Refused("手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        sessions.put(sid, new String[]{phone, code});
        System.out.println("[lawserver] 短信验证码 " + phone + " (" + r.get("type") + "): " + code);
        return ok(null, code);
    }

    private JsonObject mobileLogin(Req r) {
        String[] sent = sessions.get(r.cookie);
        if (sent == null || !sent[0].equals(r.get("username")) || !sent[1].equals(r.get("captcha"))) {
            throw new Refused("验证码错误");
        }
        sessions.remove(r.cookie);
        JsonObject u = one("users", "phone", sent[0]);
        if (u == null) { // first SMS login creates the user
            u = insert("users", obj("phone", sent[0], "password", "", "name", "用户" + sent[0].substring(7), "avatar", "",
                    "email", "", "weichat", "", "qq", "", "addr", "", "gender", 0, "balance", 0, "vipType", 1,
                    "serverCount", 0, "expireTime", 0, "lawyer", "", "sale", s(db, "adviser"), "createTime", now()));
            for (JsonElement cid : db.getAsJsonArray("newUserCoupons")) {
                insert("userCoupons", obj("uid", n(u, "id"), "cid", cid.getAsInt(), "status", 1,
                        "number", "YH" + hex(4).toUpperCase(), "startTime", now(), "endTime", now() + 30 * 86400));
            }
            addNotice(u, "欢迎注册", "欢迎使用律所客户端，新人优惠券已发放到您的账户。");
        }
        return loggedIn(u, r);
    }

    private JsonObject userLogin(Req r) {
        JsonObject u = one("users", "phone", r.get("username").trim());
        if (u == null) {
            throw new Refused("账号不存在");
        }
        if (s(u, "password").isEmpty() || !s(u, "password").equals(r.get("password"))) {
            throw new Refused("账号或密码错误");
        }
        return loggedIn(u, r);
    }

    private JsonObject loggedIn(JsonObject u, Req r) {
        u.addProperty("token", hex(16));
        u.addProperty("uuid", r.get("uuid"));
        return ok(profile(u), "登录成功");
    }

    private JsonObject profile(JsonObject u) {
        JsonObject p = u.deepCopy();
        p.remove("password");
        JsonObject lawyer = lawyer(s(u, "lawyer"));
        JsonObject sale = lawyer(s(u, "sale"));
        p.addProperty("lawyerName", s(lawyer, "realname"));
        p.addProperty("lawyerPhone", s(lawyer, "account"));
        p.addProperty("lawyerAvatar", s(lawyer, "avatar"));
        p.addProperty("saleName", s(sale, "realname"));
        p.addProperty("salePhone", s(sale, "account"));
        p.addProperty("saleAvatar", s(sale, "avatar"));
        return p;
    }

    private JsonObject setPassword(Req r) {
        JsonObject u = user(r);
        if (r.get("pass").trim().length() < 6) {
            throw new Refused("密码至少6位");
        }
        u.addProperty("password", r.get("pass").trim());
        return ok(null, "修改密码成功");
    }

    private JsonObject changeValue(Req r) {
        JsonObject u = user(r);
        String type = r.get("type");
        if (!java.util.Arrays.asList(PROFILE_FIELDS).contains(type)) {
            throw new Refused("不能修改该项");
        }
        u.add(type, type.equals("gender") ? GSON.toJsonTree(r.i("value")) : GSON.toJsonTree(r.get("value")));
        return ok(null, "修改成功");
    }

    private JsonObject uploadAvatar(Req r) throws IOException {
        JsonObject u = user(r);
        u.addProperty("avatar", store(r));
        return ok(obj("headImg", s(u, "avatar")), "上传成功");
    }

    private JsonObject imUserInfo(Req r) {
        JsonObject u = one("users", "phone", r.get("phone"));
        JsonObject l = one("lawyers", "account", r.get("phone"));
        if (u == null && l == null) {
            throw new Refused("用户不存在");
        }
        return ok(u != null ? obj("name", s(u, "name"), "avatar", s(u, "avatar"))
                : obj("name", s(l, "realname"), "avatar", s(l, "avatar")), "");
    }

    private JsonObject saved(String t, JsonObject u, Object... kvAndMsg) {
        JsonObject o = obj(java.util.Arrays.copyOf(kvAndMsg, kvAndMsg.length - 1));
        o.addProperty("uid", n(u, "id"));
        o.addProperty("createTime", now());
        insert(t, o);
        return ok(null, kvAndMsg[kvAndMsg.length - 1]);
    }

    // -- home, notices --

    private JsonObject lawyerServer() {
        long today = now() - now() % 86400;
        List<JsonObject> handled = new ArrayList<>();
        for (JsonObject o : rows("orders")) {
            for (JsonElement e : o.getAsJsonArray("list")) {
                JsonObject step = e.getAsJsonObject();
                if (n(step, "userType") == 1) {
                    JsonObject l = lawyer(s(step, "account"));
                    handled.add(obj("id", n(step, "id"), "realname", s(l, "realname"), "avatar", s(l, "avatar"),
                            "uid", n(o, "uid"), "describe", s(step, "describe"), "handleTime", n(step, "createTime"),
                            "createTime", n(step, "createTime")));
                }
            }
        }
        JsonObject adviser = lawyer(s(db, "adviser"));
        return ok(obj("static", obj("userCount", rows("users").size(),
                "todayServerCount", rows("orders", o -> n(o, "createTime") >= today).size(),
                "allServerCount", rows("orders").size()),
                "adviser", obj("realname", s(adviser, "realname"), "avatar", s(adviser, "avatar"), "account", s(adviser, "account")),
                "list", arr(slice(newestFirst(handled), 0, 10))), "");
    }

    private int unread(JsonObject u) {
        return rows("notices", o -> n(o, "uid") == n(u, "id") && n(o, "read") == 0).size();
    }

    private JsonObject notices(Req r) {
        JsonObject u = user(r);
        List<JsonObject> page = slice(newestFirst(rows("notices", o -> n(o, "uid") == n(u, "id"))), r.i("start"), 20);
        page.forEach(o -> o.addProperty("read", 1));
        return ok(arr(page), r.i("start") + page.size());
    }

    private JsonObject lastNotice(Req r) {
        JsonObject u = user(r);
        return ok(arr(slice(newestFirst(rows("notices", o -> n(o, "uid") == n(u, "id"))), 0, 1)), unread(u));
    }

    // -- cases --

    private JsonObject lawCase(Req r, JsonObject u) {
        return mine("cases", r, "caseId", u, "案件不存在");
    }

    private JsonArray lawyers(JsonObject c) {
        JsonArray a = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("lawyers")) {
            JsonObject l = lawyer(e.getAsString());
            a.add(obj("realname", s(l, "realname"), "avatar", s(l, "avatar"), "account", s(l, "account")));
        }
        return a;
    }

    private JsonObject caseData(Req r) {
        JsonObject c = lawCase(r, user(r));
        return ok(obj("id", n(c, "id"), "title", s(c, "title"), "caseStatus", n(c, "caseStatus"),
                "unReadmsg", n(c, "unReadmsg"), "updateTime", n(c, "updateTime"), "lawyer", lawyers(c)), "");
    }

    private JsonObject taskDetail(Req r) {
        JsonObject u = user(r);
        for (JsonObject c : rows("cases", o -> n(o, "uid") == n(u, "id"))) {
            for (JsonElement g : c.getAsJsonArray("tasks")) {
                for (JsonElement e : g.getAsJsonObject().getAsJsonArray("nodeList")) {
                    JsonObject node = e.getAsJsonObject();
                    if (n(node, "id") == r.i("flowChartId")) {
                        JsonObject l = lawyer(s(node, "handler"));
                        return ok(obj("caseId", n(c, "id"), "title", s(c, "title"), "node", s(node, "node"),
                                "status", n(node, "status"), "comment", node.get("comment"), "handleTime", n(node, "handleTime"),
                                "handleName", s(l, "realname"), "handleAvatar", s(l, "avatar")), "");
                    }
                }
            }
        }
        throw new Refused("任务不存在");
    }

    private JsonObject timeline(Req r) {
        JsonObject c = lawCase(r, user(r));
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("timeline")) {
            JsonObject t = e.getAsJsonObject();
            if (r.i("flowChartId") == 0 || n(t, "taskId") == r.i("flowChartId")) {
                JsonObject row = t.deepCopy();
                JsonObject l = lawyer(s(t, "account"));
                row.addProperty("caseId", n(c, "id"));
                row.addProperty("realname", s(l, "realname"));
                row.addProperty("avatar", s(l, "avatar"));
                row.addProperty("datetime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(n(t, "createTime") * 1000)));
                all.add(row);
            }
        }
        List<JsonObject> page = slice(newestFirst(all), r.i("start"), 20);
        Map<String, JsonArray> days = new java.util.LinkedHashMap<>(); // one inner array per day
        for (JsonObject row : page) {
            days.computeIfAbsent(s(row, "datetime"), d -> new JsonArray()).add(row);
        }
        JsonArray data = new JsonArray();
        days.values().forEach(data::add);
        return ok(data, r.i("start") + page.size());
    }

    private JsonObject caseFiles(Req r) {
        JsonObject c = lawCase(r, user(r));
        List<JsonObject> files = new ArrayList<>();
        c.getAsJsonArray("files").forEach(e -> files.add(e.getAsJsonObject()));
        List<JsonObject> page = slice(files, r.i("start"), 20);
        return ok(arr(page), r.i("start") + page.size());
    }

    private JsonObject caseSaved(String t, Req r, String... fields) {
        JsonObject c = lawCase(r, user(r));
        JsonObject o = obj("caseId", n(c, "id"), "uid", n(c, "uid"), "createTime", now());
        for (String f : fields) {
            if (r.get(f).trim().isEmpty()) {
                throw new Refused("请填写内容");
            }
            o.addProperty(f, r.get(f));
        }
        insert(t, o);
        return ok(null, "提交成功");
    }

    /** A case's messages, oldest first; a lawyer's carry the lawyer's account. Reading them clears unReadmsg. */
    private JsonObject leaveWords(Req r) {
        JsonObject c = lawCase(r, user(r));
        c.addProperty("unReadmsg", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : rows("leaveWords", w -> n(w, "caseId") == n(c, "id"))) {
            JsonObject row = w.deepCopy();
            JsonObject l = lawyer(s(w, "account"));
            row.addProperty("realname", s(l, "realname"));
            row.addProperty("avatar", s(l, "avatar"));
            out.add(row);
        }
        return ok(arr(out), out.size());
    }

    /** The balance ledger: the orders paid from the balance. */
    private JsonObject dealDetail(Req r) {
        JsonObject u = user(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : newestFirst(rows("payments", p -> n(p, "uid") == n(u, "id") && n(p, "type") == 3))) {
            JsonObject o = one("orders", "id", s(p, "oid"));
            out.add(obj("id", n(p, "id"), "title", "余额支付：" + s(o, "title"), "money", -n(p, "amount"), "createTime", n(p, "createTime")));
        }
        return ok(arr(out), out.size());
    }

    /** The invitation page: the code that Me's share link carries as shareUid, and the users who came with it. */
    private JsonObject invitation(Req r) {
        JsonObject u = user(r);
        long code = 1482034680L + n(u, "id");
        List<JsonObject> friends = rows("users", f -> n(f, "shareUid") == code);
        StringBuilder html = new StringBuilder("<h3>我的邀请码</h3><p>" + code + "</p><h3>已邀请" + friends.size() + "位好友</h3>");
        friends.forEach(f -> html.append("<p>").append(s(f, "name").isEmpty() ? s(f, "phone") : s(f, "name")).append("</p>"));
        return ok(obj("code", code, "count", friends.size(), "content", html.toString()), "");
    }

    // -- public-record look-ups, searched in the server's own data --

    private static boolean has(JsonObject o, String k, String q) {
        return !q.isEmpty() && s(o, k).contains(q);
    }

    private JsonObject businessInquiries(Req r) {
        String q = r.get("name").trim();
        if (r.get("type").equals("info")) {
            List<JsonObject> l = rows("companies", o -> has(o, "companyName", q));
            return ok(obj("message", l.isEmpty() ? "未查询到企业信息" : "查询成功", "result", l.isEmpty() ? "" : l.get(0)), "");
        }
        List<JsonObject> l = r.get("type").equals("exe") ? rows("executed", o -> has(o, "name", q))
                : rows("judgments", o -> has(o, "title", q) || has(o, "content", q));
        return ok(obj("message", "共查询到" + l.size() + "条记录", "result", l.isEmpty() ? "" : arr(l)), "");
    }

    private JsonObject courtAnnouncement(Req r) {
        String q = r.get("name").trim();
        String id = r.get("carName").trim();
        List<JsonObject> l = rows("announcements", o -> has(o, "content", q) && (id.isEmpty() || has(o, "idNumber", id)));
        return ok(obj("data", obj("list", arr(l))), "");
    }

    private JsonObject queryUntrust(Req r) {
        String q = r.get("name").trim();
        String id = r.get("carName").trim();
        List<JsonObject> l = rows("untrust", o -> has(o, "Name", q) && (id.isEmpty() || has(o, "idNumber", id)));
        return ok(obj("Result", arr(slice(l, (Math.max(r.i("page"), 1) - 1) * 10, 10)), "Total", l.size()), "");
    }

    // -- articles --

    private JsonObject articles(Req r) {
        String type = r.get("type");
        List<JsonObject> page = slice(newestFirst(rows("articles", a -> type.isEmpty() || type.equals("0") // 0 = 热门
                ? n(a, "isHot") == 1 : s(a, "type").equals(type))), r.i("start"), 10);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : page) {
            JsonObject row = a.deepCopy();
            row.remove("content");
            row.addProperty("count", rows("comments", cm -> n(cm, "articleId") == n(a, "id")).size());
            out.add(row);
        }
        return ok(arr(out), r.i("start") + page.size());
    }

    private JsonObject articleDetail(Req r) {
        JsonObject a = one("articles", "id", String.valueOf(r.i("articleId")));
        if (a == null) {
            throw new Refused("文章不存在");
        }
        a.addProperty("hits", n(a, "hits") + 1);
        JsonObject u = one("users", "id", r.get("id"));
        boolean loggedIn = u != null && r.get("token").equals(s(u, "token"));
        JsonObject info = a.deepCopy();
        info.addProperty("isCollection", loggedIn && one("collections", "key", n(u, "id") + ":" + n(a, "id")) != null ? 1 : 0);
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject c : newestFirst(rows("comments", c -> n(c, "articleId") == n(a, "id")))) {
            JsonObject by = one("users", "id", s(c, "uid"));
            JsonObject row = c.deepCopy();
            row.addProperty("name", s(by, "name"));
            row.addProperty("avatar", s(by, "avatar"));
            comments.add(row);
        }
        return ok(obj("info", info, "comment", arr(comments)), "");
    }

    private JsonObject collection(Req r) {
        JsonObject u = user(r);
        if (one("articles", "id", String.valueOf(r.i("articleId"))) == null) {
            throw new Refused("文章不存在");
        }
        String key = n(u, "id") + ":" + r.i("articleId");
        table("collections").remove(one("collections", "key", key));
        if (r.get("ctype").equals("1")) {
            insert("collections", obj("key", key, "uid", n(u, "id"), "articleId", r.i("articleId"), "createTime", now()));
            return ok(null, "收藏成功");
        }
        return ok(null, "已取消收藏");
    }

    /** The user's collected articles whose title holds keyword, newest collection first, as the article lists give them. */
    private JsonObject collections(Req r) {
        JsonObject u = user(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : newestFirst(rows("collections", c -> n(c, "uid") == n(u, "id")))) {
            JsonObject a = one("articles", "id", s(c, "articleId"));
            if (a != null && s(a, "title").contains(r.get("keyword").trim())) {
                JsonObject row = a.deepCopy();
                row.remove("content");
                row.addProperty("count", rows("comments", cm -> n(cm, "articleId") == n(a, "id")).size());
                out.add(row);
            }
        }
        List<JsonObject> page = slice(out, r.i("start"), out.size());
        return ok(arr(page), r.i("start") + page.size());
    }

    private JsonObject comment(Req r) {
        JsonObject u = user(r);
        if (one("articles", "id", String.valueOf(r.i("articleId"))) == null) {
            throw new Refused("文章不存在");
        }
        if (r.get("comment").trim().isEmpty()) {
            throw new Refused("评论内容不能为空");
        }
        JsonObject c = insert("comments", obj("articleId", r.i("articleId"), "uid", n(u, "id"), "comment", r.get("comment").trim(),
                "recomment", "", "praise", 0, "createTime", now()));
        return ok(null, String.valueOf(n(c, "id")));
    }

    // -- products and coupons --

    private JsonObject products(Req r) {
        String category = r.f.containsKey("category") ? r.get("category") : null;
        return ok(arr(rows("products", p -> category == null ? s(p, "id").equals(r.get("productId"))
                : s(p, "category").equals(category))), "");
    }

    private JsonObject product(int id) {
        JsonObject p = one("products", "id", String.valueOf(id));
        if (p == null) {
            throw new Refused("产品不存在");
        }
        return p;
    }

    private JsonObject productDetail(Req r) {
        JsonObject p = product(r.i("productId")).deepCopy();
        JsonArray img = new JsonArray();
        img.add(s(p, "img"));
        p.add("img", img);
        return ok(p, "");
    }

    private JsonObject coupons(Req r) {
        JsonObject u = user(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows("userCoupons", c -> n(c, "uid") == n(u, "id"))) {
            if (n(c, "status") == 1 && n(c, "endTime") < now()) {
                c.addProperty("status", 3); // expired
            }
            if (n(c, "status") == r.i("type")) {
                JsonObject row = one("coupons", "cid", s(c, "cid")).deepCopy();
                for (Map.Entry<String, JsonElement> e : c.entrySet()) {
                    row.add(e.getKey(), e.getValue());
                }
                out.add(row);
            }
        }
        return ok(arr(out), out.size());
    }

    // -- orders --

    private JsonObject step(int status, String describe, int userType, String account, String remark) {
        return obj("id", ++stepSeq, "status", status, "describe", describe, "userType", userType,
                "account", account, "remark", remark, "createTime", now(), "timeStatus", "");
    }

    private JsonObject placeOrder(Req r, boolean consult) {
        JsonObject u = user(r);
        JsonObject p = product(r.i("productId"));
        long price;
        try {
            price = Math.round(Double.parseDouble(r.get("price")) * 100);
        } catch (NumberFormatException e) {
            price = n(p, "price");
        }
        if (price == 0 && n(p, "price") > 0 && n(u, "serverCount") == 0) { // only included services are free
            throw new Refused("订单金额有误");
        }
        List<JsonObject> used = new ArrayList<>();
        for (JsonElement e : new JsonParser().parse(r.get("coupon").isEmpty() ? "[]" : r.get("coupon")).getAsJsonArray()) {
            JsonObject c = one("userCoupons", "id", e.getAsString());
            if (c == null || n(c, "uid") != n(u, "id") || n(c, "status") != 1 || n(c, "endTime") < now()) {
                throw new Refused("优惠券不可用");
            }
            used.add(c);
        }
        JsonArray couponIds = new JsonArray();
        used.forEach(c -> {
            c.addProperty("status", 2);
            couponIds.add(n(c, "id"));
        });
        if (price == 0 && n(p, "price") > 0 && n(u, "serverCount") > 0) { // a VIP's included service
            u.addProperty("serverCount", n(u, "serverCount") - 1);
            insert("countDetails", obj("uid", n(u, "id"), "title", s(p, "title"), "count", -1, "createTime", now()));
        }
        int status = price > 0 ? 1 : 2;
        JsonArray list = new JsonArray();
        list.add(step(0, "订单提交成功", 0, "", ""));
        list.add(status == 1 ? step(1, "等待付款", 0, "", "") : step(2, "正在为您匹配律师", 0, "", ""));
        JsonObject o = insert("orders", obj("uid", n(u, "id"), "pid", n(p, "id"), "kind", consult ? n(p, "kind") : 1,
                "title", s(p, "title"), "img", s(p, "img"), "price", price, "status", status, "createTime", now(),
                "comment", r.get("quesContent"), "quesType", r.i("quesType"), "consultType", r.i("consultType"),
                "name", r.get("name"), "phone", r.get("phone"), "sex", r.i("sex"), "workYear", r.i("workYear"),
                "userfile", new JsonParser().parse(r.get("userfile").isEmpty() ? "[]" : r.get("userfile")),
                "coupon", couponIds, "lawyer", "", "list", list));
        o.addProperty("number", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + n(o, "id"));
        addNotice(u, "订单提交成功", "您的订单“" + s(o, "title") + "”已提交，订单号" + s(o, "number") + "。");
        return ok(obj("id", n(o, "id"), "number", s(o, "number"), "price", price, "status", status), "下单成功");
    }

    private JsonObject order(Req r, JsonObject u) {
        return mine("orders", r, "oid", u, "订单不存在");
    }

    /** An order row with its lawyer's fields and the latest step's text, as the lists read it. */
    private JsonObject orderRow(JsonObject o) {
        JsonObject row = o.deepCopy();
        JsonArray list = o.getAsJsonArray("list");
        JsonObject last = list.get(list.size() - 1).getAsJsonObject();
        JsonObject l = lawyer(s(o, "lawyer"));
        row.remove("list");
        row.addProperty("type", n(o, "kind"));
        row.addProperty("describe", s(last, "describe"));
        row.addProperty("timeStatus", s(last, "timeStatus"));
        row.addProperty("avatar", s(l, "avatar"));
        row.addProperty("realname", s(l, "realname"));
        row.addProperty("sign", s(l, "realname"));
        row.addProperty("account", s(l, "account"));
        return row;
    }

    private JsonObject productOrders(Req r) {
        JsonObject u = user(r);
        int type = r.i("type");
        int status = r.i("orderType");
        List<JsonObject> l = newestFirst(rows("orders", o -> n(o, "uid") == n(u, "id") && (type == 1) == (n(o, "kind") == 1)
                && (status == -1 || n(o, "status") == status)));
        List<JsonObject> page = slice(l, r.i("start"), 10);
        List<JsonObject> out = new ArrayList<>();
        page.forEach(o -> out.add(orderRow(o)));
        return ok(arr(out), r.i("start") + page.size());
    }

    private JsonObject consultOrders(Req r) {
        JsonObject u = user(r);
        List<JsonObject> page = slice(newestFirst(rows("orders", o -> n(o, "uid") == n(u, "id")
                && n(o, "kind") == r.i("type") + 1 && n(o, "status") != 0)), r.i("start"), 10);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : page) {
            JsonObject row = orderRow(o);
            JsonObject t = one("consultTypes", "id", s(o, "quesType"));
            row.addProperty("category", t == null ? "其他" : s(t, "name"));
            row.addProperty("unReadCount", unseenSteps(o));
            out.add(row);
        }
        return ok(arr(out), r.i("start") + page.size());
    }

    /** The lawyer's steps of the order that the user has not yet seen: its detail was not fetched since. */
    private static int unseenSteps(JsonObject o) {
        int count = 0;
        for (JsonElement e : o.getAsJsonArray("list")) {
            if (n(e.getAsJsonObject(), "userType") == 1 && n(e.getAsJsonObject(), "read") == 0) {
                count++;
            }
        }
        return count;
    }

    private JsonObject serviceOrders(Req r) {
        JsonObject u = user(r);
        boolean done = r.i("orderType") == 2;
        int type = r.i("type");
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject o : newestFirst(rows("orders", o -> n(o, "uid") == n(u, "id") && n(o, "kind") > 1
                && (type == 0 || n(o, "kind") == type) && n(o, "status") != 0 && (n(o, "status") >= 6) == done))) {
            orders.add(orderRow(o));
        }
        List<JsonObject> cases = new ArrayList<>();
        for (JsonObject c : rows("cases", c -> n(c, "uid") == n(u, "id") && (type == 0 || type == 6)
                && (n(c, "caseStatus") == -1) == done)) {
            String flow = "已结案";
            for (JsonElement g : c.getAsJsonArray("tasks")) {
                for (JsonElement e : g.getAsJsonObject().getAsJsonArray("nodeList")) {
                    if (flow.equals("已结案") && n(e.getAsJsonObject(), "status") == 0) {
                        flow = s(e.getAsJsonObject(), "node");
                    }
                }
            }
            cases.add(obj("id", n(c, "id"), "title", s(c, "title"), "type", 6, "status", 3, "flow", flow,
                    "lawyerList", lawyers(c)));
        }
        return ok(obj("order", arr(orders), "lawcase", arr(cases)), "");
    }

    private JsonObject orderDetail(Req r) {
        JsonObject o = order(r, user(r));
        JsonArray list = new JsonArray();
        JsonArray steps = o.getAsJsonArray("list");
        for (int i = steps.size() - 1; i >= 0; i--) { // newest first: the screens take entry 0 as the current step
            JsonObject st = steps.get(i).getAsJsonObject().deepCopy();
            steps.get(i).getAsJsonObject().addProperty("read", 1);
            JsonObject l = lawyer(s(st, "account"));
            st.addProperty("oid", n(o, "id"));
            st.addProperty("uid", n(o, "uid"));
            st.addProperty("realname", s(l, "realname"));
            st.addProperty("avatar", s(l, "avatar"));
            st.addProperty("account", s(l, "account"));
            list.add(st);
        }
        return ok(obj("comment", s(o, "comment"), "money", n(o, "price") / 100, "number", s(o, "number"), "list", list), "");
    }

    private JsonObject orderData(Req r) {
        JsonObject o = order(r, user(r));
        JsonObject row = orderRow(o);
        for (String k : new String[]{"speed", "attitude", "result"}) {
            row.addProperty(k, n(o, k));
        }
        return ok(row, "");
    }

    private JsonObject customerAsk(Req r) {
        JsonObject o = order(r, user(r));
        if (r.get("content").trim().isEmpty()) {
            throw new Refused("请输入追问内容");
        }
        if (n(o, "status") < 2 || n(o, "status") >= 6) {
            throw new Refused("该订单不能追问");
        }
        o.getAsJsonArray("list").add(step(4, "客户追问", 2, "", r.get("content").trim()));
        return ok(null, "追问已提交，请等待律师回复");
    }

    private JsonObject feedback(Req r) {
        JsonObject u = user(r);
        JsonObject o = order(r, u);
        if (n(o, "status") < 2) {
            throw new Refused("订单未付款");
        }
        if (r.get("type").equals("1")) { // complaint
            insert("complaints", obj("oid", n(o, "id"), "uid", n(u, "id"), "opinion", r.get("comment"),
                    "isChangeLawyer", r.i("isChangeLawyer"), "createTime", now()));
            if (r.i("isChangeLawyer") == 1) {
                o.addProperty("lawyer", "");
                o.getAsJsonArray("list").add(step(2, "正在为您重新匹配律师", 0, "", ""));
            }
            return ok(null, "提交成功");
        }
        if (n(o, "status") == 7) {
            throw new Refused("订单已评价");
        }
        o.addProperty("status", 7);
        o.addProperty("comment", r.get("comment"));
        for (String k : new String[]{"speed", "attitude", "result"}) {
            o.addProperty(k, Math.round(Double.parseDouble(r.get(k).isEmpty() ? "0" : r.get(k)) * 10));
        }
        insert("evaluations", obj("oid", n(o, "id"), "uid", n(u, "id"), "content", r.get("comment"), "createTime", now()));
        return ok(null, "评价成功");
    }

    private JsonObject moveOrder(Req r, int from, int to, String refusal, String msg) {
        JsonObject o = order(r, user(r));
        if (n(o, "status") != from) {
            throw new Refused(refusal);
        }
        o.addProperty("status", to);
        if (to == 0) { // a cancelled order gives its coupons back
            for (JsonElement e : o.getAsJsonArray("coupon")) {
                one("userCoupons", "id", e.getAsString()).addProperty("status", 1);
            }
        }
        o.getAsJsonArray("list").add(step(to, msg, 0, "", ""));
        return ok(null, msg);
    }

    private JsonObject commentOrder(Req r) {
        JsonObject o = order(r, user(r));
        if (n(o, "status") != 6) {
            throw new Refused("订单不是待评价状态");
        }
        o.addProperty("status", 7);
        o.addProperty("comment", r.get("comment"));
        o.addProperty("star", r.get("star"));
        return ok(null, "评价成功");
    }

    // -- payments --

    private String sign(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(s(db, "payKey").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private JsonObject unpaid(Req r, JsonObject u) {
        JsonObject o = order(r, u);
        if (n(o, "status") != 1) {
            throw new Refused("订单不是待付款状态");
        }
        return o;
    }

    private JsonObject paySign(Req r) throws Exception {
        JsonObject o = unpaid(r, user(r));
        String amount = String.format("%.2f", n(o, "price") / 100.0);
        if (r.get("type").equals("1")) { // Alipay: the signed order string
            String info = "app_id=" + s(db, "alipayAppId") + "&out_trade_no=" + s(o, "number") + "&subject=" + s(o, "title")
                    + "&total_amount=" + amount;
            return ok(obj("sign", info + "&sign=" + sign(info)), "");
        }
        Map<String, String> req = new TreeMap<>(); // WeChat: sorted fields, signed
        req.put("appid", s(db, "wechatAppId"));
        req.put("partnerid", s(db, "wechatPartnerId"));
        req.put("prepayid", "wx" + s(o, "number") + n(o, "price"));
        req.put("noncestr", hex(8));
        req.put("timestamp", String.valueOf(now()));
        req.put("package", "Sign=WXPay");
        StringBuilder text = new StringBuilder();
        req.forEach((k, v) -> text.append(text.length() > 0 ? "&" : "").append(k).append('=').append(v));
        JsonObject data = obj();
        req.forEach(data::addProperty);
        data.addProperty("sign", sign(text.toString()));
        return ok(data, "");
    }

    private JsonObject balancePay(Req r) {
        JsonObject u = user(r);
        JsonObject o = unpaid(r, u);
        if (n(u, "balance") < n(o, "price")) {
            throw new Refused("余额不足");
        }
        u.addProperty("balance", n(u, "balance") - n(o, "price"));
        o.addProperty("status", 2);
        o.getAsJsonArray("list").add(step(2, "余额支付成功，正在为您匹配律师", 0, "", ""));
        insert("payments", obj("oid", n(o, "id"), "uid", n(u, "id"), "type", 3, "amount", n(o, "price"), "createTime", now()));
        addNotice(u, "支付成功", "订单" + s(o, "number") + "已用余额支付" + String.format("%.2f", n(o, "price") / 100.0) + "元。");
        return ok(null, "支付成功");
    }

    // -- IM: the JMessage stand-in's accounts and messages; the lawyer side sends images by im/upload, then im/send --

    private JsonObject imAccount(String username) {
        JsonObject a = one("imAccounts", "username", username);
        if (a == null) {
            throw new Refused("用户不存在");
        }
        return a;
    }

    private static JsonObject imView(JsonObject a) {
        return obj("username", s(a, "username"), "nickname", s(a, "nickname"), "avatar", s(a, "avatar"));
    }

    private JsonObject imRegister(Req r) {
        if (r.get("username").isEmpty() || one("imAccounts", "username", r.get("username")) != null) {
            throw new Refused("用户已存在");
        }
        table("imAccounts").add(obj("username", r.get("username"), "password", r.get("password"), "nickname", "", "avatar", ""));
        return ok(null, "");
    }

    private JsonObject imLogin(Req r) {
        JsonObject a = one("imAccounts", "username", r.get("username"));
        if (a == null || !s(a, "password").equals(r.get("password"))) {
            throw new Refused("用户名或密码错误");
        }
        return ok(imView(a), "");
    }

    private JsonObject imAvatar(Req r) throws IOException {
        JsonObject a = imAccount(r.get("username"));
        a.addProperty("avatar", store(r));
        return ok(obj("avatar", s(a, "avatar")), "");
    }

    private JsonObject imSend(Req r) {
        imAccount(r.get("from"));
        imAccount(r.get("to"));
        JsonObject m = insert("imMessages", obj("from", r.get("from"), "to", r.get("to"), "type", r.get("type"),
                "content", r.get("content"), "createTime", System.currentTimeMillis()));
        return ok(obj("msgId", n(m, "id"), "createTime", n(m, "createTime")), "");
    }

    private JsonObject imFetch(Req r) {
        String me = r.get("username");
        JsonArray out = new JsonArray();
        for (JsonObject m : rows("imMessages", m -> n(m, "id") > r.i("after") && (s(m, "from").equals(me) || s(m, "to").equals(me)))) {
            out.add(obj("msgId", n(m, "id"), "from", s(m, "from"), "to", s(m, "to"), "type", s(m, "type"),
                    "content", s(m, "content"), "createTime", n(m, "createTime")));
        }
        return ok(out, "");
    }
}
