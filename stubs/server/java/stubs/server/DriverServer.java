// Stand-in for the app's backend: serves the driver API (POST driver/<method>) and OSS uploads from in-memory state seeded by seed.json.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

/**
 * All state lives in the JSON tree parsed from the seed and is lost on stop(). No call reaches an
 * outside service, so SMS codes, ID-card reading, face checks, payments and JPush messages are all
 * answered or held inside this class.
 */
public class DriverServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final ZoneId ZONE = ZoneId.systemDefault();
    /** Calls answered without a logged-in driver. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("login", "sendCode", "register", "updatePassword",
            "getXieyi", "jijiaguizeInfo", "jijiaguizeInfoPinche", "vipList", "notifyList"));
    private static final String[] BASE_INFO = {"headIcon", "nickname", "name", "cardNo", "address", "tel", "cardFront", "cardBack",
            "driveCertificateMain", "driveCertificateVice", "carNo", "carColor", "carModel", "carBrand", "carFront", "carBack",
            "travelCertificateMain", "travelCertificateVice"};

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "driver-server");
        t.setDaemon(true);
        return t;
    });
    private final JsonObject db;
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> oss = new ConcurrentHashMap<>();
    private final List<Object[]> outbox = new ArrayList<>();
    private final Random rnd = new Random();
    private volatile BiConsumer<Integer, String> pushListener;
    private int orderSeq = 1000;

    @SuppressWarnings("serial")
    private static class No extends RuntimeException {
        final int code;

        No(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static No no(String msg) {
        return new No(400, msg);
    }

    /** Starts on a free port of 127.0.0.1 with the seed from system property app.server.seed or stubs/server/seed.json. */
    public static DriverServer start() {
        try {
            Path seed = Paths.get(System.getProperty("app.server.seed", "stubs/server/seed.json"));
            return new DriverServer(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private DriverServer(String seed) throws IOException {
        db = new JsonParser().parse(seed).getAsJsonObject();
        long now = now();
        for (String k : new String[]{"orders", "bills", "notices"}) {
            for (JsonElement e : arr(k)) {
                JsonObject o = e.getAsJsonObject();
                long days = (long) d(o, "_daysAgo");
                // a minute before now, but never before the start of that day
                long t = Math.max(now - days * 86400000L - 60000L,
                        LocalDate.now(ZONE).minusDays(days).atStartOfDay(ZONE).toInstant().toEpochMilli());
                o.remove("_daysAgo");
                if (!o.has("createTime")) o.addProperty("createTime", fmt(t));
                if (k.equals("orders")) seedOrder(o, t);
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    private void seedOrder(JsonObject o, long t) {
        int st = i(o, "status");
        String[] times = {"_acceptTime", "_arriveTime", "_startTime", "_endTime"};
        for (int k = 0; k < 4 && k < st; k++) o.addProperty(times[k], t);
        if (st == 10) o.addProperty("_finishTime", t);
        if (st == 11) o.addProperty("_cancelTime", t);
        JsonObject det = o.getAsJsonObject("orderDetail");
        o.addProperty("_estDistance", d(det, "distance"));
        o.addProperty("_estDuration", d(det, "duration"));
        fillOrder(o, find("passengers", "id", s(o, "_passenger")));
        if (st >= 1) o.add("orderDriverList", waitState());
    }

    private void fillOrder(JsonObject o, JsonObject passenger) {
        o.addProperty("orderId", s(o, "id"));
        o.addProperty("insuranceNo", "PA" + s(o, "id"));
        for (String k : new String[]{"isComment", "verifyStatus", "trackId", "trackIdDriver"}) if (!o.has(k)) o.addProperty(k, 0);
        if (!o.has("orderDriverList")) o.add("orderDriverList", new JsonArray());
        o.add("carpoolOrderInfo", new JsonArray());
        JsonObject det = o.getAsJsonObject("orderDetail");
        for (String k : new String[]{"startAddr", "endAddr"}) {
            if (!det.has(k)) det.addProperty(k, "");
            det.addProperty(k.replace("Addr", "LocationAddr"), s(det, k));
        }
        for (String k : new String[]{"timeOfAppointment", "healthCode", "travelCode"}) if (!det.has(k)) det.addProperty(k, "");
        det.addProperty("waitTime", 0);
        if (passenger != null) {
            o.add("userInfo", passenger.deepCopy());
            det.addProperty("tel", s(passenger, "phone"));
            det.addProperty("name", s(passenger, "nickname"));
        }
    }

    private static JsonArray waitState() {
        JsonObject w = new JsonObject();
        w.addProperty("isWait", 0);
        w.addProperty("waitTime", 0);
        w.addProperty("waitDuration", 0);
        JsonArray a = new JsonArray();
        a.add(w);
        return a;
    }

    // ------------------------------------------------------------ host and test API

    /** Base address, e.g. http://127.0.0.1:PORT/ (what app.server.url is set to). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Called with (driverId, JPush extras JSON) for every order pushed to a driver. */
    public void setPushListener(BiConsumer<Integer, String> listener) {
        pushListener = listener;
    }

    /** The last verification code issued to this phone by sendCode (null if none is pending). */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Bytes stored by PUT /oss/<key> (the OSS SDK's PutObject on bucket "oss"), or null. */
    public byte[] ossObject(String key) {
        return oss.get(key);
    }

    /** Lets getCardInfo answer these values for an image URL (or a URL ending with urlOrSuffix). */
    public synchronized void putCardInfo(String urlOrSuffix, String name, String idNumber) {
        JsonObject c = new JsonObject();
        c.addProperty("name", name);
        c.addProperty("idNumber", idNumber);
        obj(db, "cards").add(urlOrSuffix, c);
    }

    /** The live state (drivers, orders, pushes, bills, feedback, payments ...); read it inside synchronized(server). */
    public JsonObject data() {
        return db;
    }

    /** Passenger side: places an order (status 0) and pushes it to every driver taking orders of this type. Returns the order id. */
    public String addOrder(int type, String from, double fromLat, double fromLng, String to, double toLat, double toLng, String phone) {
        String id;
        synchronized (this) {
            if (type < 0 || type > 4) throw no("订单类型错误");
            JsonObject pa = find("passengers", "phone", phone);
            if (pa == null) {
                pa = new JsonObject();
                pa.addProperty("id", nextId("passengers"));
                pa.addProperty("nickname", "乘客" + phone.substring(Math.max(0, phone.length() - 4)));
                pa.addProperty("phone", phone);
                pa.addProperty("account", phone);
                pa.addProperty("headIcon", "");
                arr("passengers").add(pa);
            }
            long now = now();
            id = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyMMddHHmmss")) + String.format("%04d", orderSeq++ % 10000);
            JsonObject o = new JsonObject(), det = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("type", type);
            o.addProperty("status", 0);
            o.addProperty("createTime", fmt(now));
            // The trip length is the great-circle distance times 1.3 and the time is 2 minutes per
            // km, not a route from a map service. For example, 10 km in a straight line gives 13
            // km and 26 minutes.
            double km = toLat == 0 && toLng == 0 ? 0 : r2(distKm(fromLat, fromLng, toLat, toLng) * 1.3);
            double min = Math.ceil(km * 2);
            o.addProperty("_estDistance", km);
            o.addProperty("_estDuration", min);
            det.addProperty("startAddr", from);
            det.addProperty("startLat", fromLat);
            det.addProperty("startLon", fromLng);
            det.addProperty("endAddr", to == null ? "" : to);
            det.addProperty("endLat", toLat);
            det.addProperty("endLon", toLng);
            det.addProperty("distance", 0);
            det.addProperty("duration", 0);
            det.addProperty("timeOfAppointment", type == 2 ? fmt(now + 3600000L) : "");
            o.add("orderDetail", det);
            fillOrder(o, pa);
            JsonObject p = price(type, km, min, 0, 0);
            o.add("orderSum", p.get("orderSum"));
            o.add("driverOrderSum", p.get("driverOrderSum"));
            arr("orders").add(o);
            for (JsonElement e : arr("drivers")) dispatch(o, e.getAsJsonObject());
        }
        flush();
        return id;
    }

    /** Passenger side: pays an order that waits for payment (status 4); it is finished and the driver credited with driverOrderSum. */
    public void payOrder(String orderId) {
        synchronized (this) {
            JsonObject o = order(orderId);
            if (o == null) throw no("订单不存在");
            if (i(o, "status") != 4) throw no("订单未到支付环节");
            finish(o, find("drivers", "id", s(o, "_driverId")), now());
        }
        flush();
    }

    private void finish(JsonObject o, JsonObject driver, long now) {
        o.addProperty("_finishTime", now);
        o.addProperty("status", 10);
        credit(driver, d(o, "driverOrderSum"), "订单收入");
    }

    // ------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/oss/")) {
                String key = URLDecoder.decode(path.substring(5), "UTF-8");
                if (ex.getRequestMethod().equals("PUT") || ex.getRequestMethod().equals("POST")) {
                    // The OSS SDK's PutObject on bucket "oss" (signatures are not checked).
                    oss.put(key, body);
                    send(ex, 200, "application/xml", "");
                } else if (oss.containsKey(key)) {
                    send(ex, 200, "application/octet-stream", oss.get(key));
                } else {
                    // A missing object gets a plain-text 404, whereas OSS answers with an XML
                    // NoSuchKey error.
                    send(ex, 404, "text/plain", "not found");
                }
                return;
            }
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(new String(body, StandardCharsets.UTF_8)));
            JsonObject res = new JsonObject();
            try {
                JsonElement data;
                if (path.equals("/passenger/addOrder")) {
                    data = GSON.toJsonTree(addOrder(pi(p, "type", 0), p.get("from"), pd(p, "fromLat"), pd(p, "fromLng"),
                            p.getOrDefault("to", ""), pd(p, "toLat"), pd(p, "toLng"), p.getOrDefault("phone", "13900000000")));
                    res.addProperty("msg", "下单成功");
                } else if (path.equals("/passenger/payOrder")) {
                    payOrder(p.get("orderId"));
                    data = str("");
                    res.addProperty("msg", "支付成功");
                } else if (path.startsWith("/driver/")) {
                    String m = path.substring(8);
                    synchronized (this) {
                        Integer uid = tokens.get(ex.getRequestHeaders().getFirst("token_cbdriver_driver"));
                        JsonObject me = uid == null ? null : find("drivers", "id", String.valueOf(uid));
                        if (me == null && !OPEN.contains(m) && !(m.equals("yuguOrderPriceChuxing") && p.get("orderId") == null)) {
                            throw new No(401, "登录已过期，请重新登录");
                        }
                        res.addProperty("msg", "成功");
                        data = call(m, p, me, res);
                    }
                    flush();
                } else {
                    throw new No(404, "接口不存在");
                }
                res.addProperty("code", 200);
                res.add("data", data == null ? JsonNull.INSTANCE : data);
            } catch (No e) {
                res = new JsonObject();
                res.addProperty("code", e.code);
                res.addProperty("msg", e.getMessage());
                res.add("data", JsonNull.INSTANCE);
            } catch (RuntimeException e) {
                res = new JsonObject();
                res.addProperty("code", 500);
                res.addProperty("msg", "服务器错误");
                res.add("data", JsonNull.INSTANCE);
                e.printStackTrace();
            }
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(res));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private void flush() {
        List<Object[]> out;
        synchronized (this) {
            out = new ArrayList<>(outbox);
            outbox.clear();
        }
        BiConsumer<Integer, String> l = pushListener;
        if (l != null) for (Object[] o : out) l.accept((Integer) o[0], (String) o[1]);
    }

    // ------------------------------------------------------------ driver API

    private JsonElement call(String m, Map<String, String> p, JsonObject me, JsonObject res) {
        String phone = p.get("phone");
        switch (m) {
            case "login": {
                JsonObject d = find("drivers", "phone", phone);
                if (d == null) throw no("该手机号未注册");
                if (!p.getOrDefault("password", "").equals(s(d, "_password"))) throw no("密码错误");
                res.addProperty("msg", "登录成功");
                return loginInfo(d);
            }
            case "sendCode": {
                checkPhone(phone);
                int type = pi(p, "type", 0);
                if (type == 0 && find("drivers", "phone", phone) != null) throw no("该手机号已注册");
                if ((type == 2 || type == 3) && find("drivers", "phone", phone) == null) throw no("该手机号未注册");
                // No SMS is sent here. The six-digit code, from 000000 to 999999, is only stored
                // for lastCode, and a later sendCode for the same phone replaces it.
                codes.put(phone, String.format("%06d", rnd.nextInt(1000000)));
                res.addProperty("msg", "验证码已发送");
                return str("");
            }
            case "register": {
                checkPhone(phone);
                if (find("drivers", "phone", phone) != null) throw no("该手机号已注册");
                checkCode(phone, p.get("code"));
                checkPassword(p.get("password"));
                JsonObject d = new JsonObject();
                d.addProperty("id", nextId("drivers"));
                for (String k : new String[]{"account", "phone", "username", "tel"}) d.addProperty(k, phone);
                d.addProperty("_password", p.get("password"));
                d.addProperty("nickname", "司机" + phone.substring(7));
                d.addProperty("headIcon", "");
                for (String k : new String[]{"type", "receivingType", "status", "isVip", "balance", "isHasBaseInfo"}) d.addProperty(k, 0);
                d.addProperty("vipName", "");
                d.addProperty("vipEndTime", "");
                d.addProperty("score", 5);
                arr("drivers").add(d);
                res.addProperty("msg", "注册成功");
                return loginInfo(d);
            }
            case "updatePassword": {
                JsonObject d = find("drivers", "phone", phone);
                if (d == null) throw no("该手机号未注册");
                checkCode(phone, p.get("code"));
                checkPassword(p.get("password"));
                d.addProperty("_password", p.get("password"));
                res.addProperty("msg", "密码修改成功");
                return str("");
            }
            case "zhuxiaoAccount": {
                if (phone != null && !phone.equals(s(me, "phone"))) throw no("手机号与当前账号不一致");
                if (p.get("code") != null) checkCode(s(me, "phone"), p.get("code"));
                int id = i(me, "id");
                arr("drivers").remove(me);
                tokens.values().removeIf(v -> v == id);
                removeIf("pushes", o -> i(o, "_driverId") == id && i(o, "status") == 0);
                res.addProperty("msg", "账号已注销");
                return str("");
            }
            case "updateRegisterId":
                me.addProperty("_registrationId", p.getOrDefault("registrationId", ""));
                return str("");
            case "userInfo":
                return person(me);
            case "updateUserStatus": {
                int st = pi(p, "status", -1);
                if (st != 0 && st != 1) throw no("状态错误");
                rollListen(me);
                if (st == 1 && i(me, "isHasBaseInfo") == 0) throw no("请先提交司机资料");
                if (st == 1 && !verified(me)) throw no("请先完成人脸识别");
                if (st == 1 && i(me, "isVip") == 0) throw no("请先开通会员");
                long last = l(me, "todayLastListenTime");
                if (st == 1 && i(me, "status") != 1) me.addProperty("todayLastListenTime", now());
                if (st == 0 && last != 0) {
                    me.addProperty("todayListenDuration", l(me, "todayListenDuration") + (now() - last) / 1000);
                    me.addProperty("todayLastListenTime", 0);
                }
                me.addProperty("status", st);
                if (p.get("lat") != null && p.get("lng") != null) {
                    me.addProperty("lat", pd(p, "lat"));
                    me.addProperty("lon", pd(p, "lng"));
                }
                if (st == 1) for (JsonElement e : arr("orders")) dispatch(e.getAsJsonObject(), me);
                res.addProperty("msg", st == 1 ? "已开始接单" : "已停止接单");
                return str("");
            }
            case "updateDriverJiedanType": {
                int t = pi(p, "type", -1);
                if (t < 0 || t > 4) throw no("接单类型错误");
                me.addProperty("receivingType", t);
                res.addProperty("msg", "设置成功");
                return str("");
            }
            case "updateLocation":
                me.addProperty("lat", pd(p, "lat"));
                me.addProperty("lon", pd(p, "lng"));
                me.addProperty("bearing", pd(p, "bearing"));
                for (String k : new String[]{"area", "city", "district"}) me.addProperty(k, p.getOrDefault(k, ""));
                return str("");
            case "updateBaseInfoDj":
            case "updateBaseInfoDjPay": {
                if (m.endsWith("Pay") && (p.getOrDefault("name", "").isEmpty() || p.getOrDefault("cardNo", "").isEmpty())) {
                    throw no("请填写身份证姓名和身份证号");
                }
                for (String k : BASE_INFO) if (p.get(k) != null) me.addProperty(k, p.get(k));
                if (p.get("type") != null) me.addProperty("type", pi(p, "type", 0));
                me.addProperty("isHasBaseInfo", 1);
                res.addProperty("msg", "提交成功");
                return str("");
            }
            case "getCardInfo": {
                String url = p.getOrDefault("faceUrl", "");
                // No image is read: a card is found only when faceUrl ends with a key given to
                // putCardInfo, and an empty faceUrl never matches.
                for (Map.Entry<String, JsonElement> c : obj(db, "cards").entrySet()) {
                    if (!url.isEmpty() && url.endsWith(c.getKey())) return c.getValue();
                }
                throw no("未能识别证件信息，请上传清晰的证件照片");
            }
            case "getRenlianshibieToken": {
                String name = p.getOrDefault("certName", ""), certNo = p.getOrDefault("certNo", "");
                if (name.isEmpty() || certNo.isEmpty()) throw no("请填写姓名和身份证号");
                if (!certNo.matches("\\d{17}[0-9Xx]")) throw no("请填写真实的身份证号");
                // The certifyId is built here from random and clock hex rather than issued by a
                // face-verification service, and getRenlianResult later accepts it without any
                // face check.
                String certifyId = Long.toHexString(rnd.nextLong() & Long.MAX_VALUE) + Long.toHexString(now());
                JsonObject c = new JsonObject();
                c.addProperty("_driverId", i(me, "id"));
                c.addProperty("name", name);
                c.addProperty("idNumber", certNo);
                c.addProperty("certifyId", certifyId);
                obj(db, "certifies").add(certifyId, c);
                return card(c);
            }
            case "getRenlianResult": {
                JsonObject c = obj(db, "certifies").getAsJsonObject(p.getOrDefault("certifyId", ""));
                if (c == null || i(c, "_driverId") != i(me, "id")) throw no("认证记录不存在");
                JsonObject auth = new JsonObject();
                auth.addProperty("id", i(me, "id"));
                auth.addProperty("cretName", s(c, "name"));
                auth.addProperty("cretNo", s(c, "idNumber"));
                me.add("realPeopleAuth", auth);
                JsonObject r = card(c);
                r.addProperty("pictureUrl", s(me, "headIcon"));
                res.addProperty("msg", "认证成功");
                return r;
            }
            case "orderList":
                return orderList(p, me);
            case "orderListPaidan": {
                JsonArray list = new JsonArray();
                for (JsonElement e : arr("pushes")) {
                    JsonObject u = e.getAsJsonObject(), o = order(s(u, "orderId"));
                    if (i(u, "_driverId") != i(me, "id") || i(u, "status") != 0 || o == null || i(o, "status") != 0) continue;
                    JsonObject v = strip(u);
                    v.add("orderInfo", orderView(o));
                    list.add(v);
                }
                return page(reverse(list), p);
            }
            case "orderInfo": {
                JsonObject o = order(p.getOrDefault("orderId", ""));
                if (o == null || (i(o, "status") != 0 && i(o, "_driverId") != i(me, "id"))) throw no("订单不存在");
                return orderView(o);
            }
            case "updateOrderStatus":
                return updateOrderStatus(p, me, res);
            case "updateOrderStatusPush": {
                JsonObject u = find("pushes", "id", p.getOrDefault("orderPushId", ""));
                if (u == null || i(u, "_driverId") != i(me, "id")) throw no("推单不存在");
                int st = pi(p, "status", -1);
                if (st == 2) {
                    if (i(u, "status") == 0) u.addProperty("status", 2);
                    res.addProperty("msg", "已拒绝接单");
                    return str("");
                }
                if (st != 1) throw no("状态错误");
                if (i(u, "status") != 0) throw no("推单已失效");
                JsonObject o = order(s(u, "orderId"));
                if (o == null || i(o, "status") != 0) {
                    u.addProperty("status", 3);
                    throw no("订单已被其他司机接走");
                }
                assign(o, me);
                res.addProperty("msg", "接单成功");
                return str("");
            }
            case "orderWait": {
                JsonObject o = myOrder(p, me);
                if (i(o, "status") != 2 && i(o, "status") != 3) throw no("当前订单状态不能等待");
                JsonObject w = o.getAsJsonArray("orderDriverList").get(0).getAsJsonObject();
                if (pi(p, "isWait", 0) != 0) {
                    if (i(w, "isWait") == 0) w.addProperty("waitTime", now());
                    w.addProperty("isWait", 1);
                } else {
                    w.addProperty("isWait", 0);
                    w.addProperty("waitTime", 0);
                    w.addProperty("waitDuration", Math.max(0, pi(p, "waitDuration", 0)));
                }
                return str("");
            }
            case "updateOrderPrice": {
                JsonObject o = myOrder(p, me);
                double sum = pd(p, "orderSum");
                if (!(sum > 0)) throw no("请输入正确的支付金额");
                if (i(o, "status") != 3 && i(o, "status") != 4) throw no("当前订单状态不能修改价格");
                o.addProperty("orderSum", r2(sum));
                o.addProperty("driverOrderSum", r2(sum));
                o.addProperty("_priceEdited", true);
                res.addProperty("msg", "修改成功");
                return str("");
            }
            case "cancelOrder": {
                JsonObject o = myOrder(p, me);
                if (i(o, "status") < 1 || i(o, "status") > 2) throw no("当前订单状态不能取消");
                o.addProperty("status", 11);
                o.addProperty("_cancelTime", now());
                o.addProperty("_cancelReason", p.getOrDefault("reason", ""));
                res.addProperty("msg", "订单已取消");
                return str("");
            }
            case "deleteOrder": {
                JsonObject o = myOrder(p, me);
                if (i(o, "status") != 10 && i(o, "status") != 11) throw no("进行中的订单不能删除");
                arr("orders").remove(o);
                res.addProperty("msg", "删除成功");
                return str("");
            }
            case "recordOrder": {
                JsonObject o = myOrder(p, me);
                if (!o.has("_records")) o.add("_records", new JsonArray());
                o.getAsJsonArray("_records").add(p.getOrDefault("ossFilePath", ""));
                return str("");
            }
            case "uploadXingchengma": {
                JsonObject det = myOrder(p, me).getAsJsonObject("orderDetail");
                det.addProperty("healthCode", p.getOrDefault("healthCode", ""));
                det.addProperty("travelCode", p.getOrDefault("travelCode", ""));
                res.addProperty("msg", "上传成功");
                return str("");
            }
            case "yuguOrderPriceChuxing":
                return yugu(p, me);
            case "jijiaguizeInfo": {
                JsonObject r = obj(db, "priceRules").getAsJsonObject(p.getOrDefault("type", ""));
                if (r == null) throw no("暂无计价规则");
                return rule(r);
            }
            case "jijiaguizeInfoPinche": {
                JsonArray a = new JsonArray();
                for (JsonElement e : obj(db, "priceRules").getAsJsonArray("pinche")) a.add(rule(e.getAsJsonObject()));
                return a;
            }
            case "tongjizhongxin":
                return tongji(pi(p, "entryType", 1), me);
            case "commentList": {
                JsonArray list = new JsonArray();
                for (JsonObject o : rated(me)) {
                    JsonObject c = new JsonObject();
                    c.addProperty("orderId", s(o, "id"));
                    c.add("score", o.getAsJsonObject("commentInfo").get("score"));
                    c.addProperty("content", s(o.getAsJsonObject("commentInfo"), "content"));
                    c.addProperty("createTime", s(o, "createTime"));
                    c.add("userInfo", o.get("userInfo"));
                    list.add(c);
                }
                return page(list, p);
            }
            case "commentTongji": {
                List<JsonObject> rated = rated(me);
                int[] n = new int[6];
                double sum = 0;
                for (JsonObject o : rated) {
                    double sc = d(o.getAsJsonObject("commentInfo"), "score");
                    sum += sc;
                    n[(int) Math.max(1, Math.min(5, Math.round(sc)))]++;
                }
                JsonObject r = new JsonObject();
                r.addProperty("score", rated.isEmpty() ? d(me, "score") : Math.round(sum / rated.size() * 10) / 10.0);
                r.addProperty("totalOrderNum", rated.size());
                JsonArray levels = new JsonArray();
                for (int k = 1; k <= 5; k++) {
                    JsonObject lv = new JsonObject();
                    lv.addProperty("scorel", (double) k);
                    lv.addProperty("orderNum", n[k]);
                    levels.add(lv);
                }
                r.add("levelList", levels);
                return r;
            }
            case "isHasHongbao": {
                JsonArray a = new JsonArray();
                for (JsonElement e : arr("hongbao")) {
                    if (claimed(me, "_hongbao", s(e.getAsJsonObject(), "id"))) continue;
                    JsonObject h = e.getAsJsonObject().deepCopy();
                    h.addProperty("canReceive", 1);
                    h.addProperty("isReceive", 0);
                    a.add(h);
                }
                return a;
            }
            case "getHongbaoJiangli": {
                JsonObject h = find("hongbao", "id", p.getOrDefault("moneyId", ""));
                if (h == null) throw no("红包不存在");
                if (claimed(me, "_hongbao", s(h, "id"))) throw no("红包已领取");
                arr(me, "_hongbao").add(s(h, "id"));
                credit(me, d(h, "money"), "红包奖励");
                res.addProperty("msg", "领取成功");
                return str("");
            }
            case "isHasJiedanjiangli": {
                JsonArray a = new JsonArray();
                int done = doneToday(me);
                for (JsonElement e : arr("jiedanJiangli")) {
                    JsonObject j = e.getAsJsonObject().deepCopy();
                    j.addProperty("canReceive", done >= i(j, "maxOrder") ? 1 : 0);
                    j.addProperty("isReceive", claimed(me, "_jiangli", today() + ":" + s(j, "id")) ? 1 : 0);
                    a.add(j);
                }
                return a;
            }
            case "getJiedanJiangli": {
                List<JsonObject> got = new ArrayList<>();
                for (String id : p.getOrDefault("rewardIds", "").split(",")) {
                    JsonObject j = find("jiedanJiangli", "id", id.trim());
                    if (j == null) throw no("奖励不存在");
                    if (doneToday(me) < i(j, "maxOrder")) throw no("未达到领取条件");
                    if (claimed(me, "_jiangli", today() + ":" + s(j, "id")) || got.contains(j)) throw no("奖励已领取");
                    got.add(j);
                }
                for (JsonObject j : got) {
                    arr(me, "_jiangli").add(today() + ":" + s(j, "id"));
                    credit(me, d(j, "rewardMoney"), "接单奖励");
                }
                res.addProperty("msg", "领取成功");
                return str("");
            }
            case "vipList":
                return obj(db, "vip");
            case "chongzhiVip": {
                JsonObject v = null;
                for (JsonElement e : obj(db, "vip").getAsJsonArray("items")) {
                    if (s(e.getAsJsonObject(), "vipId").equals(p.get("vipId"))) v = e.getAsJsonObject();
                }
                if (v == null) throw no("会员套餐不存在");
                return str(payOrder(me, d(v, "price"), "开通会员" + s(v, "name"), pi(p, "paymentType", 0)));
            }
            case "chongzhi": {
                double money = pd(p, "money");
                if (!(money > 0)) throw no("请输入正确的充值金额");
                return str(payOrder(me, money, "余额充值", pi(p, "paymentType", 0)));
            }
            case "tixian": {
                double money = pd(p, "money");
                if (!(money > 0)) throw no("请输入正确的提现金额");
                if (p.getOrDefault("name", "").isEmpty() || p.getOrDefault("account", "").isEmpty()) throw no("请填写收款账号和姓名");
                if (money > d(me, "balance") + 1e-9) throw no("可提现余额不足");
                me.addProperty("balance", r2(d(me, "balance") - money));
                bill(me, -money, "提现", 2);
                res.addProperty("msg", "提现申请已提交");
                return str("");
            }
            case "billList": {
                JsonArray list = new JsonArray();
                int type = pi(p, "type", 0);
                if (type == 2) {
                    for (JsonElement e : arr("orders")) {
                        JsonObject o = e.getAsJsonObject();
                        if (i(o, "_driverId") != i(me, "id") || i(o, "status") != 4) continue;
                        JsonObject b = new JsonObject();
                        b.addProperty("id", 0);
                        b.addProperty("title", "订单待入账");
                        b.add("money", o.get("driverOrderSum"));
                        b.addProperty("createTime", s(o, "createTime"));
                        b.addProperty("type", 3);
                        list.add(b);
                    }
                } else {
                    for (JsonElement e : arr("bills")) {
                        JsonObject b = e.getAsJsonObject();
                        if (i(b, "_driverId") == i(me, "id") && (type == 0 || i(b, "type") == type)) list.add(strip(b));
                    }
                }
                return page(newestFirst(list), p);
            }
            case "getXieyi": {
                JsonObject x = obj(db, "xieyi").getAsJsonObject(p.getOrDefault("type", ""));
                if (x != null) return x;
                x = new JsonObject();
                x.addProperty("content", "");
                x.addProperty("url", "");
                return x;
            }
            case "notifyList": {
                JsonArray list = new JsonArray();
                for (JsonElement e : arr("notices")) list.add(e);
                return page(list, p);
            }
            case "fankui": {
                if (p.getOrDefault("content", "").trim().isEmpty()) throw no("请输入反馈内容");
                JsonObject f = new JsonObject();
                f.addProperty("_driverId", i(me, "id"));
                for (String k : new String[]{"content", "photo", "kind"}) f.addProperty(k, p.getOrDefault(k, ""));
                f.addProperty("createTime", fmt(now()));
                arr("feedback").add(f);
                res.addProperty("msg", "提交成功，感谢您的反馈");
                return str("");
            }
            default:
                throw new No(404, "接口不存在");
        }
    }

    private JsonElement updateOrderStatus(Map<String, String> p, JsonObject me, JsonObject res) {
        JsonObject o = order(p.getOrDefault("orderId", ""));
        if (o == null) throw no("订单不存在");
        int cur = i(o, "status");
        if (p.get("status") == null) {
            if (i(o, "_driverId") != i(me, "id")) throw no("订单不存在");
            if (p.get("trackIdDriver") != null) o.addProperty("trackIdDriver", Long.parseLong(p.get("trackIdDriver")));
            if (p.get("trackId") != null) o.addProperty("trackId", Long.parseLong(p.get("trackId")));
            return str("");
        }
        int st = pi(p, "status", -1);
        if (st == 0 || st == 1) {
            if (cur != 0) throw no(st == 1 && i(o, "_driverId") != i(me, "id") ? "订单已被其他司机接走" : "订单状态已变化，请刷新");
            if (st == 1) {
                assign(o, me);
            } else {
                for (JsonElement e : arr("pushes")) {
                    JsonObject u = e.getAsJsonObject();
                    if (s(u, "orderId").equals(s(o, "id")) && i(u, "_driverId") == i(me, "id") && i(u, "status") == 0) u.addProperty("status", 2);
                }
            }
            res.addProperty("msg", st == 1 ? "接单成功" : "已拒绝接单");
            return str("");
        }
        if (i(o, "_driverId") != i(me, "id")) throw no("订单不存在");
        // Types 1-4 send the status of the page being left (2 picked up, 3 arrived); 4 again only reminds the passenger to pay.
        if (i(o, "type") != 0 && st == cur && cur >= 2 && cur <= 4) {
            if (cur == 4) return str("");
            st = cur + 1;
        }
        if (st < 2 || (st > 4 && st != 10)) throw no("状态错误");
        if (cur != (st == 10 ? 4 : st - 1)) throw no("订单状态已变化，请刷新");
        long now = now();
        JsonObject w = o.getAsJsonArray("orderDriverList").get(0).getAsJsonObject();
        if (st == 2) o.addProperty("_arriveTime", now);
        if (st == 3) {
            o.addProperty("_startTime", now);
            if (i(w, "isWait") != 0) w.addProperty("waitDuration", l(w, "waitDuration") + (now - l(w, "waitTime")) / 1000);
            w.addProperty("isWait", 0);
            w.addProperty("waitTime", 0);
        }
        if (st == 4) {
            JsonObject det = o.getAsJsonObject("orderDetail");
            det.addProperty("duration", (now - l(o, "_startTime")) / 60000);
            o.addProperty("_endTime", now);
            if (!o.has("_priceEdited")) {
                JsonObject pr = price(i(o, "type"), d(det, "distance"), d(det, "duration"), waitMinutes(o), 0);
                o.add("orderSum", pr.get("orderSum"));
                o.add("driverOrderSum", pr.get("driverOrderSum"));
            }
        }
        if (st == 10) finish(o, me, now);
        else o.addProperty("status", st);
        res.addProperty("msg", "操作成功");
        return str("");
    }

    private JsonElement orderList(Map<String, String> p, JsonObject me) {
        JsonArray list = new JsonArray();
        int isReplace = pi(p, "isReplace", 0), type = pi(p, "orderType", -1), st = pi(p, "status", -1);
        int underway = pi(p, "isUnderway", 0);
        String kw = p.get("keyword"), statuses = p.get("statusList");
        for (JsonElement e : arr("orders")) {
            JsonObject o = e.getAsJsonObject();
            int os = i(o, "status"), ot = i(o, "type");
            if (i(o, "_driverId") != i(me, "id")) continue;
            if (isReplace == 1 && (ot < 1 || ot > 3) || type >= 0 && ot != type || st >= 0 && os != st) continue;
            if (underway == 1 && (os < 1 || os > 4)) continue;
            if (statuses != null && !Arrays.asList(statuses.split(",")).contains(String.valueOf(os))) continue;
            if (kw != null && !o.toString().contains(kw)) continue;
            String ct = s(o, "createTime");
            if (p.get("startTime") != null && ct.compareTo(p.get("startTime")) < 0) continue;
            if (p.get("endTime") != null && ct.compareTo(p.get("endTime")) > 0) continue;
            list.add(orderView(o));
        }
        return page(newestFirst(list), p);
    }

    private JsonElement yugu(Map<String, String> p, JsonObject me) {
        Double km = p.get("distance") == null ? null : pd(p, "distance");
        Double min = p.get("duration") == null ? null : pd(p, "duration");
        if (p.get("orderId") == null) {
            if (km == null) throw no("请选择目的地");
            return price(pi(p, "orderType", 0), km, min == null ? Math.ceil(km * 2) : min, 0, 0);
        }
        JsonObject o = order(p.get("orderId"));
        if (o == null || (i(o, "status") != 0 && i(o, "_driverId") != i(me, "id"))) throw no("订单不存在");
        int st = i(o, "status");
        JsonObject det = o.getAsJsonObject("orderDetail");
        double dist, dur;
        if (st < 3) {
            dist = d(o, "_estDistance");
            dur = d(o, "_estDuration");
        } else if (st == 3) {
            if (km != null) det.addProperty("distance", r2(km));
            dist = d(det, "distance");
            dur = min != null ? min : (now() - l(o, "_startTime")) / 60000;
        } else {
            dist = d(det, "distance");
            dur = d(det, "duration");
        }
        JsonObject r = price(i(o, "type"), dist, dur, waitMinutes(o), 0);
        if (st == 3 && !o.has("_priceEdited")) {
            o.add("orderSum", r.get("orderSum"));
            o.add("driverOrderSum", r.get("driverOrderSum"));
        } else {
            r.add("orderSum", o.get("orderSum"));
            r.add("driverOrderSum", o.get("driverOrderSum"));
        }
        return r;
    }

    /** Fare from the price rules: rule 1 for rides (type 0), rule 2 for designated driving (1-3), rule 4 for carpool. */
    private JsonObject price(int type, double km, double min, double waitMin, int pickUp) {
        String key = type == 0 ? "1" : type == 4 ? "4" : "2";
        JsonObject rule = obj(db, "priceRules").getAsJsonObject(key), sl = slot(rule);
        JsonObject ds = first(rule, "distanceSurcharge"), du = first(rule, "durationSurcharge");
        double start = d(sl, "baseMoney"), dist, time, wait = 0, far = 0, pickD = 0, notPickD = 0, fee = d(rule, "dispatchMoney");
        if (key.equals("2")) {
            double step = d(sl, "outDistance"), out = Math.max(0, km - d(sl, "baseDistance"));
            dist = step > 0 ? Math.ceil(out / step) * d(sl, "outDistanceMoney") : 0;
            wait = Math.ceil(Math.max(0, waitMin - d(sl, "waitTime"))) * d(sl, "outWaitTimeMoney");
            time = Math.ceil(Math.max(0, min - d(sl, "baseDuration"))) * d(sl, "outDurationMoney");
            if (km > d(rule, "baseDistance")) far = (start + dist) * d(rule, "baseMoney") / 100;
        } else {
            JsonObject base = key.equals("1") ? rule : sl;
            double out = Math.max(0, km - d(base, "baseDistance"));
            time = Math.max(0, min - d(base, "baseDuration")) * d(du, "money");
            if (ds != null && km > d(ds, "distance")) far = (km - d(ds, "distance")) * d(ds, "money");
            if (key.equals("1")) {
                dist = out * d(sl, "distanceMoney");
                wait = Math.ceil(Math.max(0, waitMin - d(rule, "waitTime"))) * d(rule, "outWaitTimeMoney");
            } else {
                pickD = out * d(sl, "distanceMoney");
                notPickD = out * d(sl, "singleMoney");
                dist = pickUp != 0 ? pickD : notPickD;
            }
        }
        double rest = start + time + wait + far, sum = rest + dist;
        JsonObject r = new JsonObject();
        Object[] kv = {"distance", km, "duration", Math.floor(min), "startingPrice", start, "distanceSurcharge", dist,
                "timeSurcharge", time, "waitTime", Math.floor(waitMin), "waitTimeMoney", wait, "longDistanceFee", far,
                "withdrawalMoney", fee, "orderSum", sum, "driverOrderSum", Math.max(0, sum - fee), "pickUpAmount", rest + pickD,
                "notPickUpAmount", rest + notPickD, "pickUpDistanceSurcharge", pickD, "notPickUpDistanceSurcharge", notPickD};
        for (int k = 0; k < kv.length; k += 2) r.addProperty((String) kv[k], r2((Double) kv[k + 1]));
        r.addProperty("isPickUp", pickUp);
        return r;
    }

    private static JsonObject slot(JsonObject rule) {
        JsonArray a = rule.getAsJsonArray("nightSurcharge");
        String t = LocalTime.now().toString().substring(0, 5);
        for (JsonElement e : a) {
            String st = s(e.getAsJsonObject(), "startTime"), en = s(e.getAsJsonObject(), "endTime");
            boolean in = st.compareTo(en) < 0 ? t.compareTo(st) >= 0 && t.compareTo(en) < 0 : t.compareTo(st) >= 0 || t.compareTo(en) < 0;
            if (in) return e.getAsJsonObject();
        }
        return a.get(0).getAsJsonObject();
    }

    private static JsonObject first(JsonObject rule, String k) {
        JsonElement e = rule.get(k);
        return e != null && e.isJsonArray() && e.getAsJsonArray().size() > 0 ? e.getAsJsonArray().get(0).getAsJsonObject() : null;
    }

    /** The rule as the app reads it: list fields travel as JSON strings. */
    private static JsonObject rule(JsonObject r) {
        JsonObject v = r.deepCopy();
        for (String k : new String[]{"nightSurcharge", "durationSurcharge", "distanceSurcharge"}) {
            if (v.has(k) && v.get(k).isJsonArray()) v.addProperty(k, v.get(k).toString());
        }
        return v;
    }

    private JsonObject tongji(int entryType, JsonObject me) {
        LocalDate today = LocalDate.now();
        LocalDate from = entryType == 2 ? today.minusDays(1) : entryType == 3 ? today.withDayOfMonth(1)
                : entryType == 4 ? today.withDayOfYear(1) : today;
        long a = from.atStartOfDay(ZONE).toInstant().toEpochMilli();
        long b = (entryType == 2 ? today : today.plusDays(1)).atStartOfDay(ZONE).toInstant().toEpochMilli();
        int[] n = new int[4];
        double[] money = new double[2];
        for (JsonElement e : arr("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (i(o, "_driverId") != i(me, "id")) continue;
            int k = i(o, "type") >= 1 && i(o, "type") <= 3 ? 0 : 1;
            long acc = l(o, "_acceptTime"), fin = l(o, "_finishTime");
            if (acc >= a && acc < b) n[k]++;
            if (i(o, "status") == 10 && fin >= a && fin < b) {
                n[k + 2]++;
                money[k] += d(o, "driverOrderSum");
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("replaceOrderNum", n[0]);
        r.addProperty("replaceMaintainOrderNum", n[1]);
        r.addProperty("replaceSuccessOrderNum", n[2]);
        r.addProperty("replaceMaintainSuccessOrderNum", n[3]);
        r.addProperty("replaceSuccessOrderMoney", r2(money[0]));
        r.addProperty("replaceMaintainSuccessOrderMoney", r2(money[1]));
        return r;
    }

    // ------------------------------------------------------------ state helpers

    private JsonObject loginInfo(JsonObject d) {
        String token = Long.toHexString(rnd.nextLong() & Long.MAX_VALUE) + Long.toHexString(now());
        tokens.put(token, i(d, "id"));
        JsonObject r = new JsonObject();
        r.addProperty("token", token);
        r.addProperty("userId", i(d, "id"));
        r.addProperty("account", s(d, "phone"));
        r.addProperty("shopId", 0);
        r.addProperty("isHasBaseInfo", i(d, "isHasBaseInfo"));
        if (d.has("realPeopleAuth")) r.add("realPeopleAuth", d.get("realPeopleAuth"));
        return r;
    }

    private JsonObject person(JsonObject d) {
        rollListen(d);
        JsonObject v = strip(d);
        // The app reads realPeopleAuth.id without a null check: unverified drivers get id 0.
        if (!v.has("realPeopleAuth")) v.add("realPeopleAuth", new JsonObject());
        long day = LocalDate.now().atStartOfDay(ZONE).toInstant().toEpochMilli();
        int total = 0, cur = 0;
        double income = 0, pending = 0;
        for (JsonElement e : arr("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (i(o, "_driverId") != i(d, "id")) continue;
            int st = i(o, "status");
            if (st >= 1 && st <= 4) cur++;
            if (st >= 1 && st <= 4 || l(o, "_acceptTime") >= day) total++;
            if (st == 10 && l(o, "_finishTime") >= day) income += d(o, "driverOrderSum");
            if (st == 4) pending += d(o, "driverOrderSum");
        }
        v.addProperty("totalReceiveOrderNum", total);
        v.addProperty("currentReceiveOrderNum", cur);
        v.addProperty("todayIncome", r2(income));
        v.addProperty("orderReward", r2(pending));
        return v;
    }

    private void rollListen(JsonObject d) {
        String day = today();
        if (day.equals(s(d, "_listenDay"))) return;
        d.addProperty("_listenDay", day);
        d.addProperty("todayListenDuration", 0);
        if (l(d, "todayLastListenTime") != 0) d.addProperty("todayLastListenTime", LocalDate.now().atStartOfDay(ZONE).toInstant().toEpochMilli());
    }

    private static boolean verified(JsonObject d) {
        return d.has("realPeopleAuth") && i(d.getAsJsonObject("realPeopleAuth"), "id") != 0;
    }

    /** Creates a push of a waiting order for a VIP driver taking orders of its type (once per driver and order). */
    private void dispatch(JsonObject o, JsonObject d) {
        int t = i(o, "type"), rt = i(d, "receivingType");
        boolean takes = rt == 0 || rt == 1 && t == 0 || rt == 2 && t >= 1 && t <= 3 || rt == 3 && t == 4 || rt == 4 && (t == 0 || t == 4);
        if (i(o, "status") != 0 || i(d, "status") != 1 || i(d, "isVip") == 0 || !takes) return;
        for (JsonElement e : arr("pushes")) {
            JsonObject u = e.getAsJsonObject();
            if (s(u, "orderId").equals(s(o, "id")) && i(u, "_driverId") == i(d, "id")) return;
        }
        JsonObject det = o.getAsJsonObject("orderDetail"), u = new JsonObject();
        u.addProperty("id", nextId("pushes"));
        u.addProperty("_driverId", i(d, "id"));
        u.addProperty("orderId", s(o, "id"));
        u.addProperty("status", 0);
        String to = s(det, "endAddr");
        u.addProperty("content", s(det, "startAddr") + (to.isEmpty() ? "" : " → " + to)
                + (d(d, "lat") == 0 ? "" : "，距您" + r2(distKm(d(d, "lat"), d(d, "lon"), d(det, "startLat"), d(det, "startLon"))) + "公里"));
        u.addProperty("createTime", now());
        arr("pushes").add(u);
        JsonObject x = new JsonObject();
        x.addProperty("type", 30);
        x.addProperty("orderId", s(o, "id"));
        x.addProperty("orderPushId", i(u, "id"));
        x.addProperty("orderType", t);
        // Pushes wait in outbox until flush hands them to pushListener once the lock is released.
        // Nothing goes through JPush, and the stored _registrationId plays no part in delivery.
        outbox.add(new Object[]{i(d, "id"), x.toString()});
    }

    private void assign(JsonObject o, JsonObject me) {
        o.addProperty("status", 1);
        o.addProperty("_driverId", i(me, "id"));
        o.addProperty("_acceptTime", now());
        o.add("orderDriverList", waitState());
        for (JsonElement e : arr("pushes")) {
            JsonObject u = e.getAsJsonObject();
            if (s(u, "orderId").equals(s(o, "id")) && i(u, "status") == 0) u.addProperty("status", i(u, "_driverId") == i(me, "id") ? 1 : 3);
        }
    }

    private JsonObject orderView(JsonObject o) {
        JsonObject v = strip(o), det = v.getAsJsonObject("orderDetail");
        int st = i(o, "status");
        long now = now();
        if (st == 2) {
            long w = (now - l(o, "_arriveTime")) / 60000;
            det.addProperty("waitTime", w);
            if (i(o, "type") == 0) det.addProperty("duration", w);
        } else if (st == 3) {
            det.addProperty("duration", (now - l(o, "_startTime")) / 60000);
        }
        return v;
    }

    private double waitMinutes(JsonObject o) {
        JsonArray a = o.getAsJsonArray("orderDriverList");
        if (a == null || a.size() == 0) return 0;
        JsonObject w = a.get(0).getAsJsonObject();
        long sec = l(w, "waitDuration") + (i(w, "isWait") != 0 ? (now() - l(w, "waitTime")) / 1000 : 0);
        return sec / 60.0;
    }

    private JsonObject myOrder(Map<String, String> p, JsonObject me) {
        JsonObject o = order(p.getOrDefault("orderId", ""));
        if (o == null || i(o, "_driverId") != i(me, "id")) throw no("订单不存在");
        return o;
    }

    private JsonObject order(String id) {
        return find("orders", "id", id);
    }

    private List<JsonObject> rated(JsonObject me) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : arr("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (i(o, "_driverId") == i(me, "id") && o.has("commentInfo")) r.add(o);
        }
        r.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
        return r;
    }

    private int doneToday(JsonObject me) {
        long day = LocalDate.now().atStartOfDay(ZONE).toInstant().toEpochMilli();
        int n = 0;
        for (JsonElement e : arr("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (i(o, "_driverId") == i(me, "id") && i(o, "status") == 10 && l(o, "_finishTime") >= day) n++;
        }
        return n;
    }

    private static boolean claimed(JsonObject me, String k, String id) {
        return me.has(k) && me.getAsJsonArray(k).contains(new JsonPrimitive(id));
    }

    private void credit(JsonObject me, double money, String title) {
        me.addProperty("balance", r2(d(me, "balance") + money));
        bill(me, money, title, 1);
    }

    private void bill(JsonObject me, double money, String title, int type) {
        JsonObject b = new JsonObject();
        b.addProperty("id", nextId("bills"));
        b.addProperty("_driverId", i(me, "id"));
        b.addProperty("title", title);
        b.addProperty("money", r2(money));
        b.addProperty("type", type);
        b.addProperty("createTime", fmt(now()));
        arr("bills").add(b);
    }

    /** A pay order the payment stand-ins answer unpaid; nothing here marks it paid. */
    private String payOrder(JsonObject me, double amount, String subject, int paymentType) {
        if (paymentType != 0 && paymentType != 1) throw no("请选择支付方式");
        String no = "P" + now() + rnd.nextInt(1000);
        JsonObject pay = new JsonObject();
        pay.addProperty("tradeNo", no);
        pay.addProperty("_driverId", i(me, "id"));
        pay.addProperty("amount", r2(amount));
        pay.addProperty("subject", subject);
        pay.addProperty("paymentType", paymentType);
        pay.addProperty("status", 0);
        arr("payments").add(pay);
        if (paymentType == 1) {
            JsonObject w = new JsonObject();
            // WeChat Pay accepts only parameters signed with the merchant key, but here partnerid
            // is all zeros and sign is the fixed string "0".
            String[] kv = {"partnerid", "0000000000", "prepayid", "wx" + no, "noncestr", Long.toHexString(rnd.nextLong()),
                    "timestamp", String.valueOf(now() / 1000), "package", "Sign=WXPay", "sign", "0"};
            for (int k = 0; k < kv.length; k += 2) w.addProperty(kv[k], kv[k + 1]);
            return w.toString();
        }
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", no);
        biz.addProperty("total_amount", String.format("%.2f", amount));
        biz.addProperty("subject", subject);
        try {
            // Alipay's app payment expects an order string signed by the merchant, but here app_id
            // is all zeros and sign is "0".
            return "app_id=0000000000000000&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                    + URLEncoder.encode(biz.toString(), "UTF-8") + "&sign=0";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject card(JsonObject c) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"certifyId", "name", "idNumber"}) r.addProperty(k, s(c, k));
        return r;
    }

    private void checkCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) throw no("验证码错误");
        codes.remove(phone);
    }

    private static void checkPhone(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw no("请输入正确的手机号");
    }

    private static void checkPassword(String pw) {
        if (pw == null || pw.length() < 6) throw no("密码不能少于6位");
    }

    private JsonElement page(JsonArray all, Map<String, String> p) {
        int num = Math.max(1, pi(p, "pageNum", 1)), size = Math.max(1, pi(p, "pageSize", 10));
        JsonArray list = new JsonArray();
        for (int k = (num - 1) * size; k < Math.min(all.size(), num * size); k++) list.add(all.get(k));
        JsonObject r = new JsonObject();
        r.add("list", list);
        r.addProperty("pageNum", num);
        r.addProperty("isLastPage", num * size >= all.size());
        return r;
    }

    private static JsonArray newestFirst(JsonArray a) {
        List<JsonElement> sorted = new ArrayList<>();
        a.forEach(sorted::add);
        sorted.sort((x, y) -> s(y.getAsJsonObject(), "createTime").compareTo(s(x.getAsJsonObject(), "createTime")));
        JsonArray r = new JsonArray();
        sorted.forEach(r::add);
        return r;
    }

    private static JsonArray reverse(JsonArray a) {
        JsonArray r = new JsonArray();
        for (int k = a.size() - 1; k >= 0; k--) r.add(a.get(k));
        return r;
    }

    /** Copy without the server-only fields (keys starting with "_"). */
    private static JsonObject strip(JsonObject o) {
        JsonObject v = o.deepCopy();
        v.keySet().removeIf(k -> k.startsWith("_"));
        return v;
    }

    private JsonObject find(String arr, String key, String val) {
        for (JsonElement e : arr(arr)) {
            if (s(e.getAsJsonObject(), key).equals(val)) return e.getAsJsonObject();
        }
        return null;
    }

    private void removeIf(String arr, java.util.function.Predicate<JsonObject> f) {
        for (Iterator<JsonElement> it = arr(arr).iterator(); it.hasNext(); ) if (f.test(it.next().getAsJsonObject())) it.remove();
    }

    private int nextId(String arr) {
        int max = 0;
        for (JsonElement e : arr(arr)) max = Math.max(max, i(e.getAsJsonObject(), "id"));
        return max + 1;
    }

    private JsonArray arr(String k) {
        return arr(db, k);
    }

    private static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    private static JsonObject obj(JsonObject o, String k) {
        if (!o.has(k)) o.add(k, new JsonObject());
        return o.getAsJsonObject(k);
    }

    private static JsonElement str(String s) {
        return GSON.toJsonTree(s);
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int i(JsonObject o, String k) {
        return (int) d(o, k);
    }

    private static long l(JsonObject o, String k) {
        return (long) d(o, k);
    }

    private static int pi(Map<String, String> p, String k, int def) {
        try {
            return p.get(k) == null ? def : (int) Double.parseDouble(p.get(k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double pd(Map<String, String> p, String k) {
        try {
            return p.get(k) == null ? 0 : Double.parseDouble(p.get(k));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static double distKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static String fmt(long ms) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZONE).format(TF);
    }
}
