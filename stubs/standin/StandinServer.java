package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilaren.feedback.codec.DataCodec;
import com.s.Se;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the servers the app talks to, which can't be reached here. It is not their code and
 * knows nothing of them beyond what the app's own requests show. One JDK HttpServer on 127.0.0.1
 * answers all three; the system properties artgen.api.base, artgen.cdn.base and
 * artgen.translate.base (see pointAppHere) point the app at it.
 * <ul>
 * <li>The app's server (https://api.server.example): POST /token/generate2, /textart/ainfer, stage,
 * result, cancel, procard, extragp (a multipart field "data" holding Se.e(request JSON), header
 * X-Auth-Token = Se.et(token); answers {"resultCode", "data"}) and GET /token/synctime. Tokens are
 * issued for a well-formed authKey whose time is within 10 minutes of this server's clock. Each
 * account gets 3 daily cards (20 more for subscribers, vt 1/2) a day plus the extra cards its
 * reported purchases add; a task takes one card, a cancel while still queued gives it back. A task
 * moves one stage (0 queued, 1 drawing, 2 finishing, -1 done) each time it is polled through
 * /textart/stage or /textart/result; when done, its result is a plain gradient picture whose
 * colours come from the prompt's hash (no AI), served at /images/KEY.png with each byte inverted,
 * the form the app's DownloadHelper reads. An image-to-image task (/textart/ainfer with "image",
 * the Base64 of a picture, and "denoising" 0-100) gets that picture under the prompt's gradient,
 * the more covered the higher the denoising.</li>
 * <li>The CDN (com.prilaren.cdn.ServerConfig's hosts): GET /APPNAME/PATH serves PATH from the
 * placeholder folder (stubs/standin/cdn: gzy/v.json, and gzy/cdn2.json, whose empty hosts keep the
 * app on its current server), else from the app's src/main/assets (the config files), else, for an
 * image path, a small solid PNG made on the fly.</li>
 * <li>The translate API (BaiduTranslateApi): it does NOT translate. trans_result[0].dst is the
 * source text with "[" + to + "] " put in front, so a caller can see the text went through it.</li>
 * <li>The refund form's calls (our own paths on the app's server, see refund()): it lists reasons,
 * keeps uploaded pictures and records each accepted refund request (refunds()) and each rate-us
 * feedback form with at least one answer ticked (teases()).</li>
 * </ul>
 * Start: main([port]) (0 or none = a free port) prints the address; tests use start/stop.
 */
public class StandinServer {
    public static final String API_PROPERTY = "artgen.api.base";
    public static final String CDN_PROPERTY = "artgen.cdn.base";
    public static final String TRANSLATE_PROPERTY = "artgen.translate.base";

    static final int DAILY_MAX = 3;
    static final int VIP_MAX = 20;
    static final int MAX_QUEUE = 50;
    static final int SECONDS_PER_STAGE = 15;
    static final int[] STAGES = {0, 1, 2, -1};
    static final long MAX_CLOCK_SKEW = 10 * 60 * 1000L;
    static final Pattern AUTH_KEY = Pattern.compile("^.{12}_YOUR_AUTH_KEY_SECRET_(\\d{1,18})$");

    private final ObjectMapper json = new ObjectMapper();
    private final File cdnDir;
    private final File assetsDir;
    private HttpServer server;
    private ExecutorService executor;
    private long clockOffset;
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, Cards> cards = new HashMap<>();
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private final Set<String> creditedPurchases = new HashSet<>();

    public StandinServer(File cdnDir, File assetsDir) {
        this.cdnDir = cdnDir;
        this.assetsDir = assetsDir;
    }

    /** Paths relative to the project folder, where the build and the tests run. */
    public StandinServer() {
        this(new File("stubs/standin/cdn"), new File("src/main/assets"));
    }

    public static void main(String[] args) throws IOException {
        StandinServer standin = new StandinServer();
        String base = standin.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server at " + base);
        System.out.println("-D" + API_PROPERTY + "=" + base + " -D" + CDN_PROPERTY + "=" + base
                + " -D" + TRANSLATE_PROPERTY + "=" + base);
    }

    /** Starts listening on 127.0.0.1 (port 0 = a free one) and returns the base URL. */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "standin");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.start();
        return baseUrl();
    }

    public synchronized void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Sets the three system properties to this server; the app reads them before its first call. */
    public void pointAppHere() {
        System.setProperty(API_PROPERTY, baseUrl());
        System.setProperty(CDN_PROPERTY, baseUrl());
        System.setProperty(TRANSLATE_PROPERTY, baseUrl());
    }

    /** Moves this server's clock away from the machine's, as a server in another place might be. */
    public synchronized void setClockOffset(long millis) {
        clockOffset = millis;
    }

    public synchronized long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** The picture an image-to-image task was submitted with; null if none. */
    public synchronized BufferedImage imageOf(String key) {
        Task task = tasks.get(key);
        return task == null ? null : task.image;
    }

    /** The prompt (Base64 decoded) that the task with this key was submitted with; null if none. */
    public synchronized String promptOf(String key) {
        Task task = tasks.get(key);
        return task == null ? null : task.prompt;
    }

    /** Every task not yet done fails, as when the drawing machine breaks down: -109 from now on. */
    public synchronized void failUnfinishedTasks() {
        for (Task task : tasks.values()) {
            if (!task.canceled && task.stage() != -1) {
                task.failed = true;
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/token/") || path.startsWith("/textart/")) {
                api(ex, path);
            } else if (path.startsWith("/images/")) {
                resultImage(ex, path);
            } else if (path.equals("/api/trans/vip/translate")) {
                translate(ex);
            } else if (path.startsWith("/refund/")) {
                refund(ex, path);
            } else {
                cdn(ex, path);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- the app's server

    private void api(HttpExchange ex, String path) throws IOException {
        if (path.equals("/token/synctime")) {
            send(ex, 200, "text/plain", String.valueOf(now()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", new byte[0]);
            return;
        }
        String data = formField(ex, "data");
        String token = ex.getRequestHeaders().getFirst("X-Auth-Token");
        Map<String, Object> reply;
        JsonNode req;
        try {
            req = json.readTree(DataCodec.decode(data));
        } catch (Exception e) {
            req = null;
        }
        synchronized (this) {
            if (req == null || !req.isObject()) {
                reply = answer(-102, "INVALID INPUT");
            } else if (path.equals("/token/generate2")) {
                reply = generateToken(req);
            } else if (!tokens.contains(decodeToken(token))) {
                reply = answer(-106, "INVALID TOKEN");
            } else if (req.path("uuid").asText("").isEmpty()) {
                reply = answer(-102, "INVALID INPUT");
            } else {
                switch (path) {
                    case "/textart/ainfer": reply = submit(req); break;
                    case "/textart/stage": reply = stage(req); break;
                    case "/textart/result": reply = results(req); break;
                    case "/textart/cancel": reply = cancel(req); break;
                    case "/textart/procard": reply = procard(req); break;
                    case "/textart/extragp": reply = purchase(req); break;
                    default: send(ex, 404, "text/plain", new byte[0]); return;
                }
            }
        }
        send(ex, 200, "application/json", json.writeValueAsBytes(reply));
    }

    private static String decodeToken(String header) {
        try {
            return header == null ? null : DataCodec.decode(header);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private Map<String, Object> generateToken(JsonNode req) throws IOException {
        Matcher m = AUTH_KEY.matcher(req.path("authKey").asText(""));
        if (req.path("appid").asText("").isEmpty() || !m.matches()) {
            return answer(-102, "INVALID INPUT");
        }
        if (Math.abs(Long.parseLong(m.group(1)) - now()) > MAX_CLOCK_SKEW) {
            return answer(-114, "TIME OUT OF SYNC");
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return answer(100, Se.e(json.writeValueAsString(Map.of("token", token))));
    }

    private Map<String, Object> submit(JsonNode req) {
        String prompt;
        try {
            prompt = new String(Base64.getDecoder().decode(req.path("prompt").asText("")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            prompt = "";
        }
        if (prompt.trim().isEmpty()) {
            return answer(-102, "INVALID INPUT");
        }
        if (pendingAhead(null) >= MAX_QUEUE) {
            return answer(-108, "SERVER BUSY");
        }
        String uuid = req.path("uuid").asText();
        int vt = req.path("vt").asInt();
        Cards account = cards(uuid);
        String pool = account.take(vt);
        if (pool == null) {
            return answer(-220, "NO PRO CARD");
        }
        Task task = new Task(UUID.randomUUID().toString().replace("-", ""), uuid, prompt, pool);
        if (req.hasNonNull("image")) {
            // Image to image: the picture to redraw and how strongly (0-100).
            try {
                task.image = ImageIO.read(new java.io.ByteArrayInputStream(Base64.getDecoder().decode(req.path("image").asText())));
            } catch (IllegalArgumentException | IOException e) {
                task.image = null;
            }
            if (task.image == null) {
                account.refund(pool);
                return answer(-102, "INVALID INPUT");
            }
            task.denoising = Math.max(0, Math.min(req.path("denoising").asInt(), 100));
        }
        tasks.put(task.key, task);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("key", task.key);
        data.put("pos", position(task));
        data.put("sec", task.secondsLeft());
        data.put("procards", account.info(vt));
        return answer(100, data);
    }

    private Map<String, Object> stage(JsonNode req) {
        Task task = tasks.get(req.path("key").asText(""));
        if (task == null) {
            return answer(-102, "INVALID INPUT");
        }
        if (task.canceled) {
            return answer(-110, "TASK CANCELED");
        }
        if (task.failed) {
            return answer(-109, "GPU SERVER ERROR");
        }
        task.polls++;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("stage", task.stage());
        data.put("pos", position(task));
        data.put("sec", task.secondsLeft());
        return answer(100, data);
    }

    private Map<String, Object> results(JsonNode req) {
        Map<String, Object> results = new LinkedHashMap<>();
        for (String key : req.path("key").asText("").split(",")) {
            Task task = ownTask(req, key);
            if (task == null) {
                results.put(key, answer(-102, "INVALID INPUT"));
            } else if (task.canceled) {
                results.put(key, answer(-110, "TASK CANCELED"));
            } else if (task.failed) {
                results.put(key, answer(-109, "GPU SERVER ERROR"));
            } else {
                task.polls++;
                results.put(key, task.stage() == -1
                        ? answer(100, baseUrl() + "/images/" + key + ".png")
                        : answer(-112, "TASK UN FINISH"));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("procards", cards(req.path("uuid").asText()).info(req.path("vt").asInt()));
        data.put("results", results);
        return answer(100, data);
    }

    private Map<String, Object> cancel(JsonNode req) {
        Task task = ownTask(req, req.path("key").asText(""));
        if (task == null) {
            return answer(-102, "INVALID INPUT");
        }
        if (task.canceled || task.stage() != 0) {
            return answer(-111, "TASK CANCEL FAILED");
        }
        task.canceled = true;
        Cards account = cards(task.uuid);
        account.refund(task.pool);
        return answer(100, account.info(req.path("vt").asInt()));
    }

    private Map<String, Object> procard(JsonNode req) {
        return answer(100, cards(req.path("uuid").asText()).info(req.path("vt").asInt()));
    }

    /** Adds cnt extra cards once per purchase token that the purchase history (gpd) shows for sku. */
    private Map<String, Object> purchase(JsonNode req) {
        int cnt = req.path("cnt").asInt();
        String sku = req.path("sku").asText("");
        String purchaseToken = null;
        for (JsonNode purchase : req.path("gpd")) {
            if (sku.equals(purchase.path("sku").asText()) && !purchase.path("purchaseToken").asText("").isEmpty()) {
                purchaseToken = purchase.path("purchaseToken").asText();
            }
        }
        if ((cnt != 10 && cnt != 50 && cnt != 100)
                || !sku.equals("com.dranonix.art.generator." + cnt + "extracards") || purchaseToken == null) {
            return answer(-102, "INVALID INPUT");
        }
        Cards account = cards(req.path("uuid").asText());
        if (creditedPurchases.add(purchaseToken)) {
            account.extra += cnt;
        }
        return answer(100, account.info(req.path("vt").asInt()));
    }

    private Task ownTask(JsonNode req, String key) {
        Task task = tasks.get(key);
        return task != null && task.uuid.equals(req.path("uuid").asText()) ? task : null;
    }

    /** Unfinished tasks queued before this one (all of them for null), counting this one: 1 = next. */
    private int pendingAhead(Task task) {
        int count = 0;
        for (Task other : tasks.values()) {
            if (other == task) {
                break;
            }
            if (!other.canceled && !other.failed && other.stage() != -1) {
                count++;
            }
        }
        return count;
    }

    private int position(Task task) {
        return task.stage() == 0 ? pendingAhead(task) + 1 : 0;
    }

    private Cards cards(String uuid) {
        Cards account = cards.computeIfAbsent(uuid, k -> new Cards());
        account.refresh(now() / (24 * 60 * 60 * 1000L));
        return account;
    }

    private static Map<String, Object> answer(int resultCode, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("resultCode", resultCode);
        reply.put("data", data);
        return reply;
    }

    static class Task {
        final String key;
        final String uuid;
        final String prompt;
        final String pool;
        /** The picture of an image-to-image task (null for text to image), and its redraw strength. */
        BufferedImage image;
        int denoising;
        int polls;
        boolean canceled;
        boolean failed;

        Task(String key, String uuid, String prompt, String pool) {
            this.key = key;
            this.uuid = uuid;
            this.prompt = prompt;
            this.pool = pool;
        }

        int stage() {
            return STAGES[Math.min(Math.max(polls - 1, 0), STAGES.length - 1)];
        }

        int secondsLeft() {
            return Math.max(STAGES.length - polls, 0) * SECONDS_PER_STAGE;
        }
    }

    static class Cards {
        long day = -1;
        int daily;
        int vip;
        int extra;

        void refresh(long today) {
            if (day != today) {
                day = today;
                daily = DAILY_MAX;
                vip = VIP_MAX;
            }
        }

        /** Takes the day's card (subscribers' or free) first, then an extra one; null if none is left. */
        String take(int vt) {
            if (vt > 0 && vip > 0) {
                vip--;
                return "vip";
            }
            if (vt == 0 && daily > 0) {
                daily--;
                return "daily";
            }
            if (extra > 0) {
                extra--;
                return "extra";
            }
            return null;
        }

        void refund(String pool) {
            if ("vip".equals(pool)) {
                vip++;
            } else if ("daily".equals(pool)) {
                daily++;
            } else {
                extra++;
            }
        }

        Map<String, Object> info(int vt) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("daily", daily);
            info.put("dailyMax", DAILY_MAX);
            info.put("vip", vt > 0 ? vip : 0);
            info.put("vipMax", vt > 0 ? VIP_MAX : 0);
            info.put("extra", extra);
            return info;
        }
    }

    /** The result picture of a finished task, each byte inverted. */
    private void resultImage(HttpExchange ex, String path) throws IOException {
        String key = path.substring("/images/".length()).replace(".png", "");
        Task task;
        synchronized (this) {
            task = tasks.get(key);
        }
        if (task == null || task.canceled || task.stage() != -1) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        int hash = task.prompt.hashCode();
        Color from = Color.getHSBColor((hash & 0xff) / 255f, 0.7f, 0.95f);
        Color to = Color.getHSBColor(((hash >>> 8) & 0xff) / 255f, 0.8f, 0.45f);
        BufferedImage image;
        if (task.image == null) {
            image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setPaint(new GradientPaint(0, 0, from, 256, 256, to));
            g.fillRect(0, 0, 256, 256);
            g.dispose();
        } else {
            // Image to image: the picture (256 wide, its own ratio) under the prompt's gradient,
            // which covers 30% of it at redraw strength 0 and 80% at 100.
            int w = 256;
            int h = Math.max(1, task.image.getHeight() * w / task.image.getWidth());
            image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.drawImage(task.image, 0, 0, w, h, null);
            g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 0.3f + 0.5f * task.denoising / 100f));
            g.setPaint(new GradientPaint(0, 0, from, w, h, to));
            g.fillRect(0, 0, w, h);
            g.dispose();
        }
        byte[] png = png(image);
        for (int i = 0; i < png.length; i++) {
            png[i] = (byte) ~png[i];
        }
        send(ex, 200, "application/octet-stream", png);
    }

    // ---------------------------------------------------------------- the CDN

    private void cdn(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/", 3);
        String resource = parts.length == 3 ? parts[2] : "";
        if (resource.isEmpty() || resource.contains("..")) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        File file = new File(cdnDir, resource);
        if (!file.isFile()) {
            file = new File(assetsDir, resource);
        }
        if (file.isFile()) {
            send(ex, 200, resource.endsWith(".json") ? "application/json" : "application/octet-stream",
                    Files.readAllBytes(file.toPath()));
        } else if (resource.matches("(?i).*\\.(png|jpe?g|webp|gif)")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor((resource.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            send(ex, 200, "image/png", png(image));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    // ---------------------------------------------------------------- the refund form

    static final String[] REFUND_REASONS = {"重复扣款", "付款后未能成功解锁VIP资源", "对商品或服务不满意", "存在应用BUG", "误购", "其他原因"};
    private final Map<String, byte[]> refundImages = new HashMap<>();
    private final List<JsonNode> refunds = new ArrayList<>();

    private final List<JsonNode> teases = new ArrayList<>();

    /** The rate-us feedback forms (POST /refund/tease) accepted so far, as posted. */
    public synchronized List<JsonNode> teases() {
        return new ArrayList<>(teases);
    }

    /** The refund requests accepted so far, as posted. */
    public synchronized List<JsonNode> refunds() {
        return new ArrayList<>(refunds);
    }

    /**
     * GET /refund/reasons lists the reasons; POST /refund/upload keeps the posted image and answers
     * its URL (GET /refund/images/NAME serves it); POST /refund/submit records a refund whose
     * required fields are filled and whose picture URLs were uploaded here. Answers {"code", ...}.
     */
    private void refund(HttpExchange ex, String path) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        synchronized (this) {
            if (path.equals("/refund/reasons")) {
                List<Map<String, String>> reasons = new ArrayList<>();
                for (String reason : REFUND_REASONS) {
                    reasons.add(Map.of("reason", reason));
                }
                reply.put("code", 0);
                reply.put("reasons", reasons);
            } else if (path.startsWith("/refund/images/") && refundImages.containsKey(path)) {
                send(ex, 200, "image/jpeg", refundImages.get(path));
                return;
            } else if (path.equals("/refund/upload") && "POST".equals(ex.getRequestMethod())) {
                byte[] image = ex.getRequestBody().readAllBytes();
                String name = "/refund/images/" + UUID.randomUUID() + ".jpg";
                refundImages.put(name, image);
                reply.put("code", image.length > 0 ? 0 : -1);
                reply.put("url", baseUrl() + name);
            } else if (path.equals("/refund/tease") && "POST".equals(ex.getRequestMethod())) {
                JsonNode req = json.readTree(ex.getRequestBody());
                boolean valid = req.path("selectQuestions").asText("").matches("\\d+(,\\d+)*");
                reply.put("code", valid ? 0 : -1);
                if (valid) {
                    teases.add(req);
                }
            } else if (path.equals("/refund/submit") && "POST".equals(ex.getRequestMethod())) {
                JsonNode req = json.readTree(ex.getRequestBody());
                String missing = null;
                for (String field : new String[]{"refundReason", "refundReasonDetail", "wxorderNum", "wxid"}) {
                    if (req.path(field).asText("").trim().isEmpty()) {
                        missing = field;
                    }
                }
                if (req.path("wxorderMoney").asDouble() <= 0) {
                    missing = "wxorderMoney";
                }
                if (req.path("detailUrls").size() == 0) {
                    missing = "detailUrls";
                }
                for (String list : new String[]{"detailUrls", "evidenceUrls"}) {
                    for (JsonNode url : req.path(list)) {
                        if (!refundImages.containsKey(url.asText().replace(baseUrl(), ""))) {
                            missing = list;
                        }
                    }
                }
                reply.put("code", missing == null ? 0 : -1);
                reply.put("msg", missing == null ? "OK" : "INVALID " + missing);
                if (missing == null) {
                    refunds.add(req);
                }
            } else {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
        }
        send(ex, 200, "application/json", json.writeValueAsBytes(reply));
    }

    // ---------------------------------------------------------------- the translate API

    private void translate(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        for (String name : new String[]{"q", "from", "to", "appid", "salt", "sign"}) {
            if (params.getOrDefault(name, "").isEmpty()) {
                reply.put("error_code", "54000");
                reply.put("error_msg", "PARAM_FROM_TO_OR_Q_EMPTY");
                send(ex, 200, "application/json", json.writeValueAsBytes(reply));
                return;
            }
        }
        List<Map<String, String>> results = new ArrayList<>();
        results.add(Map.of("src", params.get("q"), "dst", "[" + params.get("to") + "] " + params.get("q")));
        reply.put("from", params.get("from"));
        reply.put("to", params.get("to"));
        reply.put("trans_result", results);
        send(ex, 200, "application/json", json.writeValueAsBytes(reply));
    }

    // ---------------------------------------------------------------- helpers

    /** The value of one field of a multipart/form-data body. */
    private static String formField(HttpExchange ex, String name) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split > 0 && part.substring(0, split).contains("name=\"" + name + "\"")) {
                String value = part.substring(split + 4);
                return value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
            }
        }
        return null;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
