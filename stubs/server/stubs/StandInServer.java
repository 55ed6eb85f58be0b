/*
 * 外部服務替身 (stand-in)：代替 App 連線的外部伺服器，供測試與 README 的啟動指令使用，不連任何外部主機。
 *   www.taoyuan-airport.com   桃園機場航班文字檔 (Big5) 與航空公司 logo (http + https)
 *   api.example               TDX Token 代理頁 getToken.php / updateToken.php
 *   tdx.transportdata.tw      TDX OpenID Token 與 FIDS 航班 JSON (gzip，只收本伺服器發出的 Bearer Token，否則 401)
 *   www.hongkongairport.com   香港機場航班 REST (依查詢的 date / arrival / cargo 過濾)
 *   app-site.example          雲端設定 (R.string.configURL 的 <config> 文字)
 *   opendata.cwa.gov.tw, data.weather.gov.hk   中央氣象署 / 香港天文台天氣 JSON
 *   其他主機 (www.gstatic.com, logos.skyscnr.com, yt3.ggpht.com, lh3.googleusercontent.com ...)   logos/<host>/<path> 圖片，沒有就 404
 * 每次請求都從資料夾讀檔；檔中的 {TODAY:pattern} / {DAY+N:pattern} / {DAY-N:pattern} 換成以今天起算的日期。
 * 主機名稱由 -Djdk.net.hosts.file 指到 127.0.0.1，https 憑證由 keytool 產生並寫入 -Djavax.net.ssl.trustStore。
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One handler serves both the HTTPS listener on port 443 and the HTTP one on port 80, choosing a
 * response by the Host header. Both share one thread pool and one token set, so a token issued
 * over one port is accepted on the other.
 */
public class StandInServer {

    /**
     * Group 2 is the signed day offset, absent for TODAY; group 3 is the DateTimeFormatter
     * pattern, which cannot contain '}'. {DAY-2:MM/dd} becomes the month and day two days before
     * now.
     */
    private static final Pattern DATE = Pattern.compile("\\{(TODAY|DAY([+-]\\d+)):([^}]*)\\}");

    private final File dataDir;
    /**
     * Concurrent because handlers run on pool threads; tokens are never removed, so each one stays
     * valid while this server runs.
     */
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();  // 本伺服器發出的 TDX Token
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private HttpServer http;
    private HttpsServer https;

    private StandInServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public static StandInServer start(File dataDir) throws Exception {
        StandInServer server = new StandInServer(dataDir);
        // create throws if the port is taken or cannot be bound.
        server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        // sslContext reads system properties and rewrites the trust store file, so those
        // properties must be set before start.
        server.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        // HttpsServer extends HttpServer, so both get the same root context, which catches every
        // path, and the same executor.
        for (HttpServer s : new HttpServer[]{server.https, server.http}) {
            s.createContext("/", server::handle);
            s.setExecutor(server.executor);
            s.start();
        }
        return server;
    }

    public void stop() {
        // stop(0) closes at once without waiting for open exchanges; shutdownNow then interrupts
        // any handler still running.
        https.stop(0);
        http.stop(0);
        executor.shutdownNow();
    }

    // README 的啟動指令：java ... stubs.StandInServer stubs/data，直到被結束
    // 參數 --keys：只產生憑證與 trust store (測試的 JVM 啟動前，由 pom.xml 執行)
    public static void main(String[] args) throws Exception {
        if (args.length > 0 && args[0].equals("--keys")) {
            sslContext();
            return;
        }
        start(new File(args.length > 0 ? args[0] : "stubs/data"));
        System.out.println("StandInServer: 127.0.0.1:443 / 127.0.0.1:80");
        // Joining the current thread never returns, so the process runs until it is killed.
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // "api.example:443" becomes "api.example". A request with no Host header throws here;
            // finally still closes the exchange.
            String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            // The raw query keeps percent escapes, so query can split on & and = before decoding,
            // and an encoded & stays inside its value.
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            switch (host) {
                case "www.taoyuan-airport.com":
                    if (path.equals("/uploads/flightx/a_flight_v4.txt")) {
                        String text = readText("taoyuan/a_flight_v4.txt");
                        // The file is read as UTF-8 with its dates filled in, then sent as Big5; a
                        // missing file gives 404.
                        send(exchange, "text/plain", text == null ? null : text.getBytes("Big5"));
                    } else if (path.startsWith("/uploads/airlogo/")) {
                        // 17 is the length of "/uploads/airlogo/", so /uploads/airlogo/X.gif reads
                        // taoyuan/airlogo/X.gif.
                        send(exchange, "image/gif", readBytes("taoyuan/airlogo/" + path.substring(17)));
                    } else {
                        send(exchange, null, null);
                    }
                    break;
                case "api.example":
                    // Both token pages return a new token as plain text; other paths give 404.
                    boolean tokenPage = path.equals("/tdx/token/getToken.php") || path.equals("/tdx/token/updateToken.php");
                    send(exchange, "text/plain", tokenPage ? newToken().getBytes(StandardCharsets.UTF_8) : null);
                    break;
                case "tdx.transportdata.tw":
                    if (path.equals("/auth/realms/TDXConnect/protocol/openid-connect/token")) {
                        // Each call issues and records a new token, so FIDS accepts it; expires_in
                        // is a fixed value and nothing enforces it.
                        sendJSON(exchange, "{\"access_token\":\"" + newToken() + "\",\"expires_in\":86400,\"token_type\":\"Bearer\"}");
                    } else if (path.startsWith("/api/basic/v2/Air/FIDS/Airport/")) {
                        // 31 is the length of "/api/basic/v2/Air/FIDS/Airport/"; the rest of the
                        // path, slashes included, names tdx/<rest>.json.
                        fids(exchange, path.substring(31));
                    } else {
                        send(exchange, null, null);
                    }
                    break;
                case "www.hongkongairport.com":
                    sendJSON(exchange, path.equals("/flightinfo-rest/rest/flights") ? hkgFlights(query) : null);
                    break;
                case "app-site.example":
                    // Every path on this host returns config.txt.
                    send(exchange, "text/plain; charset=utf-8", bytes(readText("config.txt")));
                    break;
                case "opendata.cwa.gov.tw":
                    // 23 is the length of "/api/v1/rest/datastore/", so the dataset id after it
                    // picks weather/<id>.json.
                    sendJSON(exchange, path.startsWith("/api/v1/rest/datastore/") ? readText("weather/" + path.substring(23) + ".json") : null);
                    break;
                case "data.weather.gov.hk":
                    // Without dataType the name becomes weather/null.json, which gives 404 unless
                    // such a file exists.
                    sendJSON(exchange, path.equals("/weatherAPI/opendata/weather.php") ? readText("weather/" + query.get("dataType") + ".json") : null);
                    break;
                default:
                    // Any other host serves logos/<host><path>; ".gif" paths are typed GIF and
                    // everything else PNG, missing files 404.
                    send(exchange, path.endsWith(".gif") ? "image/gif" : "image/png", readBytes("logos/" + host + path));
            }
        } finally {
            exchange.close();
        }
    }

    // TDX FIDS：只接受本伺服器發出的 Token；客戶端要 gzip 才壓縮
    private void fids(HttpExchange exchange, String airport) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // Takes "Bearer <token>" or the bare token, since only a leading "Bearer " is stripped.
        if (authorization == null || !tokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
            byte[] body = "{\"message\":\"401 Unauthorized\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The 401 body is written here directly; handle's finally closes the exchange.
            exchange.sendResponseHeaders(401, body.length);
            exchange.getResponseBody().write(body);
            return;
        }
        // A missing file gives null here, and send answers 404 without compressing.
        byte[] body = bytes(readText("tdx/" + airport + ".json"));
        String acceptEncoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (body != null && acceptEncoding != null && acceptEncoding.contains("gzip")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The GZIP stream must close before toByteArray so its trailer is written;
            // try-with-resources does that.
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(body);
            }
            body = out.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        send(exchange, "application/json", body);
    }

    // 香港機場：只留查詢日期 (與 arrival / cargo，有給才比對；cargo 沒寫視為 false) 的航班組
    private String hkgFlights(Map<String, String> query) throws IOException {
        // The file must be a JSON array of group objects; a missing file gives null and so 404,
        // while no matching group gives "[]".
        String json = readText("hkg/flights.json");
        if (json == null) return null;
        StringJoiner result = new StringJoiner(",", "[", "]");
        next:
        for (String group : groups(json)) {
            // Only the group's own fields are checked, so a date inside a nested flight list
            // cannot match.
            String top = topLevel(group);
            for (String key : new String[]{"date", "arrival", "cargo"}) {
                // Captures the value after "key": up to a quote, comma, brace or space, so
                // "arrival":true and "arrival":"true" both give true.
                Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}\\s]*)").matcher(top);
                String value = m.find() ? m.group(1) : key.equals("cargo") ? "false" : "";
                // Only keys present in the query are compared: with date=X and no arrival, both
                // arrival and departure groups dated X are kept.
                if (query.containsKey(key) && !query.get(key).equals(value)) continue next;
            }
            // Groups are joined back unchanged, in file order.
            result.add(group);
        }
        return result.toString();
    }

    // 每個字元所在的 JSON 層數 (括號算在它開的那一層，字串內的括號不算)
    private static int[] depths(String json) {
        // For {"a":[1]} the depths are 1,1,1,1,1,2,2,2,1: an opening bracket counts in the level
        // it opens and a closing one in the level it closes.
        int[] depth = new int[json.length()];
        int level = 0;
        boolean inString = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (!inString && (c == '{' || c == '[')) level++;
            depth[i] = level;
            // After a backslash inside a string the next character gets the same depth and is
            // skipped, so an escaped quote does not end the string.
            if (inString && c == '\\') depth[++i] = level;
            else if (c == '"') inString = !inString;
            else if (!inString && (c == '}' || c == ']')) level--;
        }
        return depth;
    }

    // 最外層陣列中的各個元素
    private static List<String> groups(String json) {
        // Each maximal run of depth 2 or more is one element; for [{..},{..}] the outer brackets
        // and the commas between are depth 1, so each object is cut out whole. Scalars directly in
        // the outer array are depth 1 and not returned.
        int[] depth = depths(json);
        List<String> list = new ArrayList<>();
        int start = -1;
        // i runs to length inclusive so a run that reaches the end is still closed.
        for (int i = 0; i <= json.length(); i++) {
            boolean inside = i < json.length() && depth[i] >= 2;
            if (inside && start < 0) start = i;
            if (!inside && start >= 0) {
                list.add(json.substring(start, i));
                start = -1;
            }
        }
        return list;
    }

    // 物件只留第一層 (拿掉內層陣列與物件)
    private static String topLevel(String object) {
        // A group's own braces are depth 1, so {"date":"X","flights":[{"date":"Y"}]} becomes
        // {"date":"X","flights":}.
        int[] depth = depths(object);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < object.length(); i++) {
            if (depth[i] <= 1) sb.append(object.charAt(i));
        }
        return sb.toString();
    }

    private String newToken() {
        // 32 hex characters: a random UUID without its dashes.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return token;
    }

    private byte[] readBytes(String name) throws IOException {
        File file = new File(dataDir, name);
        // null for a missing path or a directory, which send turns into 404.
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    // 讀 UTF-8 文字檔並換掉日期佔位符
    private String readText(String name) throws IOException {
        byte[] data = readBytes(name);
        if (data == null) return null;
        // now is taken once per file, so every placeholder in one response counts from the same
        // moment; Locale.TAIWAN sets the language of names such as weekdays.
        LocalDateTime now = LocalDateTime.now();
        // quoteReplacement keeps any $ or \ in the formatted text literal; a bad pattern throws
        // IllegalArgumentException.
        return DATE.matcher(new String(data, StandardCharsets.UTF_8)).replaceAll(m -> Matcher.quoteReplacement(
                now.plusDays(m.group(2) == null ? 0 : Long.parseLong(m.group(2)))
                        .format(DateTimeFormatter.ofPattern(m.group(3), Locale.TAIWAN))));
    }

    private static byte[] bytes(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                // Limit 2 keeps any later = inside the value; a key without = maps to "", and a
                // repeated key keeps its last value.
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    private static void sendJSON(HttpExchange exchange, String json) throws IOException {
        send(exchange, "application/json; charset=utf-8", bytes(json));
    }

    // body 為 null 時回 404
    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        if (body == null) {
            // -1 tells HttpExchange there is no body.
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // An empty file gives length 0, which HttpExchange treats as chunked, and then nothing is
        // written.
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    // 沒有金鑰庫 (或 hosts 檔較新) 時用 keytool 產生自簽憑證，並把憑證寫進信任庫
    public static SSLContext sslContext() throws Exception {
        // If any of the three properties is unset, a null reaches File or toCharArray and this
        // throws.
        File trustStore = new File(System.getProperty("javax.net.ssl.trustStore"));
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        File hosts = new File(System.getProperty("jdk.net.hosts.file"));
        File keyStore = new File(trustStore.getAbsoluteFile().getParentFile(), "stand-in-server.p12");
        // Regenerates when the key store is missing or older than the hosts file, so a host added
        // there gets into the certificate.
        if (!keyStore.exists() || keyStore.lastModified() < hosts.lastModified()) {
            keyStore.getParentFile().mkdirs();
            // keytool refuses to add the alias to a store that already holds it, so the old store
            // goes first.
            keyStore.delete();
            String[] names = new String(Files.readAllBytes(hosts.toPath()), StandardCharsets.UTF_8).trim().split("\\s+");
            StringJoiner san = new StringJoiner(",", "SAN=", "");
            for (int i = 1; i < names.length; i++) san.add("dns:" + names[i]);
            // Uses the running JDK's keytool with output shown in this console; the key store
            // password is the trust store password.
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=stand-in",
                    "-ext", san.toString(), "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", new String(password))
                    .inheritIO().start();
            // A non-zero exit throws here, so no SSLContext is returned.
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        // load(null) starts an empty store, so the trust store file is rewritten on each call and
        // holds only this certificate.
        trust.load(null, password);
        trust.setCertificateEntry("stand-in", keys.getCertificate("stand-in"));
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trust.store(out, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and random source mean the defaults; a server only needs its own key
        // here.
        ssl.init(keyManagers.getKeyManagers(), null, null);
        return ssl;
    }
}
