// Stand-in for the shop's backend server: the in-memory state and the actions the app posts to
// /app/user/index.php. Plain JVM code (no android.*), state loaded from stubs/seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Shop {

    public static class User {
        public String id, mobile, name, image = "", presenter = "", device = "";
        public boolean blocked;
        public final Set<String> tokens = new HashSet<>();
    }

    public static class Product {
        public String id, name, tag, catId, standard, image1, image2, image3, comment, property;
        public int price1, price2, price3, vip;
        public double amount, minOrder, maxOrder;
        public boolean isNew;
    }

    public static class OrderLine {
        public String id, name;
        public int price2, price3;
        public double count;
    }

    public static class Order {
        public String id, code, userId, date, time, status, statusDate, name, phone, mobile, address,
                comment, device, payType, deliveryDate, orderTime, takhfifCode = "", admComment = "";
        public int cost, deliverCost, wallet, payment, takhfifValue;
        public final List<OrderLine> lines = new ArrayList<>();

        /** What is left to pay: items + delivery - discount - wallet share - paid online. */
        public int due() {
            return cost + deliverCost - takhfifValue - wallet - payment;
        }
    }

    public static class Address {
        public String id, userId, title, comment, location;
    }

    public static class WalletRow {
        public String id, userId, date, releaseDate, title, comment;
        public int value;
    }

    public static class SupportMessage {
        public String userId, message, date, type;
    }

    static class Discount {
        String code, type, expire;
        int value, max, minCost, maxUse, perUser;
    }

    static class Verification {
        String code, device;
        LocalDateTime created;
        boolean verified;
    }

    static final String EXPRESS = "ارسال فوری";
    static final Set<String> TOKEN_ACTIONS = new HashSet<>(Arrays.asList("checkFactorItems", "getOrderTimes",
            "getWalletValue", "checkTakhfif", "insertFactor", "getAddressList", "addNewAddress", "delAddress",
            "getFactors", "getFactorById", "cancelFactor", "getWalletList", "newSupportMessage", "getSupportList",
            "getUserPresented", "setPresenter", "setProfileName", "setProfileImage"));

    public final JsonObject app;
    final Map<String, String> settings = new LinkedHashMap<>();
    final JsonArray tags, cat1, cat2, slides, help;
    final JsonObject orderTimes;
    final Map<String, Product> products = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Discount> discounts = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Address> addresses = new ArrayList<>();
    final List<WalletRow> ledger = new ArrayList<>();
    final List<SupportMessage> support = new ArrayList<>();
    final Map<String, Verification> verifications = new HashMap<>();
    final List<String[]> smsOutbox = new ArrayList<>();
    final Map<String, byte[]> userImages = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    Clock clock = Clock.systemDefaultZone();
    int nextId = 1001, nextUserId = 10001;

    Shop(String seedText) {
        JsonObject seed = new JsonParser().parse(seedText).getAsJsonObject();
        app = seed.getAsJsonObject("app");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("settings").entrySet())
            settings.put(e.getKey(), e.getValue().getAsString());
        tags = seed.getAsJsonArray("tags");
        cat1 = seed.getAsJsonArray("cat1");
        cat2 = seed.getAsJsonArray("cat2");
        slides = seed.getAsJsonArray("slides");
        help = seed.getAsJsonArray("help");
        orderTimes = seed.getAsJsonObject("order_times");
        for (JsonElement e : seed.getAsJsonArray("items")) {
            JsonObject o = e.getAsJsonObject();
            Product p = new Product();
            p.id = s(o, "id"); p.name = s(o, "name"); p.tag = s(o, "tag"); p.catId = s(o, "cat_id");
            p.price1 = i(s(o, "price1")); p.price2 = i(s(o, "price2")); p.price3 = i(s(o, "price3"));
            p.amount = d(s(o, "amount")); p.minOrder = d(s(o, "min_order")); p.maxOrder = d(s(o, "max_order"));
            p.standard = s(o, "standard"); p.comment = s(o, "comment"); p.property = s(o, "property");
            p.image1 = s(o, "image1"); p.image2 = s(o, "image2"); p.image3 = s(o, "image3");
            p.vip = i(s(o, "vip")); p.isNew = s(o, "new").equals("1");
            products.put(p.id, p);
        }
        for (JsonElement e : seed.getAsJsonArray("discounts")) {
            JsonObject o = e.getAsJsonObject();
            Discount c = new Discount();
            c.code = s(o, "code"); c.type = s(o, "type"); c.expire = s(o, "expire");
            c.value = i(s(o, "value")); c.max = i(s(o, "max")); c.minCost = i(s(o, "min_cost"));
            c.maxUse = i(s(o, "max_use")); c.perUser = i(s(o, "per_user"));
            discounts.put(c.code.toUpperCase(), c);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = s(o, "id"); u.mobile = s(o, "mobile"); u.name = s(o, "name"); u.image = s(o, "image");
            u.presenter = s(o, "presenter"); u.device = s(o, "device"); u.blocked = s(o, "blocked").equals("1");
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, i(u.id) + 1);
            if (!s(o, "token").isEmpty()) { u.tokens.add(s(o, "token")); tokens.put(s(o, "token"), u.id); }
            for (JsonElement w : arr(o, "wallet")) {
                JsonObject r = w.getAsJsonObject();
                LocalDate day = today().minusDays(i(s(r, "days_ago")));
                addLedger(u, i(s(r, "value")), s(r, "title"), s(r, "comment"), day, day.plusDays(i(s(r, "release_days"))));
            }
            for (JsonElement a : arr(o, "addresses")) {
                JsonObject r = a.getAsJsonObject();
                Address ad = new Address();
                ad.id = String.valueOf(nextId++); ad.userId = u.id;
                ad.title = s(r, "title"); ad.comment = s(r, "comment"); ad.location = s(r, "location");
                addresses.add(ad);
            }
            for (JsonElement m : arr(o, "support")) {
                JsonObject r = m.getAsJsonObject();
                addSupport(u.id, s(r, "message"), s(r, "type"), now().minusDays(i(s(r, "days_ago"))));
            }
        }
    }

    // ---- small helpers ----

    static JsonArray arr(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    /** A request or seed value as text: "" when missing, numbers as written. */
    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(String v) {
        try { return Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return Double.NaN; }
    }

    static int i(String v) {
        double x = d(v);
        return Double.isNaN(x) ? 0 : (int) Math.round(x);
    }

    /** Float text for the app: "3" for whole numbers, else "2.5". */
    static String fmt(double v) {
        if (v == Math.rint(v)) return String.valueOf((long) v);
        return String.valueOf(Math.round(v * 1000) / 1000.0);
    }

    /** A copy with every scalar turned into a JSON string (the app reads all with getString). */
    static JsonElement texts(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(texts(x));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), texts(x.getValue()));
            return o;
        }
        return e.isJsonNull() ? new JsonPrimitive("") : new JsonPrimitive(e.getAsString());
    }

    static JsonObject result(String result) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        return o;
    }

    LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    LocalDate today() {
        return now().toLocalDate();
    }

    int setting(String key) {
        return i(settings.getOrDefault(key, "0"));
    }

    /** Solar Hijri date "yyyy/MM/dd", which sorts as text (the app compares dates that way). */
    static String jalali(LocalDate g) {
        int[] sum = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy = g.getYear(), gm = g.getMonthValue(), gd = g.getDayOfMonth();
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + sum[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) { jy += (days - 1) / 365; days = (days - 1) % 365; }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
        return String.format("%04d/%02d/%02d", jy, jm, jd);
    }

    static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور", "مهر", "آبان",
            "آذر", "دی", "بهمن", "اسفند"};
    static final String[] WEEKDAYS = {"دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه", "یکشنبه"};

    String stamp(LocalDateTime t) {
        return jalali(t.toLocalDate()) + String.format(" %02d:%02d", t.getHour(), t.getMinute());
    }

    User userOf(String token) {
        String id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** A user by token, mobile or id. */
    User find(String who) {
        if (who == null) return null;
        if (tokens.containsKey(who)) return users.get(tokens.get(who));
        for (User u : users.values()) if (who.equals(u.mobile) || who.equals(u.id)) return u;
        return null;
    }

    String newToken(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        u.tokens.add(t.toString());
        tokens.put(t.toString(), u.id);
        return t.toString();
    }

    WalletRow addLedger(User u, int value, String title, String comment, LocalDate date, LocalDate release) {
        WalletRow r = new WalletRow();
        r.id = String.valueOf(nextId++); r.userId = u.id; r.value = value; r.title = title; r.comment = comment;
        r.date = jalali(date); r.releaseDate = jalali(release);
        ledger.add(r);
        return r;
    }

    /** Balance = sum of rows whose release date has come. */
    int balance(User u) {
        String today = jalali(today());
        int sum = 0;
        for (WalletRow r : ledger)
            if (r.userId.equals(u.id) && r.releaseDate.compareTo(today) <= 0) sum += r.value;
        return sum;
    }

    void addSupport(String userId, String message, String type, LocalDateTime when) {
        SupportMessage m = new SupportMessage();
        m.userId = userId; m.message = message; m.type = type; m.date = stamp(when);
        support.add(m);
    }

    static boolean live(Order o) {
        return !o.status.startsWith("cancel");
    }

    Order orderOf(String idOrCode) {
        for (Order o : orders) if (o.id.equals(idOrCode) || o.code.equals(idOrCode)) return o;
        return null;
    }

    // ---- dispatch ----

    synchronized JsonObject handle(JsonObject q) {
        String action = s(q, "action");
        User u = null;
        if (TOKEN_ACTIONS.contains(action)) {
            u = userOf(s(q, "token"));
            boolean presenter = action.equals("setPresenter");
            if (u == null) return result(presenter ? "token-error" : "error_token");
            if (u.blocked) return result(presenter ? "access-error" : "error_access");
        }
        switch (action) {
            case "splash": return splash(q);
            case "userGetActivateCode": return getActivateCode(q);
            case "isCodeValid": return isCodeValid(q);
            case "register": return register(q);
            case "userGetHelpList": return helpList();
            case "checkFactorItems": return checkFactorItems(q);
            case "getOrderTimes": return orderTimes();
            case "getWalletValue": { JsonObject r = result("done"); r.addProperty("value", String.valueOf(balance(u))); return r; }
            case "checkTakhfif": return checkTakhfif(u, q);
            case "insertFactor": return insertFactor(u, q);
            case "getAddressList": return addressList(u);
            case "addNewAddress": return addAddress(u, q);
            case "delAddress": return delAddress(u, q);
            case "getFactors": return factors(u, q);
            case "getFactorById": return factorById(u, q);
            case "cancelFactor": return cancelFactor(u, q);
            case "getWalletList": return walletList(u, q);
            case "newSupportMessage": return newSupport(u, q);
            case "getSupportList": return supportList(u);
            case "getUserPresented": return presented(u);
            case "setPresenter": return setPresenter(u, q);
            case "setProfileName": return setName(u, q);
            case "setProfileImage": return setImage(u, q);
            default: return result("error_action");
        }
    }

    // ---- start and login ----

    JsonObject splash(JsonObject q) {
        JsonObject r = new JsonObject();
        boolean old = i(s(q, "version")) < i(s(app, "min_version"));
        r.addProperty("url_bazaar", old ? s(app, "url_bazaar") : "");
        r.addProperty("url_web", old ? s(app, "url_web") : "");
        r.add("settings", settingsJson());
        User u = userOf(s(q, "token"));
        if (old) { r.addProperty("result", "update"); return r; }
        if (u == null) { r.addProperty("result", "login"); return r; }
        if (u.blocked) { r.addProperty("result", "block"); return r; }
        LocalDate day = today();
        r.addProperty("result", "done");
        r.addProperty("theme", s(app, "theme"));
        r.addProperty("stopVipTime", s(app, "stop_vip_time"));
        r.addProperty("today", jalali(day));
        String[] j = jalali(day).split("/");
        r.addProperty("persianToday", i(j[2]) + " " + MONTHS[i(j[1]) - 1] + " " + j[0]);
        r.addProperty("wday", WEEKDAYS[day.getDayOfWeek().getValue() - 1]);
        r.add("tags", texts(tags));
        r.add("cat1", texts(cat1));
        JsonObject info = new JsonObject();
        info.addProperty("id", u.id);
        info.addProperty("name", u.name);
        info.addProperty("mobile", u.mobile);
        info.addProperty("image", u.image);
        info.addProperty("presenter", u.presenter);
        r.add("info", info);
        r.add("cat2", texts(cat2));
        JsonArray items = new JsonArray(), fresh = new JsonArray(), fav = new JsonArray();
        Set<String> bought = new HashSet<>();
        for (Order o : orders)
            if (o.userId.equals(u.id) && live(o)) for (OrderLine l : o.lines) bought.add(l.id);
        for (Product p : products.values()) {
            items.add(productJson(p, true));
            if (p.isNew) fresh.add(productJson(p, false));
            if (bought.contains(p.id)) fav.add(productJson(p, false));
        }
        r.add("items", items);
        r.add("items_new", fresh);
        r.add("items_fav", fav);
        r.add("slide", texts(slides));
        return r;
    }

    JsonArray settingsJson() {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, String> e : settings.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("settings_key", e.getKey());
            o.addProperty("settings_value", e.getValue());
            a.add(o);
        }
        return a;
    }

    static JsonObject productJson(Product p, boolean vip) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id); o.addProperty("name", p.name); o.addProperty("tag", p.tag);
        o.addProperty("cat_id", p.catId);
        o.addProperty("price1", String.valueOf(p.price1)); o.addProperty("price2", String.valueOf(p.price2));
        o.addProperty("price3", String.valueOf(p.price3));
        o.addProperty("amount", fmt(p.amount)); o.addProperty("standard", p.standard);
        o.addProperty("min_order", fmt(p.minOrder)); o.addProperty("max_order", fmt(p.maxOrder));
        o.addProperty("image1", p.image1); o.addProperty("image2", p.image2); o.addProperty("image3", p.image3);
        o.addProperty("comment", p.comment); o.addProperty("property", p.property);
        if (vip) o.addProperty("vip", String.valueOf(p.vip));
        return o;
    }

    JsonObject getActivateCode(JsonObject q) {
        String mobile = s(q, "mobile");
        if (!mobile.matches("09\\d{9}")) return result("error_mobile");
        User u = find(mobile);
        if (u != null && u.blocked) return result("error_access");
        Verification v = new Verification();
        v.code = String.format("%06d", random.nextInt(1000000));
        v.device = s(q, "device");
        v.created = now();
        verifications.put(mobile, v);
        // The text the app's SMS reader expects: the prefix, and the 6 digits at characters 23-28.
        smsOutbox.add(new String[]{mobile, "کد فعالسازی حساب شما : " + v.code + "\n" + s(app, "sms_sign"), v.code});
        return result("done");
    }

    Verification verification(JsonObject q) {
        Verification v = verifications.get(s(q, "mobile"));
        if (v == null || !v.device.equals(s(q, "device"))) return null;
        if (v.created.plusMinutes(i(s(app, "code_valid_minutes"))).isBefore(now())) return null;
        return v;
    }

    JsonObject isCodeValid(JsonObject q) {
        Verification v = verification(q);
        if (v == null) return result("error_expired");
        if (!v.code.equals(s(q, "code").trim())) return result("error_code");
        v.verified = true;
        JsonObject r = result("done");
        User u = find(s(q, "mobile"));
        if (u != null) {
            if (u.blocked) return result("error_access");
            u.device = s(q, "device");
            r.addProperty("token", newToken(u));
        }
        return r;
    }

    JsonObject register(JsonObject q) {
        Verification v = verification(q);
        if (v == null || !v.verified) return result("error_not_verified");
        String name = s(q, "name").trim();
        if (name.length() < 2 || name.length() > 30) return result("error_name");
        String mobile = s(q, "mobile");
        User u = find(mobile);
        if (u == null) {
            u = new User();
            u.id = String.valueOf(nextUserId++);
            u.mobile = mobile;
            users.put(u.id, u);
        }
        if (u.blocked) return result("error_access");
        u.name = name;
        u.device = s(q, "device");
        JsonObject r = result("done");
        r.addProperty("token", newToken(u));
        return r;
    }

    JsonObject helpList() {
        JsonObject r = result("done");
        r.add("data", texts(help));
        return r;
    }

    // ---- cart, delivery times, discount, order ----

    /** Order lines from the app's "items" (a string holding a JSON array, or an array). */
    static List<JsonObject> lines(JsonObject q) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = q.get("items");
        try {
            if (e != null && e.isJsonPrimitive()) e = new JsonParser().parse(e.getAsString());
        } catch (RuntimeException x) {
            return out;
        }
        if (e != null && e.isJsonArray())
            for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) out.add(x.getAsJsonObject());
        return out;
    }

    /** What may be ordered of a product now: stock capped at max_order, 0 below min_order. */
    static double available(Product p) {
        if (p == null) return 0;
        double a = Math.min(p.amount, p.maxOrder);
        return a < p.minOrder ? 0 : a;
    }

    /** {id, amount} for every line whose count is more than what is available. */
    JsonArray shortages(List<JsonObject> lines) {
        JsonArray list = new JsonArray();
        for (JsonObject l : lines) {
            Product p = products.get(s(l, "id"));
            double count = d(s(l, "count"));
            if (p == null || Double.isNaN(count) || count > available(p) + 1e-9) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s(l, "id"));
                o.addProperty("amount", fmt(available(p)));
                list.add(o);
            }
        }
        return list;
    }

    int cost(List<JsonObject> lines) {
        double sum = 0;
        for (JsonObject l : lines) {
            Product p = products.get(s(l, "id"));
            if (p != null) sum += p.price3 * d(s(l, "count"));
        }
        return (int) sum;
    }

    JsonObject checkFactorItems(JsonObject q) {
        List<JsonObject> lines = lines(q);
        if (lines.isEmpty()) return result("error_items");
        JsonArray list = shortages(lines);
        if (list.size() > 0) {
            JsonObject r = result("error_no_amount");
            r.add("list", list);
            return r;
        }
        if (cost(lines) < setting("low_factor")) return result("error_low_factor");
        JsonObject r = result("done");
        r.add("list", list);
        return r;
    }

    /** Delivery slots of today (only those still ahead) and tomorrow, with what is left of each. */
    List<JsonObject> slots() {
        List<JsonObject> out = new ArrayList<>();
        int hour = now().getHour(), lead = i(s(orderTimes, "lead_hours"));
        for (int day = 0; day < 2; day++) {
            String date = jalali(today().plusDays(day));
            for (JsonElement e : arr(orderTimes, "slots")) {
                JsonObject s = e.getAsJsonObject();
                int start = i(s(s, "start"));
                if (day == 0 && start < hour + lead) continue;
                String time = start + " - " + s(s, "end");
                int used = 0;
                for (Order o : orders)
                    if (live(o) && date.equals(o.deliveryDate) && time.equals(o.orderTime)) used++;
                int left = Math.max(0, i(s(s, "capacity")) - used);
                JsonObject o = new JsonObject();
                o.addProperty("day", String.valueOf(day));
                o.addProperty("time", time);
                o.addProperty("date", date);
                o.addProperty("description", left > 0 ? "ظرفیت باقی مانده : " + left : "ظرفیت تکمیل شده است");
                o.addProperty("status", left > 0 ? "1" : "0");
                out.add(o);
            }
        }
        return out;
    }

    JsonObject orderTimes() {
        JsonObject r = result("done");
        r.addProperty("hour", String.valueOf(now().getHour()));
        JsonArray list = new JsonArray();
        for (JsonObject o : slots()) list.add(o);
        r.add("list", list);
        return r;
    }

    /** The discount a code gives on a cost, or an error word (starting "error"). */
    Object discount(User u, String code, int cost) {
        Discount c = discounts.get(code.trim().toUpperCase());
        if (c == null) return "error_code";
        if (c.expire.compareTo(jalali(today())) < 0) return "error_expired";
        int all = 0, mine = 0;
        for (Order o : orders)
            if (live(o) && o.takhfifCode.equalsIgnoreCase(c.code)) { all++; if (o.userId.equals(u.id)) mine++; }
        if (all >= c.maxUse || mine >= c.perUser) return "error_used";
        if (cost < c.minCost) return "error_min_cost";
        int value = c.type.equals("percent") ? cost * c.value / 100 : c.value;
        if (c.max > 0) value = Math.min(value, c.max);
        return Math.min(value, cost);
    }

    JsonObject checkTakhfif(User u, JsonObject q) {
        Object v = discount(u, s(q, "code"), i(s(q, "cost")));
        if (v instanceof String) return result((String) v);
        JsonObject r = result("done");
        r.addProperty("value", String.valueOf(v));
        return r;
    }

    JsonObject insertFactor(User u, JsonObject q) {
        String code = s(q, "code");
        for (Order o : orders) if (o.userId.equals(u.id) && o.code.equals(code)) return result("repeat");
        List<JsonObject> lines = lines(q);
        if (lines.isEmpty() || code.isEmpty()) return result("error_items");
        JsonArray less = shortages(lines);
        if (less.size() > 0) {
            JsonObject r = result("error_less");
            r.add("list", less);
            return r;
        }
        int cost = cost(lines);
        if (cost < setting("low_factor")) return result("error_low_factor");
        String date = s(q, "order_date"), time = s(q, "order_time");
        int deliver;
        if (time.startsWith(EXPRESS)) {
            int hour = now().getHour();
            if (setting("fast_delivery_enabled") != 1 || hour < 10 || hour >= 22) return result("error_time");
            deliver = setting("fast_delivery_cost");
        } else {
            boolean free = false;
            for (JsonObject s : slots())
                if (s(s, "date").equals(date) && s(s, "time").equals(time)) free = s(s, "status").equals("1");
            if (!free) return result("error_time");
            deliver = cost >= setting("low_free_delivery") ? 0 : setting("delivery_cost");
        }
        int takhfif = 0;
        String takhfifCode = s(q, "takhfif_code").trim();
        if (!takhfifCode.isEmpty()) {
            Object v = discount(u, takhfifCode, cost);
            if (v instanceof String) return result("error_takhfif");
            takhfif = (Integer) v;
        }
        int wallet = Math.max(0, i(s(q, "wallet")));
        if (wallet > balance(u)) return result("error_wallet");
        wallet = Math.min(wallet, cost + deliver - takhfif);
        boolean firstOrder = true;
        for (Order o : orders) if (o.userId.equals(u.id) && live(o)) firstOrder = false;

        Order o = new Order();
        o.id = String.valueOf(nextId++); o.code = code; o.userId = u.id;
        LocalDateTime t = now();
        o.date = jalali(t.toLocalDate()); o.time = String.format("%02d:%02d", t.getHour(), t.getMinute());
        o.statusDate = stamp(t);
        o.name = s(q, "name").isEmpty() ? u.name : s(q, "name");
        o.phone = s(q, "phone"); o.mobile = u.mobile; o.address = s(q, "address"); o.comment = s(q, "comment");
        o.device = s(q, "device"); o.payType = s(q, "payType");
        o.deliveryDate = time.startsWith(EXPRESS) ? o.date : date;
        o.orderTime = time;
        o.cost = cost; o.deliverCost = deliver; o.wallet = wallet; o.takhfifValue = takhfif;
        o.takhfifCode = takhfif > 0 ? takhfifCode : "";
        for (JsonObject l : lines) {
            Product p = products.get(s(l, "id"));
            OrderLine ol = new OrderLine();
            ol.id = p.id; ol.name = p.name; ol.price2 = p.price2; ol.price3 = p.price3; ol.count = d(s(l, "count"));
            p.amount -= ol.count;
            o.lines.add(ol);
        }
        // Online payment leaves the order waiting for the bank; anything else is a new order.
        o.status = o.payType.contains("آنلاین") && o.due() > 0 ? "not_payed" : "new";
        orders.add(o);
        if (wallet > 0) addLedger(u, -wallet, "پرداخت سفارش", "سفارش شماره " + o.id, today(), today());
        User presenter = users.get(u.presenter);
        if (firstOrder && presenter != null && i(s(app, "presenter_gift")) > 0)
            addLedger(presenter, i(s(app, "presenter_gift")), "پاداش معرفی", "اولین خرید " + u.name, today(),
                    today().plusDays(i(s(app, "presenter_release_days"))));
        JsonObject r = result("done");
        r.addProperty("id", o.id);
        return r;
    }

    // ---- addresses ----

    JsonObject addressList(User u) {
        JsonArray data = new JsonArray();
        for (Address a : addresses) {
            if (!a.userId.equals(u.id)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", a.id); o.addProperty("title", a.title);
            o.addProperty("comment", a.comment); o.addProperty("location", a.location);
            data.add(o);
        }
        JsonObject r = result("done");
        r.add("data", data);
        return r;
    }

    JsonObject addAddress(User u, JsonObject q) {
        String title = s(q, "title").trim(), comment = s(q, "comment").trim();
        if (title.isEmpty() || comment.isEmpty()) return result("error_input");
        for (Address a : addresses)
            if (a.userId.equals(u.id) && a.comment.equals(comment)) return result("repeat");
        Address a = new Address();
        a.id = String.valueOf(nextId++); a.userId = u.id; a.title = title; a.comment = comment;
        a.location = s(q, "location");
        addresses.add(a);
        JsonObject r = result("done");
        r.addProperty("id", a.id);
        return r;
    }

    JsonObject delAddress(User u, JsonObject q) {
        for (Address a : addresses)
            if (a.userId.equals(u.id) && a.id.equals(s(q, "id"))) {
                addresses.remove(a);
                return result("done");
            }
        return result("error_not_found");
    }

    // ---- orders ----

    List<Order> ordersOf(User u) {
        List<Order> out = new ArrayList<>();
        for (int k = orders.size() - 1; k >= 0; k--) if (orders.get(k).userId.equals(u.id)) out.add(orders.get(k));
        return out;
    }

    JsonObject factors(User u, JsonObject q) {
        List<Order> mine = ordersOf(u);
        int from = Math.max(0, i(s(q, "offset"))), size = i(s(app, "page_size"));
        JsonArray list = new JsonArray();
        for (int k = from; k < Math.min(mine.size(), from + size); k++) {
            Order o = mine.get(k);
            JsonObject x = new JsonObject();
            x.addProperty("id", o.id); x.addProperty("date", o.date + " " + o.time);
            x.addProperty("cost", String.valueOf(o.cost)); x.addProperty("status", o.status);
            list.add(x);
        }
        JsonObject r = result("done");
        r.add("list", list);
        r.addProperty("count", String.valueOf(mine.size()));
        return r;
    }

    JsonObject factorById(User u, JsonObject q) {
        Order o = orderOf(s(q, "id"));
        if (o == null || !o.userId.equals(u.id)) return result("error_not_found");
        JsonObject f = new JsonObject();
        f.addProperty("id", o.id); f.addProperty("fullDate", o.date + " " + o.time);
        f.addProperty("cost", String.valueOf(o.cost)); f.addProperty("status", o.status);
        f.addProperty("name", o.name); f.addProperty("mobile", o.mobile); f.addProperty("phone", o.phone);
        f.addProperty("address", o.address); f.addProperty("comment", o.comment);
        f.addProperty("wallet", String.valueOf(o.wallet)); f.addProperty("payment", String.valueOf(o.payment));
        f.addProperty("device", o.device); f.addProperty("code", o.code); f.addProperty("statusDate", o.statusDate);
        f.addProperty("deliver_time", ""); f.addProperty("deliver_cost", String.valueOf(o.deliverCost));
        f.addProperty("admComment", o.admComment); f.addProperty("payType", o.payType);
        f.addProperty("delivery_date", o.deliveryDate); f.addProperty("order_time", o.orderTime);
        f.addProperty("takhfif_value", o.takhfifValue > 0 ? String.valueOf(o.takhfifValue) : "");
        JsonArray items = new JsonArray();
        for (OrderLine l : o.lines) {
            JsonObject x = new JsonObject();
            x.addProperty("name", l.name); x.addProperty("price2", String.valueOf(l.price2));
            x.addProperty("price3", String.valueOf(l.price3)); x.addProperty("count_edited", fmt(l.count));
            items.add(x);
        }
        f.add("items", items);
        JsonObject r = result("done");
        r.add("factor", f);
        return r;
    }

    JsonObject cancelFactor(User u, JsonObject q) {
        Order o = orderOf(s(q, "id"));
        if (o == null || !o.userId.equals(u.id) || !o.code.equals(s(q, "code"))) return result("error_not_found");
        if (!o.status.equals("new") && !o.status.equals("not_payed")) {
            JsonObject r = result("error_status");
            r.addProperty("status", o.status);
            return r;
        }
        setStatus(o, "cancel_by_user");
        for (OrderLine l : o.lines) {
            Product p = products.get(l.id);
            if (p != null) p.amount += l.count;
        }
        if (o.wallet + o.payment > 0)
            addLedger(u, o.wallet + o.payment, "بازگشت وجه", "لغو سفارش شماره " + o.id, today(), today());
        return result("done");
    }

    void setStatus(Order o, String status) {
        o.status = status;
        o.statusDate = stamp(now());
    }

    // ---- wallet, support, referral, profile ----

    JsonObject walletList(User u, JsonObject q) {
        List<WalletRow> mine = new ArrayList<>();
        for (int k = ledger.size() - 1; k >= 0; k--) if (ledger.get(k).userId.equals(u.id)) mine.add(ledger.get(k));
        int from = Math.max(0, i(s(q, "offset"))), size = i(s(app, "page_size"));
        JsonArray list = new JsonArray();
        for (int k = from; k < Math.min(mine.size(), from + size); k++) {
            WalletRow w = mine.get(k);
            JsonObject x = new JsonObject();
            x.addProperty("id", w.id); x.addProperty("value", String.valueOf(w.value));
            x.addProperty("date", w.date); x.addProperty("release_date", w.releaseDate);
            x.addProperty("comment", w.comment); x.addProperty("title", w.title);
            list.add(x);
        }
        JsonObject r = result("done");
        r.add("list", list);
        r.addProperty("value", String.valueOf(balance(u)));
        r.addProperty("count", String.valueOf(mine.size()));
        return r;
    }

    JsonObject newSupport(User u, JsonObject q) {
        String message = s(q, "message").trim();
        if (message.isEmpty()) return result("error_empty");
        addSupport(u.id, message, "user", now());
        return result("done");
    }

    JsonObject supportList(User u) {
        JsonArray data = new JsonArray();
        for (SupportMessage m : support) {
            if (!m.userId.equals(u.id)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("message", m.message); o.addProperty("date", m.date); o.addProperty("type", m.type);
            data.add(o);
        }
        JsonObject r = result("done");
        r.add("data", data);
        return r;
    }

    JsonObject presented(User u) {
        int count = 0, used = 0, value = 0;
        JsonArray list = new JsonArray();
        for (User p : users.values()) {
            if (!p.presenter.equals(u.id)) continue;
            count++;
            boolean bought = false;
            for (Order o : orders) if (o.userId.equals(p.id) && live(o)) bought = true;
            if (bought) used++;
            JsonObject x = new JsonObject();
            x.addProperty("name", p.name);
            x.addProperty("status", bought ? "خرید انجام داده" : "هنوز خرید نکرده");
            list.add(x);
        }
        for (WalletRow w : ledger) if (w.userId.equals(u.id) && w.title.equals("پاداش معرفی")) value += w.value;
        JsonObject r = result("done");
        r.addProperty("count", String.valueOf(count));
        r.addProperty("used", String.valueOf(used));
        r.addProperty("value", String.valueOf(value));
        r.addProperty("presenter", u.presenter);
        r.add("list", list);
        return r;
    }

    JsonObject setPresenter(User u, JsonObject q) {
        String id = s(q, "presenter_id").trim();
        if (id.length() < 5 || !id.matches("\\d+")) return result("input-error");
        User p = users.get(id);
        if (p == null) return result("presenter-error");
        if (p == u || (!u.device.isEmpty() && u.device.equals(p.device))) return result("device-error");
        if (!u.presenter.isEmpty()) return result("repeat-presenter");
        if (p.presenter.equals(u.id)) return result("circle-presenter");
        u.presenter = p.id;
        return result("done");
    }

    JsonObject setName(User u, JsonObject q) {
        String name = s(q, "name").trim();
        if (name.length() < 2 || name.length() > 30) return result("error_input");
        u.name = name;
        return result("done");
    }

    JsonObject setImage(User u, JsonObject q) {
        byte[] png;
        try {
            png = Base64.getMimeDecoder().decode(s(q, "content"));
        } catch (IllegalArgumentException e) {
            return result("error_image");
        }
        byte[] sig = {(byte) 0x89, 'P', 'N', 'G'};
        if (png.length < 8 || !Arrays.equals(Arrays.copyOf(png, 4), sig)) return result("error_image");
        String name = u.id + "_" + (nextId++) + ".png";
        userImages.put(name, png);
        u.image = name;
        return result(name);
    }

    // ---- test-side operations (not reachable from the app) ----

    synchronized boolean markOrderPaid(String idOrCode) {
        Order o = orderOf(idOrCode);
        if (o == null || !o.status.equals("not_payed")) return false;
        o.payment += o.due();
        setStatus(o, "new");
        return true;
    }

    synchronized int creditWallet(String who, int amount, String comment, int releaseDays) {
        User u = find(who);
        if (u == null) throw new IllegalArgumentException("no user " + who);
        addLedger(u, amount, "افزایش موجودی", comment, today(), today().plusDays(releaseDays));
        return balance(u);
    }

    synchronized String lastSms(String mobile) {
        for (int k = smsOutbox.size() - 1; k >= 0; k--) if (smsOutbox.get(k)[0].equals(mobile)) return smsOutbox.get(k)[1];
        return null;
    }

    synchronized String lastSmsCode(String mobile) {
        for (int k = smsOutbox.size() - 1; k >= 0; k--) if (smsOutbox.get(k)[0].equals(mobile)) return smsOutbox.get(k)[2];
        return null;
    }
}
