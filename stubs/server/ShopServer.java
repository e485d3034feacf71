// Stand-in for the shop's backend server: a loopback HTTP server that answers the app's POSTs to
// /app/user/index.php (see Shop), serves placeholder images under /images/ and stands in for the
// bank's payment page, which never marks anything paid. Runs alone on a plain JVM too (main).
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Reads the seed JSON into one Shop, binds an HttpServer to the loopback address, and routes the
 * endpoint, /images/ and /payment/ contexts to handlers run on four daemon threads, so stop() ends
 * both the server and the pool. The test helpers and the image handler lock on the Shop object
 * while they read its maps and lists. A non-POST request, a body that is not a JSON object, and
 * any RuntimeException each become an error result instead of an HTTP failure. An image with no
 * stored bytes is drawn as an 8x8 PNG in its folder's colour.
 */
public class ShopServer {

    public static final String ENDPOINT = "/app/user/index.php";

    private final Shop shop;
    private final HttpServer http;
    private final ExecutorService pool;

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed from seedPath(). */
    public ShopServer(int port) {
        this(port, seedPath());
    }

    public ShopServer(int port, String seedFile) {
        try {
            shop = new Shop(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext(ENDPOINT, this::api);
        http.createContext("/images/", this::image);
        http.createContext("/payment/", this::payment);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    public static ShopServer start(int port) {
        return new ShopServer(port);
    }

    /** System property shop.seed, else stubs/seed.json under the working directory. */
    public static String seedPath() {
        String p = System.getProperty("shop.seed");
        if (p != null) return p;
        Path here = Paths.get("stubs", "seed.json");
        return Files.exists(here) ? here.toString() : Paths.get("..", "stubs", "seed.json").toString();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String endpointUrl() {
        return "http://127.0.0.1:" + port() + ENDPOINT;
    }

    public String imagesUrl() {
        return "http://127.0.0.1:" + port() + "/images/";
    }

    public String paymentUrl() {
        return "http://127.0.0.1:" + port() + "/payment/index.php";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- for tests: the same work as a POST, and the state behind it ----

    /** Runs one request body as the endpoint would, without HTTP. */
    public JsonObject call(JsonObject request) {
        return shop.handle(request);
    }

    public Shop shop() {
        return shop;
    }

    public String lastSmsCode(String mobile) {
        return shop.lastSmsCode(mobile);
    }

    public String lastSms(String mobile) {
        return shop.lastSms(mobile);
    }

    /** The bank's confirmation: pays what is left of a not_payed order (by id or code), status new. */
    public boolean markOrderPaid(String orderId) {
        return shop.markOrderPaid(orderId);
    }

    /** A wallet top-up for a user given by token, mobile or id; returns the new balance. */
    public int creditWallet(String who, int amount) {
        return shop.creditWallet(who, amount, "شارژ کیف پول", 0);
    }

    public int creditWallet(String who, int amount, String comment, int releaseDays) {
        return shop.creditWallet(who, amount, comment, releaseDays);
    }

    public int walletBalance(String who) {
        synchronized (shop) {
            return shop.balance(shop.find(who));
        }
    }

    public List<Shop.WalletRow> walletRows(String who) {
        synchronized (shop) {
            List<Shop.WalletRow> out = new ArrayList<>();
            for (Shop.WalletRow r : shop.ledger) if (r.userId.equals(shop.find(who).id)) out.add(r);
            return out;
        }
    }

    public Shop.User user(String who) {
        synchronized (shop) {
            return shop.find(who);
        }
    }

    public List<Shop.User> users() {
        synchronized (shop) {
            return new ArrayList<>(shop.users.values());
        }
    }

    /** A user's orders, newest first. */
    public List<Shop.Order> orders(String who) {
        synchronized (shop) {
            return shop.ordersOf(shop.find(who));
        }
    }

    public Shop.Order order(String idOrCode) {
        synchronized (shop) {
            return shop.orderOf(idOrCode);
        }
    }

    /** The shop's side of an order's life: verify, sent, cancel_by_admin, ... */
    public void setOrderStatus(String idOrCode, String status) {
        synchronized (shop) {
            shop.setStatus(shop.orderOf(idOrCode), status);
        }
    }

    public Shop.Product product(String id) {
        synchronized (shop) {
            return shop.products.get(id);
        }
    }

    public double stock(String productId) {
        synchronized (shop) {
            return shop.products.get(productId).amount;
        }
    }

    public List<Shop.Address> addresses(String who) {
        synchronized (shop) {
            List<Shop.Address> out = new ArrayList<>();
            for (Shop.Address a : shop.addresses) if (a.userId.equals(shop.find(who).id)) out.add(a);
            return out;
        }
    }

    public List<Shop.SupportMessage> supportMessages(String who) {
        synchronized (shop) {
            List<Shop.SupportMessage> out = new ArrayList<>();
            for (Shop.SupportMessage m : shop.support) if (m.userId.equals(shop.find(who).id)) out.add(m);
            return out;
        }
    }

    /** A staff answer in a user's support history. */
    public void addSupportReply(String who, String message) {
        synchronized (shop) {
            shop.addSupport(shop.find(who).id, message, "admin", shop.now());
        }
    }

    /** The server's clock (today, delivery hours, release dates). */
    public void setClock(Clock clock) {
        synchronized (shop) {
            shop.clock = clock;
        }
    }

    // ---- HTTP ----

    private void api(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (!ex.getRequestMethod().equals("POST")) reply = Shop.result("error_method");
            else {
                com.google.gson.JsonElement e = new JsonParser().parse(body);
                reply = e.isJsonObject() ? shop.handle(e.getAsJsonObject()) : Shop.result("error_input");
            }
        } catch (RuntimeException e) {
            reply = Shop.result("error_server");
        }
        send(ex, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static final Map<String, int[]> COLOURS = new HashMap<>();
    static {
        COLOURS.put("items", new int[]{0xF5, 0x7C, 0x00});
        COLOURS.put("cat", new int[]{0x38, 0x8E, 0x3C});
        COLOURS.put("tags", new int[]{0x7B, 0x1F, 0xA2});
        COLOURS.put("slides", new int[]{0x19, 0x76, 0xD2});
        COLOURS.put("users", new int[]{0x61, 0x61, 0x61});
    }

    /** GET /images/<folder>/<name>: a stored profile image, else a solid placeholder per folder. */
    private void image(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().substring("/images/".length()).split("/", 2);
        String folder = parts[0], name = parts.length > 1 ? parts[1] : "";
        byte[] png;
        synchronized (shop) {
            png = folder.equals("users") ? shop.userImages.get(name) : null;
        }
        if (png == null) {
            int[] c = COLOURS.get(folder);
            if (c == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            png = solidPng(8, 8, c[0], c[1], c[2]);
        }
        send(ex, "image/png", png);
    }

    /** GET /payment/index.php?amount&token&order_id&type: the bank page, always unpaid here. */
    private void payment(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null)
            for (String kv : query.split("&")) {
                String[] x = kv.split("=", 2);
                p.put(URLDecoder.decode(x[0], "UTF-8"), x.length > 1 ? URLDecoder.decode(x[1], "UTF-8") : "");
            }
        String what = "wallet".equals(p.get("type")) ? "شارژ کیف پول" : "سفارش " + p.getOrDefault("order_id", "");
        String html = "<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>پرداخت</title></head><body>"
                + "<h1>درگاه پرداخت</h1><p>" + esc(what) + "</p><p>مبلغ: " + esc(p.getOrDefault("amount", "0"))
                + " ریال</p><p id=\"status\">unpaid - پرداخت انجام نشده است</p></body></html>";
        send(ex, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        send(ex, 200, type, body);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    /** An RGB PNG of one colour. */
    static byte[] solidPng(int w, int h, int r, int g, int b) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) { z.write(r); z.write(g); z.write(b); }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w); d.writeInt(h); d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    /** java server.ShopServer [port [seed.json]]: runs until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ShopServer s = args.length > 1 ? new ShopServer(port, args[1]) : new ShopServer(port);
        System.out.println("Shop server: " + s.endpointUrl());
        System.out.println("Images: " + s.imagesUrl());
    }
}
