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
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        final Map<String, String> fields = new HashMap<>();
        String fileName;
        byte[] file;
        String cookie = "";

        String get(String k) {
            return fields.containsKey(k) ? fields.get(k) : "";
        }

        int integer(String k) {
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
            table("imAccounts").add(object("username", textOf(l, "account"), "password", textOf(l, "account"),
                    "nickname", textOf(l, "realname"), "avatar", textOf(l, "avatar")));
        }
        http.createContext("/", this::serve);
    }

    public int start() {
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        for (File file : store.listFiles()) {
            file.delete();
        }
        store.delete();
    }

    public static void main(String[] args) throws IOException {
        LawServer server = new LawServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("律所服务器替身已启动：" + server.base + "（MyNetWork.HOST = " + server.base + "api2/）");
    }

    // ---- transport ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                File file = new File(store, path.substring(path.lastIndexOf('/') + 1));
                if (!path.startsWith("/files/") || !file.isFile()) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String type = URLConnection.guessContentTypeFromName(file.getName());
                type = type == null ? "application/octet-stream" : type.startsWith("text/") ? type + "; charset=utf-8" : type;
                send(ex, 200, type, Files.readAllBytes(file.toPath()));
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
            byte[] chunk = new byte[8192];
            for (int count = in.read(chunk); count > 0; count = in.read(chunk)) {
                buf.write(chunk, 0, count);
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
            for (String part : body.split("--" + Pattern.quote(boundary))) {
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
                    r.fields.putIfAbsent(name, utf8(content));
                }
            }
        } else {
            for (String pair : buf.toString("UTF-8").split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].length() > 0) {
                    r.fields.putIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
        }
        return r;
    }

    private static String attr(String headers, String name) {
        Matcher matcher = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    // ---- envelope and state helpers ----

    private static JsonObject ok(Object data, Object msg) {
        return object("status", 1, "msg", msg, "data", data == null ? new JsonArray() : data);
    }

    private static JsonObject fail(String msg) {
        return object("status", 0, "msg", msg, "data", new JsonArray());
    }

    private static JsonObject object(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    private static String textOf(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long numberOf(JsonObject o, String k) {
        try {
            return (long) Double.parseDouble(textOf(o, k));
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
        List<JsonObject> l = rows(t, o -> textOf(o, k).equals(v));
        return l.isEmpty() ? null : l.get(0);
    }

    private JsonObject insert(String t, JsonObject o) {
        long id = 0;
        for (JsonObject row : rows(t)) {
            id = Math.max(id, numberOf(row, "id"));
        }
        o.addProperty("id", id + 1);
        table(t).add(o);
        return o;
    }

    /** A row of table t with the id in field k of the request, owned by user u. */
    private JsonObject mine(String t, Req r, String k, JsonObject u, String missing) {
        JsonObject o = one(t, "id", String.valueOf(r.integer(k)));
        if (o == null || numberOf(o, "uid") != numberOf(u, "id")) {
            throw new Refused(missing);
        }
        return o;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> l) {
        l.sort(Comparator.comparingLong(o -> -numberOf(o, "createTime")));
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
        return l == null ? object("account", "", "realname", "", "avatar", "") : l;
    }

    /** The user whose id and token the request carries (MyNetWork sends them with every call). */
    private JsonObject user(Req r) {
        JsonObject u = one("users", "id", r.get("id"));
        if (u == null || r.get("token").isEmpty() || !r.get("token").equals(textOf(u, "token"))) {
            throw new Refused("请先登录");
        }
        return u;
    }

    private void addNotice(JsonObject u, String title, String content) {
        insert("notices", object("uid", numberOf(u, "id"), "title", title, "content", content, "createTime", now(), "read", 0));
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
            case "customer/setregistrationid":
                user(r).addProperty("registrationId", r.get("registrationId"));
                return ok(null, "");
            case "customer/suggestion": return saved("suggestions", user(r), "suggestion", r.get("suggestion"), "感谢您的反馈");
            case "customer/uploadfile": return uploadAvatar(r);
            case "upload/uploadfile": // ContractActivity sends the user's id alone, no token
                if (one("users", "id", r.get("id")) == null) {
                    throw new Refused("请先登录");
                }
                return ok(object("userfile", store(r), "name", r.fileName), "上传成功");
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
                long uid = numberOf(user(r), "id");
                return ok(array(newestFirst(rows("countDetails", d -> numberOf(d, "uid") == uid))), "");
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
            case "product/getconsultlist": return ok(array(rows("products", p -> textOf(p, "consult").equals(r.get("type")))), "");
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
            case "im/updateinfo":
                imAccount(r.get("username")).addProperty("nickname", r.get("nickname"));
                return ok(null, "");
            case "im/avatar": return imAvatar(r);
            case "im/upload": return ok(object("url", store(r)), "");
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
            u = insert("users", object("phone", sent[0], "password", "", "name", "用户" + sent[0].substring(7), "avatar", "",
                    "email", "", "weichat", "", "qq", "", "addr", "", "gender", 0, "balance", 0, "vipType", 1,
                    "serverCount", 0, "expireTime", 0, "lawyer", "", "sale", textOf(db, "adviser"), "createTime", now()));
            for (JsonElement cid : db.getAsJsonArray("newUserCoupons")) {
                insert("userCoupons", object("uid", numberOf(u, "id"), "cid", cid.getAsInt(), "status", 1,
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
        if (textOf(u, "password").isEmpty() || !textOf(u, "password").equals(r.get("password"))) {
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
        JsonObject lawyer = lawyer(textOf(u, "lawyer"));
        JsonObject sale = lawyer(textOf(u, "sale"));
        p.addProperty("lawyerName", textOf(lawyer, "realname"));
        p.addProperty("lawyerPhone", textOf(lawyer, "account"));
        p.addProperty("lawyerAvatar", textOf(lawyer, "avatar"));
        p.addProperty("saleName", textOf(sale, "realname"));
        p.addProperty("salePhone", textOf(sale, "account"));
        p.addProperty("saleAvatar", textOf(sale, "avatar"));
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
        if (!Arrays.asList(PROFILE_FIELDS).contains(type)) {
            throw new Refused("不能修改该项");
        }
        u.add(type, type.equals("gender") ? GSON.toJsonTree(r.integer("value")) : GSON.toJsonTree(r.get("value")));
        return ok(null, "修改成功");
    }

    private JsonObject uploadAvatar(Req r) throws IOException {
        JsonObject u = user(r);
        u.addProperty("avatar", store(r));
        return ok(object("headImg", textOf(u, "avatar")), "上传成功");
    }

    private JsonObject imUserInfo(Req r) {
        JsonObject u = one("users", "phone", r.get("phone"));
        JsonObject l = one("lawyers", "account", r.get("phone"));
        if (u == null && l == null) {
            throw new Refused("用户不存在");
        }
        return ok(u != null ? object("name", textOf(u, "name"), "avatar", textOf(u, "avatar"))
                : object("name", textOf(l, "realname"), "avatar", textOf(l, "avatar")), "");
    }

    private JsonObject saved(String t, JsonObject u, Object... kvAndMsg) {
        JsonObject o = object(Arrays.copyOf(kvAndMsg, kvAndMsg.length - 1));
        o.addProperty("uid", numberOf(u, "id"));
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
                if (numberOf(step, "userType") == 1) {
                    JsonObject l = lawyer(textOf(step, "account"));
                    handled.add(object("id", numberOf(step, "id"), "realname", textOf(l, "realname"), "avatar", textOf(l, "avatar"),
                            "uid", numberOf(o, "uid"), "describe", textOf(step, "describe"), "handleTime", numberOf(step, "createTime"),
                            "createTime", numberOf(step, "createTime")));
                }
            }
        }
        JsonObject adviser = lawyer(textOf(db, "adviser"));
        return ok(object("static", object("userCount", rows("users").size(),
                "todayServerCount", rows("orders", o -> numberOf(o, "createTime") >= today).size(),
                "allServerCount", rows("orders").size()),
                "adviser", object("realname", textOf(adviser, "realname"), "avatar", textOf(adviser, "avatar"), "account", textOf(adviser, "account")),
                "list", array(slice(newestFirst(handled), 0, 10))), "");
    }

    private int unread(JsonObject u) {
        return rows("notices", o -> numberOf(o, "uid") == numberOf(u, "id") && numberOf(o, "read") == 0).size();
    }

    private JsonObject notices(Req r) {
        JsonObject u = user(r);
        List<JsonObject> page = slice(newestFirst(rows("notices", o -> numberOf(o, "uid") == numberOf(u, "id"))), r.integer("start"), 20);
        page.forEach(o -> o.addProperty("read", 1));
        return ok(array(page), r.integer("start") + page.size());
    }

    private JsonObject lastNotice(Req r) {
        JsonObject u = user(r);
        return ok(array(slice(newestFirst(rows("notices", o -> numberOf(o, "uid") == numberOf(u, "id"))), 0, 1)), unread(u));
    }

    // -- cases --

    private JsonObject lawCase(Req r, JsonObject u) {
        return mine("cases", r, "caseId", u, "案件不存在");
    }

    private JsonArray lawyers(JsonObject c) {
        JsonArray a = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("lawyers")) {
            JsonObject l = lawyer(e.getAsString());
            a.add(object("realname", textOf(l, "realname"), "avatar", textOf(l, "avatar"), "account", textOf(l, "account")));
        }
        return a;
    }

    private JsonObject caseData(Req r) {
        JsonObject c = lawCase(r, user(r));
        return ok(object("id", numberOf(c, "id"), "title", textOf(c, "title"), "caseStatus", numberOf(c, "caseStatus"),
                "unReadmsg", numberOf(c, "unReadmsg"), "updateTime", numberOf(c, "updateTime"), "lawyer", lawyers(c)), "");
    }

    private JsonObject taskDetail(Req r) {
        JsonObject u = user(r);
        for (JsonObject c : rows("cases", o -> numberOf(o, "uid") == numberOf(u, "id"))) {
            for (JsonElement g : c.getAsJsonArray("tasks")) {
                for (JsonElement e : g.getAsJsonObject().getAsJsonArray("nodeList")) {
                    JsonObject node = e.getAsJsonObject();
                    if (numberOf(node, "id") == r.integer("flowChartId")) {
                        JsonObject l = lawyer(textOf(node, "handler"));
                        return ok(object("caseId", numberOf(c, "id"), "title", textOf(c, "title"), "node", textOf(node, "node"),
                                "status", numberOf(node, "status"), "comment", node.get("comment"), "handleTime", numberOf(node, "handleTime"),
                                "handleName", textOf(l, "realname"), "handleAvatar", textOf(l, "avatar")), "");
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
            if (r.integer("flowChartId") == 0 || numberOf(t, "taskId") == r.integer("flowChartId")) {
                JsonObject row = t.deepCopy();
                JsonObject l = lawyer(textOf(t, "account"));
                row.addProperty("caseId", numberOf(c, "id"));
                row.addProperty("realname", textOf(l, "realname"));
                row.addProperty("avatar", textOf(l, "avatar"));
                row.addProperty("datetime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(numberOf(t, "createTime") * 1000)));
                all.add(row);
            }
        }
        List<JsonObject> page = slice(newestFirst(all), r.integer("start"), 20);
        Map<String, JsonArray> days = new LinkedHashMap<>(); // one inner array per day
        for (JsonObject row : page) {
            days.computeIfAbsent(textOf(row, "datetime"), d -> new JsonArray()).add(row);
        }
        JsonArray data = new JsonArray();
        days.values().forEach(data::add);
        return ok(data, r.integer("start") + page.size());
    }

    private JsonObject caseFiles(Req r) {
        JsonObject c = lawCase(r, user(r));
        List<JsonObject> files = new ArrayList<>();
        c.getAsJsonArray("files").forEach(e -> files.add(e.getAsJsonObject()));
        List<JsonObject> page = slice(files, r.integer("start"), 20);
        return ok(array(page), r.integer("start") + page.size());
    }

    private JsonObject caseSaved(String t, Req r, String... fields) {
        JsonObject c = lawCase(r, user(r));
        JsonObject o = object("caseId", numberOf(c, "id"), "uid", numberOf(c, "uid"), "createTime", now());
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
        for (JsonObject w : rows("leaveWords", w -> numberOf(w, "caseId") == numberOf(c, "id"))) {
            JsonObject row = w.deepCopy();
            JsonObject l = lawyer(textOf(w, "account"));
            row.addProperty("realname", textOf(l, "realname"));
            row.addProperty("avatar", textOf(l, "avatar"));
            out.add(row);
        }
        return ok(array(out), out.size());
    }

    /** The balance ledger: the orders paid from the balance. */
    private JsonObject dealDetail(Req r) {
        JsonObject u = user(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : newestFirst(rows("payments", p -> numberOf(p, "uid") == numberOf(u, "id") && numberOf(p, "type") == 3))) {
            JsonObject o = one("orders", "id", textOf(p, "oid"));
            out.add(object("id", numberOf(p, "id"), "title", "余额支付：" + textOf(o, "title"), "money", -numberOf(p, "amount"), "createTime", numberOf(p, "createTime")));
        }
        return ok(array(out), out.size());
    }

    /** The invitation page: the code that Me's share link carries as shareUid, and the users who came with it. */
    private JsonObject invitation(Req r) {
        JsonObject u = user(r);
        long code = 1482034680L + numberOf(u, "id");
        List<JsonObject> friends = rows("users", f -> numberOf(f, "shareUid") == code);
        StringBuilder html = new StringBuilder("<h3>我的邀请码</h3><p>" + code + "</p><h3>已邀请" + friends.size() + "位好友</h3>");
        friends.forEach(f -> html.append("<p>").append(textOf(f, "name").isEmpty() ? textOf(f, "phone") : textOf(f, "name")).append("</p>"));
        return ok(object("code", code, "count", friends.size(), "content", html.toString()), "");
    }

    // -- public-record look-ups, searched in the server's own data --

    private static boolean has(JsonObject o, String k, String q) {
        return !q.isEmpty() && textOf(o, k).contains(q);
    }

    private JsonObject businessInquiries(Req r) {
        String q = r.get("name").trim();
        if (r.get("type").equals("info")) {
            List<JsonObject> l = rows("companies", o -> has(o, "companyName", q));
            return ok(object("message", l.isEmpty() ? "未查询到企业信息" : "查询成功", "result", l.isEmpty() ? "" : l.get(0)), "");
        }
        List<JsonObject> l = r.get("type").equals("exe") ? rows("executed", o -> has(o, "name", q))
                : rows("judgments", o -> has(o, "title", q) || has(o, "content", q));
        return ok(object("message", "共查询到" + l.size() + "条记录", "result", l.isEmpty() ? "" : array(l)), "");
    }

    private JsonObject courtAnnouncement(Req r) {
        String q = r.get("name").trim();
        String id = r.get("carName").trim();
        List<JsonObject> l = rows("announcements", o -> has(o, "content", q) && (id.isEmpty() || has(o, "idNumber", id)));
        return ok(object("data", object("list", array(l))), "");
    }

    private JsonObject queryUntrust(Req r) {
        String q = r.get("name").trim();
        String id = r.get("carName").trim();
        List<JsonObject> l = rows("untrust", o -> has(o, "Name", q) && (id.isEmpty() || has(o, "idNumber", id)));
        return ok(object("Result", array(slice(l, (Math.max(r.integer("page"), 1) - 1) * 10, 10)), "Total", l.size()), "");
    }

    // -- articles --

    private JsonObject articles(Req r) {
        String type = r.get("type");
        List<JsonObject> page = slice(newestFirst(rows("articles", a -> type.isEmpty() || type.equals("0") // 0 = 热门
                ? numberOf(a, "isHot") == 1 : textOf(a, "type").equals(type))), r.integer("start"), 10);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : page) {
            JsonObject row = a.deepCopy();
            row.remove("content");
            row.addProperty("count", rows("comments", cm -> numberOf(cm, "articleId") == numberOf(a, "id")).size());
            out.add(row);
        }
        return ok(array(out), r.integer("start") + page.size());
    }

    private JsonObject articleDetail(Req r) {
        JsonObject a = one("articles", "id", String.valueOf(r.integer("articleId")));
        if (a == null) {
            throw new Refused("文章不存在");
        }
        a.addProperty("hits", numberOf(a, "hits") + 1);
        JsonObject u = one("users", "id", r.get("id"));
        boolean loggedIn = u != null && r.get("token").equals(textOf(u, "token"));
        JsonObject info = a.deepCopy();
        info.addProperty("isCollection", loggedIn && one("collections", "key", numberOf(u, "id") + ":" + numberOf(a, "id")) != null ? 1 : 0);
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject c : newestFirst(rows("comments", c -> numberOf(c, "articleId") == numberOf(a, "id")))) {
            JsonObject by = one("users", "id", textOf(c, "uid"));
            JsonObject row = c.deepCopy();
            row.addProperty("name", textOf(by, "name"));
            row.addProperty("avatar", textOf(by, "avatar"));
            comments.add(row);
        }
        return ok(object("info", info, "comment", array(comments)), "");
    }

    private JsonObject collection(Req r) {
        JsonObject u = user(r);
        if (one("articles", "id", String.valueOf(r.integer("articleId"))) == null) {
            throw new Refused("文章不存在");
        }
        String key = numberOf(u, "id") + ":" + r.integer("articleId");
        table("collections").remove(one("collections", "key", key));
        if (r.get("ctype").equals("1")) {
            insert("collections", object("key", key, "uid", numberOf(u, "id"), "articleId", r.integer("articleId"), "createTime", now()));
            return ok(null, "收藏成功");
        }
        return ok(null, "已取消收藏");
    }

    /** The user's collected articles whose title holds keyword, newest collection first, as the article lists give them. */
    private JsonObject collections(Req r) {
        JsonObject u = user(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : newestFirst(rows("collections", c -> numberOf(c, "uid") == numberOf(u, "id")))) {
            JsonObject a = one("articles", "id", textOf(c, "articleId"));
            if (a != null && textOf(a, "title").contains(r.get("keyword").trim())) {
                JsonObject row = a.deepCopy();
                row.remove("content");
                row.addProperty("count", rows("comments", cm -> numberOf(cm, "articleId") == numberOf(a, "id")).size());
                out.add(row);
            }
        }
        List<JsonObject> page = slice(out, r.integer("start"), out.size());
        return ok(array(page), r.integer("start") + page.size());
    }

    private JsonObject comment(Req r) {
        JsonObject u = user(r);
        if (one("articles", "id", String.valueOf(r.integer("articleId"))) == null) {
            throw new Refused("文章不存在");
        }
        if (r.get("comment").trim().isEmpty()) {
            throw new Refused("评论内容不能为空");
        }
        JsonObject c = insert("comments", object("articleId", r.integer("articleId"), "uid", numberOf(u, "id"), "comment", r.get("comment").trim(),
                "recomment", "", "praise", 0, "createTime", now()));
        return ok(null, String.valueOf(numberOf(c, "id")));
    }

    // -- products and coupons --

    private JsonObject products(Req r) {
        String category = r.fields.containsKey("category") ? r.get("category") : null;
        return ok(array(rows("products", p -> category == null ? textOf(p, "id").equals(r.get("productId"))
                : textOf(p, "category").equals(category))), "");
    }

    private JsonObject product(int id) {
        JsonObject p = one("products", "id", String.valueOf(id));
        if (p == null) {
            throw new Refused("产品不存在");
        }
        return p;
    }

    private JsonObject productDetail(Req r) {
        JsonObject p = product(r.integer("productId")).deepCopy();
        JsonArray img = new JsonArray();
        img.add(textOf(p, "img"));
        p.add("img", img);
        return ok(p, "");
    }

    private JsonObject coupons(Req r) {
        JsonObject u = user(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows("userCoupons", c -> numberOf(c, "uid") == numberOf(u, "id"))) {
            if (numberOf(c, "status") == 1 && numberOf(c, "endTime") < now()) {
                c.addProperty("status", 3); // expired
            }
            if (numberOf(c, "status") == r.integer("type")) {
                JsonObject row = one("coupons", "cid", textOf(c, "cid")).deepCopy();
                for (Map.Entry<String, JsonElement> e : c.entrySet()) {
                    row.add(e.getKey(), e.getValue());
                }
                out.add(row);
            }
        }
        return ok(array(out), out.size());
    }

    // -- orders --

    private JsonObject step(int status, String describe, int userType, String account, String remark) {
        return object("id", ++stepSeq, "status", status, "describe", describe, "userType", userType,
                "account", account, "remark", remark, "createTime", now(), "timeStatus", "");
    }

    private JsonObject placeOrder(Req r, boolean consult) {
        JsonObject u = user(r);
        JsonObject p = product(r.integer("productId"));
        long price;
        try {
            price = Math.round(Double.parseDouble(r.get("price")) * 100);
        } catch (NumberFormatException e) {
            price = numberOf(p, "price");
        }
        if (price == 0 && numberOf(p, "price") > 0 && numberOf(u, "serverCount") == 0) { // only included services are free
            throw new Refused("订单金额有误");
        }
        List<JsonObject> used = new ArrayList<>();
        for (JsonElement e : new JsonParser().parse(r.get("coupon").isEmpty() ? "[]" : r.get("coupon")).getAsJsonArray()) {
            JsonObject c = one("userCoupons", "id", e.getAsString());
            if (c == null || numberOf(c, "uid") != numberOf(u, "id") || numberOf(c, "status") != 1 || numberOf(c, "endTime") < now()) {
                throw new Refused("优惠券不可用");
            }
            used.add(c);
        }
        JsonArray couponIds = new JsonArray();
        used.forEach(c -> {
            c.addProperty("status", 2);
            couponIds.add(numberOf(c, "id"));
        });
        if (price == 0 && numberOf(p, "price") > 0 && numberOf(u, "serverCount") > 0) { // a VIP's included service
            u.addProperty("serverCount", numberOf(u, "serverCount") - 1);
            insert("countDetails", object("uid", numberOf(u, "id"), "title", textOf(p, "title"), "count", -1, "createTime", now()));
        }
        int status = price > 0 ? 1 : 2;
        JsonArray list = new JsonArray();
        list.add(step(0, "订单提交成功", 0, "", ""));
        list.add(status == 1 ? step(1, "等待付款", 0, "", "") : step(2, "正在为您匹配律师", 0, "", ""));
        JsonObject o = insert("orders", object("uid", numberOf(u, "id"), "pid", numberOf(p, "id"), "kind", consult ? numberOf(p, "kind") : 1,
                "title", textOf(p, "title"), "img", textOf(p, "img"), "price", price, "status", status, "createTime", now(),
                "comment", r.get("quesContent"), "quesType", r.integer("quesType"), "consultType", r.integer("consultType"),
                "name", r.get("name"), "phone", r.get("phone"), "sex", r.integer("sex"), "workYear", r.integer("workYear"),
                "userfile", new JsonParser().parse(r.get("userfile").isEmpty() ? "[]" : r.get("userfile")),
                "coupon", couponIds, "lawyer", "", "list", list));
        o.addProperty("number", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + numberOf(o, "id"));
        addNotice(u, "订单提交成功", "您的订单“" + textOf(o, "title") + "”已提交，订单号" + textOf(o, "number") + "。");
        return ok(object("id", numberOf(o, "id"), "number", textOf(o, "number"), "price", price, "status", status), "下单成功");
    }

    private JsonObject order(Req r, JsonObject u) {
        return mine("orders", r, "oid", u, "订单不存在");
    }

    /** An order row with its lawyer's fields and the latest step's text, as the lists read it. */
    private JsonObject orderRow(JsonObject o) {
        JsonObject row = o.deepCopy();
        JsonArray list = o.getAsJsonArray("list");
        JsonObject last = list.get(list.size() - 1).getAsJsonObject();
        JsonObject l = lawyer(textOf(o, "lawyer"));
        row.remove("list");
        row.addProperty("type", numberOf(o, "kind"));
        row.addProperty("describe", textOf(last, "describe"));
        row.addProperty("timeStatus", textOf(last, "timeStatus"));
        row.addProperty("avatar", textOf(l, "avatar"));
        row.addProperty("realname", textOf(l, "realname"));
        row.addProperty("sign", textOf(l, "realname"));
        row.addProperty("account", textOf(l, "account"));
        return row;
    }

    private JsonObject productOrders(Req r) {
        JsonObject u = user(r);
        int type = r.integer("type");
        int status = r.integer("orderType");
        List<JsonObject> l = newestFirst(rows("orders", o -> numberOf(o, "uid") == numberOf(u, "id") && (type == 1) == (numberOf(o, "kind") == 1)
                && (status == -1 || numberOf(o, "status") == status)));
        List<JsonObject> page = slice(l, r.integer("start"), 10);
        List<JsonObject> out = new ArrayList<>();
        page.forEach(o -> out.add(orderRow(o)));
        return ok(array(out), r.integer("start") + page.size());
    }

    private JsonObject consultOrders(Req r) {
        JsonObject u = user(r);
        List<JsonObject> page = slice(newestFirst(rows("orders", o -> numberOf(o, "uid") == numberOf(u, "id")
                && numberOf(o, "kind") == r.integer("type") + 1 && numberOf(o, "status") != 0)), r.integer("start"), 10);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : page) {
            JsonObject row = orderRow(o);
            JsonObject t = one("consultTypes", "id", textOf(o, "quesType"));
            row.addProperty("category", t == null ? "其他" : textOf(t, "name"));
            row.addProperty("unReadCount", unseenSteps(o));
            out.add(row);
        }
        return ok(array(out), r.integer("start") + page.size());
    }

    /** The lawyer's steps of the order that the user has not yet seen: its detail was not fetched since. */
    private static int unseenSteps(JsonObject o) {
        int count = 0;
        for (JsonElement e : o.getAsJsonArray("list")) {
            if (numberOf(e.getAsJsonObject(), "userType") == 1 && numberOf(e.getAsJsonObject(), "read") == 0) {
                count++;
            }
        }
        return count;
    }

    private JsonObject serviceOrders(Req r) {
        JsonObject u = user(r);
        boolean done = r.integer("orderType") == 2;
        int type = r.integer("type");
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject o : newestFirst(rows("orders", o -> numberOf(o, "uid") == numberOf(u, "id") && numberOf(o, "kind") > 1
                && (type == 0 || numberOf(o, "kind") == type) && numberOf(o, "status") != 0 && (numberOf(o, "status") >= 6) == done))) {
            orders.add(orderRow(o));
        }
        List<JsonObject> cases = new ArrayList<>();
        for (JsonObject c : rows("cases", c -> numberOf(c, "uid") == numberOf(u, "id") && (type == 0 || type == 6)
                && (numberOf(c, "caseStatus") == -1) == done)) {
            String flow = "已结案";
            for (JsonElement g : c.getAsJsonArray("tasks")) {
                for (JsonElement e : g.getAsJsonObject().getAsJsonArray("nodeList")) {
                    if (flow.equals("已结案") && numberOf(e.getAsJsonObject(), "status") == 0) {
                        flow = textOf(e.getAsJsonObject(), "node");
                    }
                }
            }
            cases.add(object("id", numberOf(c, "id"), "title", textOf(c, "title"), "type", 6, "status", 3, "flow", flow,
                    "lawyerList", lawyers(c)));
        }
        return ok(object("order", array(orders), "lawcase", array(cases)), "");
    }

    private JsonObject orderDetail(Req r) {
        JsonObject o = order(r, user(r));
        JsonArray list = new JsonArray();
        JsonArray steps = o.getAsJsonArray("list");
        for (int i = steps.size() - 1; i >= 0; i--) { // newest first: the screens take entry 0 as the current step
            JsonObject st = steps.get(i).getAsJsonObject().deepCopy();
            steps.get(i).getAsJsonObject().addProperty("read", 1);
            JsonObject l = lawyer(textOf(st, "account"));
            st.addProperty("oid", numberOf(o, "id"));
            st.addProperty("uid", numberOf(o, "uid"));
            st.addProperty("realname", textOf(l, "realname"));
            st.addProperty("avatar", textOf(l, "avatar"));
            st.addProperty("account", textOf(l, "account"));
            list.add(st);
        }
        return ok(object("comment", textOf(o, "comment"), "money", numberOf(o, "price") / 100, "number", textOf(o, "number"), "list", list), "");
    }

    private JsonObject orderData(Req r) {
        JsonObject o = order(r, user(r));
        JsonObject row = orderRow(o);
        for (String k : new String[]{"speed", "attitude", "result"}) {
            row.addProperty(k, numberOf(o, k));
        }
        return ok(row, "");
    }

    private JsonObject customerAsk(Req r) {
        JsonObject o = order(r, user(r));
        if (r.get("content").trim().isEmpty()) {
            throw new Refused("请输入追问内容");
        }
        if (numberOf(o, "status") < 2 || numberOf(o, "status") >= 6) {
            throw new Refused("该订单不能追问");
        }
        o.getAsJsonArray("list").add(step(4, "客户追问", 2, "", r.get("content").trim()));
        return ok(null, "追问已提交，请等待律师回复");
    }

    private JsonObject feedback(Req r) {
        JsonObject u = user(r);
        JsonObject o = order(r, u);
        if (numberOf(o, "status") < 2) {
            throw new Refused("订单未付款");
        }
        if (r.get("type").equals("1")) { // complaint
            insert("complaints", object("oid", numberOf(o, "id"), "uid", numberOf(u, "id"), "opinion", r.get("comment"),
                    "isChangeLawyer", r.integer("isChangeLawyer"), "createTime", now()));
            if (r.integer("isChangeLawyer") == 1) {
                o.addProperty("lawyer", "");
                o.getAsJsonArray("list").add(step(2, "正在为您重新匹配律师", 0, "", ""));
            }
            return ok(null, "提交成功");
        }
        if (numberOf(o, "status") == 7) {
            throw new Refused("订单已评价");
        }
        o.addProperty("status", 7);
        o.addProperty("comment", r.get("comment"));
        for (String k : new String[]{"speed", "attitude", "result"}) {
            o.addProperty(k, Math.round(Double.parseDouble(r.get(k).isEmpty() ? "0" : r.get(k)) * 10));
        }
        insert("evaluations", object("oid", numberOf(o, "id"), "uid", numberOf(u, "id"), "content", r.get("comment"), "createTime", now()));
        return ok(null, "评价成功");
    }

    private JsonObject moveOrder(Req r, int from, int to, String refusal, String msg) {
        JsonObject o = order(r, user(r));
        if (numberOf(o, "status") != from) {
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
        if (numberOf(o, "status") != 6) {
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
        mac.init(new SecretKeySpec(textOf(db, "payKey").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private JsonObject unpaid(Req r, JsonObject u) {
        JsonObject o = order(r, u);
        if (numberOf(o, "status") != 1) {
            throw new Refused("订单不是待付款状态");
        }
        return o;
    }

    private JsonObject paySign(Req r) throws Exception {
        JsonObject o = unpaid(r, user(r));
        String amount = String.format("%.2f", numberOf(o, "price") / 100.0);
        if (r.get("type").equals("1")) { // Alipay: the signed order string
            // Alipay's own app order string carries more fields, with out_trade_no, subject and
            // total_amount inside a biz_content JSON, and is signed with an RSA key and
            // Base64-encoded. Here the three fields stand bare in the string, and the sign is an
            // uppercase hex HMAC-SHA256 computed with the seed's payKey.
            String info = "app_id=" + textOf(db, "alipayAppId") + "&out_trade_no=" + textOf(o, "number") + "&subject=" + textOf(o, "title")
                    + "&total_amount=" + amount;
            return ok(object("sign", info + "&sign=" + sign(info)), "");
        }
        Map<String, String> req = new TreeMap<>(); // WeChat: sorted fields, signed
        req.put("appid", textOf(db, "wechatAppId"));
        req.put("partnerid", textOf(db, "wechatPartnerId"));
        // WeChat Pay hands out the prepayid from its unified-order call, and builds the sign over
        // the sorted string with "&key=" plus the API key appended. Here the prepayid is made
        // locally from the order number and the price. The key serves only as the HMAC key and is
        // never appended to the signed text.
        req.put("prepayid", "wx" + textOf(o, "number") + numberOf(o, "price"));
        req.put("noncestr", hex(8));
        req.put("timestamp", String.valueOf(now()));
        req.put("package", "Sign=WXPay");
        StringBuilder text = new StringBuilder();
        req.forEach((k, v) -> text.append(text.length() > 0 ? "&" : "").append(k).append('=').append(v));
        JsonObject data = object();
        req.forEach(data::addProperty);
        data.addProperty("sign", sign(text.toString()));
        return ok(data, "");
    }

    private JsonObject balancePay(Req r) {
        JsonObject u = user(r);
        JsonObject o = unpaid(r, u);
        if (numberOf(u, "balance") < numberOf(o, "price")) {
            throw new Refused("余额不足");
        }
        u.addProperty("balance", numberOf(u, "balance") - numberOf(o, "price"));
        o.addProperty("status", 2);
        o.getAsJsonArray("list").add(step(2, "余额支付成功，正在为您匹配律师", 0, "", ""));
        insert("payments", object("oid", numberOf(o, "id"), "uid", numberOf(u, "id"), "type", 3, "amount", numberOf(o, "price"), "createTime", now()));
        addNotice(u, "支付成功", "订单" + textOf(o, "number") + "已用余额支付" + String.format("%.2f", numberOf(o, "price") / 100.0) + "元。");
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
        return object("username", textOf(a, "username"), "nickname", textOf(a, "nickname"), "avatar", textOf(a, "avatar"));
    }

    private JsonObject imRegister(Req r) {
        if (r.get("username").isEmpty() || one("imAccounts", "username", r.get("username")) != null) {
            throw new Refused("用户已存在");
        }
        table("imAccounts").add(object("username", r.get("username"), "password", r.get("password"), "nickname", "", "avatar", ""));
        return ok(null, "");
    }

    private JsonObject imLogin(Req r) {
        JsonObject a = one("imAccounts", "username", r.get("username"));
        if (a == null || !textOf(a, "password").equals(r.get("password"))) {
            throw new Refused("用户名或密码错误");
        }
        return ok(imView(a), "");
    }

    private JsonObject imAvatar(Req r) throws IOException {
        JsonObject a = imAccount(r.get("username"));
        a.addProperty("avatar", store(r));
        return ok(object("avatar", textOf(a, "avatar")), "");
    }

    private JsonObject imSend(Req r) {
        imAccount(r.get("from"));
        imAccount(r.get("to"));
        JsonObject m = insert("imMessages", object("from", r.get("from"), "to", r.get("to"), "type", r.get("type"),
                "content", r.get("content"), "createTime", System.currentTimeMillis()));
        return ok(object("msgId", numberOf(m, "id"), "createTime", numberOf(m, "createTime")), "");
    }

    private JsonObject imFetch(Req r) {
        String me = r.get("username");
        JsonArray out = new JsonArray();
        for (JsonObject m : rows("imMessages", m -> numberOf(m, "id") > r.integer("after") && (textOf(m, "from").equals(me) || textOf(m, "to").equals(me)))) {
            out.add(object("msgId", numberOf(m, "id"), "from", textOf(m, "from"), "to", textOf(m, "to"), "type", textOf(m, "type"),
                    "content", textOf(m, "content"), "createTime", numberOf(m, "createTime")));
        }
        return ok(out, "");
    }
}
