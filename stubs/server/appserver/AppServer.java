// Stands in for the app's back end: web services, storage credentials, the storage bucket and downloads.
package appserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.RunScript;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class AppServer {
    private static final AtomicLong COUNTER = new AtomicLong();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final String TEXT = "text/plain; charset=utf-8";
    // storage hosts in virtual-host form: <bucket>.oss-<region>.aliyuncs.com
    private static final String BUCKET_HOST = "[a-z0-9][a-z0-9-]*\\.oss-[a-z0-9-]+\\.aliyuncs\\.com";
    private static final String ALIPAY_APP_ID = System.getProperty("appserver.alipay.appid", "2021000000000001");
    private static final String WX_APP_ID = System.getProperty("appserver.wx.appid", "wx0000000000000001");
    private static final String WX_PARTNER_ID = System.getProperty("appserver.wx.partnerid", "1900000001");

    private final HttpServer http;
    private final ExecutorService pool;
    private final JdbcDataSource admin;
    private final File filesDir;

    private AppServer(HttpServer http, ExecutorService pool, JdbcDataSource admin, File filesDir) {
        this.http = http;
        this.pool = pool;
        this.admin = admin;
        this.filesDir = filesDir;
    }

    public static AppServer start(int port, String seedSqlPath, File filesDir) throws Exception {
        String url = "jdbc:h2:mem:appserver_" + UUID.randomUUID().toString().replace("-", "");
        JdbcDataSource admin = dataSource(url + ";DB_CLOSE_DELAY=-1", "sa", "");
        HttpServer http;
        try {
            try (Connection c = admin.getConnection()) {
                InputStream schema = AppServer.class.getResourceAsStream("/appserver/schema.sql");
                if (schema == null) {
                    schema = new FileInputStream("stubs/server/appserver/schema.sql");
                }
                runScript(c, schema);
                if (seedSqlPath != null) {
                    runScript(c, new FileInputStream(seedSqlPath));
                }
            }
            filesDir.mkdirs();
            http = HttpServer.create(new InetSocketAddress(System.getProperty("appserver.bind", "127.0.0.1"), port), 0);
        } catch (Exception e) {
            shutdown(admin);
            throw e;
        }
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "appserver-" + COUNTER.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        AppServer server = new AppServer(http, pool, admin, filesDir.getCanonicalFile());
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public File getFilesDir() {
        return filesDir;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        shutdown(admin);
    }

    private static void shutdown(JdbcDataSource db) {
        try (Connection c = db.getConnection()) {
            c.createStatement().execute("SHUTDOWN");
        } catch (SQLException ignored) {
            // already closed
        }
    }

    public void execute(String sql, Object... params) {
        update(sql, params);
    }

    public List<Map<String, Object>> query(String sql, Object... params) {
        try (Connection c = admin.getConnection()) {
            return rows(c, sql, params);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    // Arguments: port, seed SQL file, files folder; under mvn exec:java (whose exec.args would also
    // reach the build's aapt step) the properties appserver.port, appserver.seed, appserver.files.
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("appserver.port", "8686"));
        String seed = args.length > 1 ? args[1] : System.getProperty("appserver.seed", "");
        seed = seed.isEmpty() || "-".equals(seed) ? null : seed;
        File files = new File(args.length > 2 ? args[2] : System.getProperty("appserver.files", "server-files"));
        AppServer server = start(port, seed, files);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("AppServer listening on http://" + server.http.getAddress().getHostString() + ":"
                + server.getPort() + " (files in " + server.getFilesDir() + ")");
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) {
        long started = System.currentTimeMillis();
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String host = host(ex);
        String path = ex.getRequestURI().getPath() == null ? "/" : ex.getRequestURI().getPath();
        try {
            if ("PUT".equals(method) || host.matches(BUCKET_HOST)) {
                bucket(ex, method, host, path);
            } else {
                String[] segments = path.split("/");
                String op = segments.length < 2 ? "" : (segments[segments.length - 2] + "/"
                        + segments[segments.length - 1]).toLowerCase(Locale.ROOT);
                if (!route(ex, op, params(ex))) {
                    if ("GET".equals(method) || "HEAD".equals(method)) {
                        serveFile(ex, resolve(filesDir, path));
                    } else {
                        text(ex, 404, "not found: " + path);
                    }
                }
            }
        } catch (Exception e) {
            try {
                text(ex, 500, "服务器错误：" + e);
            } catch (Exception ignored) {
                // headers already sent
            }
        } finally {
            System.out.println("[appserver] " + method + " " + host + path + " -> " + ex.getResponseCode()
                    + " (" + (System.currentTimeMillis() - started) + " ms)");
            ex.close();
        }
    }

    private boolean route(HttpExchange ex, String op, Map<String, String> p) throws Exception {
        switch (op) {
            case "efwebservice.asmx/updateprocessinfo_other":
                updateProcessInfo(ex, p);
                return true;
            case "efwebservice.asmx/findprocessinfo":
                findProcessInfo(ex, p);
                return true;
            case "efwebservice.asmx/addsign_info":
                addSign(ex, p);
                return true;
            case "efwebservice.asmx/getsign_info":
                getSign(ex, p);
                return true;
            case "efwebservice_msg.asmx/checkversion_engineer_read":
                checkVersion(ex);
                return true;
            case "efwebservice.asmx/addgpsinfo":
                addGps(ex, "AddGpsInfo", p);
                return true;
            case "efwebservice.asmx/addgpsinfo_list":
                addGps(ex, "AddGpsInfo_List", p);
                return true;
            case "efwebservice.asmx/filetoalyun_upload":
                uploadKeys(ex, "FileToALYun_UpLoad", p);
                return true;
            case "efwebservice.asmx/filetoalyun_upload2":
                uploadKeys(ex, "FileToALYun_UpLoad2", p);
                return true;
            case "ossaliservice.asmx/authcredentials":
                authCredentials(ex, p);
                return true;
            case "efwebservice_sales.asmx/execute_base":
                executeBase(ex, p);
                return true;
            case "efwebservice.asmx/querysubmit":
                querySubmit(ex, p);
                return true;
            default:
                if (op.startsWith("efwebservice_pay.asmx/pay_")) {
                    pay(ex, p);
                    return true;
                }
                return false;
        }
    }

    // ---------------------------------------------------------------- web services

    private void updateProcessInfo(HttpExchange ex, Map<String, String> p) throws IOException {
        String infoNum = p.get("info_num");
        if (empty(infoNum)) {
            text(ex, 400, "缺少 info_num");
            return;
        }
        String other1 = nz(p.get("other1"));
        String other2 = nz(p.get("other2"));
        update("MERGE INTO process_info (info_num, sub_id, complete_info21, complete_info22, updated_at)"
                + " KEY (info_num, sub_id) VALUES (?, ?, ?, ?, LOCALTIMESTAMP)", infoNum, nz(p.get("num")), other1, other2);
        text(ex, 200, "更新成功：外机" + count(other1) + "个，内机" + count(other2) + "个");
    }

    private void findProcessInfo(HttpExchange ex, Map<String, String> p) throws IOException {
        List<Map<String, Object>> rows = query("SELECT complete_info21, complete_info22 FROM process_info"
                + " WHERE info_num = ? AND sub_id = ?", nz(p.get("info_num")), nz(p.get("subId")));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("complete_info21", rows.isEmpty() ? "" : nz((String) rows.get(0).get("complete_info21")));
        row.put("complete_info22", rows.isEmpty() ? "" : nz((String) rows.get(0).get("complete_info22")));
        List<Object> list = new ArrayList<>();
        list.add(row);
        text(ex, 200, JSON.toJSONString(list)); // not quote-wrapped: the app strips the [ and ]
    }

    private void addSign(HttpExchange ex, Map<String, String> p) throws IOException {
        String mode = nz(p.get("signmode"));
        String status = "上班".equals(mode) ? "签到" : "下班".equals(mode) ? "签退" : null;
        if (status == null || empty(p.get("userid"))) {
            text(ex, 400, "签到失败：userid 或 signmode 无效");
            return;
        }
        Date now = new Date();
        String signtime = format("yyyyMMddHHmmss", now, null);
        String signintime = format("HH:mm:ss", now, null);
        update("INSERT INTO sign_info (userid, signintime, signtime, signstatus, signlat, signlng, signaddress,"
                        + " signdeviceinfo, signmode, memo, operatortype) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                p.get("userid"), signintime, signtime, status, p.get("lat"), p.get("lng"), p.get("address"),
                p.get("mac"), mode, nz(p.get("memo")), p.get("operatortype"));
        text(ex, 200, status + "成功 " + signintime);
    }

    private void getSign(HttpExchange ex, Map<String, String> p) throws IOException {
        String where = nz(p.get("strWhere")).trim();
        int page = Math.max(1, toInt(p.get("pgindex"), 1));
        int size = Math.min(1000, Math.max(1, toInt(p.get("pageSize"), 31)));
        String from = " FROM sign_info" + (where.isEmpty() ? "" : " WHERE (" + where + ")");
        Map<String, Object> answer = new LinkedHashMap<>();
        try (Connection c = admin.getConnection()) {
            answer.put("Count", ((Number) rows(c, "SELECT COUNT(*) AS n" + from).get(0).get("n")).intValue());
            answer.put("Data", rows(c, "SELECT userid, username, signintime, signtime, signstatus, signlat, signlng,"
                    + " signaddress, signdeviceinfo, signmode, memo" + from + " ORDER BY signtime LIMIT ? OFFSET ?",
                    size, (page - 1) * size));
        } catch (SQLException e) {
            text(ex, 400, "查询失败：" + e.getMessage());
            return;
        }
        wrapped(ex, json(answer));
    }

    private void checkVersion(HttpExchange ex) throws IOException {
        List<Map<String, Object>> rows = query("SELECT apk_url, release_time, version_code, version_decs,"
                + " update_content FROM version_info ORDER BY version_code DESC, id DESC LIMIT 1");
        if (rows.isEmpty()) {
            wrapped(ex, "");
            return;
        }
        Map<String, Object> row = rows.get(0);
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("apkUrl", nz((String) row.get("apk_url")));
        version.put("time", nz((String) row.get("release_time")));
        version.put("versionCode", row.get("version_code"));
        version.put("versionDecs", nz((String) row.get("version_decs")));
        version.put("updateContent", nz((String) row.get("update_content")));
        wrapped(ex, json(version));
    }

    private void addGps(HttpExchange ex, String service, Map<String, String> p) throws IOException {
        if (p.get("objParam") == null) {
            text(ex, 400, "缺少 objParam");
            return;
        }
        update("INSERT INTO gps_info (service, obj_param, engineer_id, gps_date) VALUES (?, ?, ?, ?)",
                service, p.get("objParam"), p.get("engineerID"), p.get("date"));
        text(ex, 200, "保存成功：" + p.get("objParam").length() + "字节");
    }

    private void uploadKeys(HttpExchange ex, String service, Map<String, String> p) throws IOException {
        String folder = nz(p.get("info_id")).replaceAll("[^A-Za-z0-9._-]", "_");
        if (folder.matches("\\.*") || folder.length() > 64) {
            folder = "upload";
        }
        List<String> keys = new ArrayList<>();
        for (String name : nz(p.get("files")).split("\\|")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            String base = name.substring(name.lastIndexOf('/') + 1);
            int dot = base.lastIndexOf('.');
            String ext = dot < 0 ? "" : base.substring(dot).toLowerCase(Locale.ROOT);
            String key = UUID.randomUUID().toString().replace("-", "") + (ext.matches("\\.[a-z0-9]{1,10}") ? ext : "");
            update("INSERT INTO upload_file (service, folder, file_key, original_name, file_type, info_id)"
                    + " VALUES (?, ?, ?, ?, ?, ?)", service, folder, key, name, p.get("file_type"), p.get("info_id"));
            keys.add(key);
        }
        if (keys.isEmpty()) {
            text(ex, 400, "[\"上传失败|没有文件\"]");
            return;
        }
        text(ex, 200, "[\"上传成功|" + folder + "|" + String.join(";", keys) + "\"]");
    }

    private void authCredentials(HttpExchange ex, Map<String, String> p) throws IOException {
        String userid = p.get("userid");
        if (empty(userid)) {
            text(ex, 400, "缺少 userid");
            return;
        }
        long expires = System.currentTimeMillis() + 3600_000L;
        Map<String, Object> credentials = new LinkedHashMap<>();
        credentials.put("AccessKeyId", "STS." + random(24));
        credentials.put("AccessKeySecret", random(40));
        credentials.put("SecurityToken", "CAIS" + random(160));
        credentials.put("Expiration", format("yyyy-MM-dd'T'HH:mm:ss'Z'", new Date(expires), "UTC"));
        update("INSERT INTO oss_credential (access_key_id, access_key_secret, security_token, expiration, expires_at,"
                        + " userid) VALUES (?, ?, ?, ?, ?, ?)", credentials.get("AccessKeyId"),
                credentials.get("AccessKeySecret"), credentials.get("SecurityToken"), credentials.get("Expiration"),
                new Timestamp(expires), userid);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Credentials", credentials);
        wrapped(ex, json(answer));
    }

    private void executeBase(HttpExchange ex, Map<String, String> p) throws IOException {
        String command = nz(p.get("commandname"));
        String orderId = nz(p.get("objparm1"));
        if (!"order".equalsIgnoreCase(p.get("tablename"))) {
            text(ex, 400, "不支持的表：" + p.get("tablename"));
        } else if ("FindById_DataSet".equalsIgnoreCase(command)) {
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("Table", query("SELECT * FROM order_item WHERE order_id = ? ORDER BY id", orderId));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("obj", obj);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("data", data);
            wrapped(ex, json(answer));
        } else if ("update_paying".equalsIgnoreCase(command)) {
            String payNumber = "P" + format("yyyyMMddHHmmss", new Date(), null)
                    + String.format("%04d", COUNTER.incrementAndGet() % 10000);
            Map<String, Object> answer = new LinkedHashMap<>();
            if (update("UPDATE orders SET status = 'paying', pay_number = ? WHERE order_id = ? AND status = 'unpaid'",
                    payNumber, orderId) == 1) {
                answer.put("code", "1");
                answer.put("id", payNumber);
                answer.put("message", "");
            } else {
                List<Map<String, Object>> rows = query("SELECT status FROM orders WHERE order_id = ?", orderId);
                String status = rows.isEmpty() ? null : (String) rows.get(0).get("status");
                answer.put("code", status == null ? "0" : "paying".equals(status) ? "2" : "3");
                answer.put("id", orderId);
                answer.put("message", status == null ? "订单不存在" : "paying".equals(status) ? "订单正在支付中" : "订单已支付");
            }
            wrapped(ex, json(answer));
        } else {
            text(ex, 400, "不支持的命令：" + command);
        }
    }

    private void querySubmit(HttpExchange ex, Map<String, String> p) throws IOException {
        String sql;
        try {
            JSONObject objParam = JSON.parseObject(nz(p.get("objParam")));
            sql = objParam == null ? "" : nz(objParam.getString("Tsql")).trim();
        } catch (RuntimeException e) {
            text(ex, 400, "查询失败：objParam 无效");
            return;
        }
        while (sql.endsWith(";")) {
            sql = sql.substring(0, sql.length() - 1).trim();
        }
        if (!sql.matches("(?is)select\\s.*")) {
            text(ex, 400, "查询失败：只允许单条 SELECT 语句");
            return;
        }
        try (Connection c = admin.getConnection()) {
            wrapped(ex, json(rows(c, sql)));
        } catch (SQLException e) {
            text(ex, 400, "查询失败：" + e.getMessage());
        }
    }

    private void pay(HttpExchange ex, Map<String, String> p) throws Exception {
        String type = nz(p.get("paytype"));
        String orderId = nz(p.get("order_id"));
        String orderType = nz(p.get("order_type"));
        BigDecimal fee;
        try {
            fee = new BigDecimal(nz(p.get("total_fee")).trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            fee = BigDecimal.ZERO;
        }
        if (fee.signum() <= 0 || orderId.isEmpty() || !("支付宝".equals(type) || "微信".equals(type))) {
            text(ex, 400, "支付失败：paytype、total_fee 或 order_id 无效");
            return;
        }
        String prepayId = null;
        String answer;
        if ("支付宝".equals(type)) {
            Map<String, Object> biz = new LinkedHashMap<>();
            biz.put("out_trade_no", orderId);
            biz.put("total_amount", fee.toPlainString());
            biz.put("subject", orderType.isEmpty() ? "订单" : orderType);
            String unsigned = "app_id=" + ALIPAY_APP_ID + "&biz_content=" + JSON.toJSONString(biz)
                    + "&charset=utf-8&method=alipay.trade.app.pay&timestamp="
                    + format("yyyy-MM-dd HH:mm:ss", new Date(), null);
            answer = unsigned + "&sign=" + md5(unsigned.getBytes(StandardCharsets.UTF_8));
        } else {
            prepayId = "wx" + format("yyyyMMddHHmmss", new Date(), null) + orderId.replaceAll("[^A-Za-z0-9]", "")
                    + String.format("%04d", COUNTER.incrementAndGet() % 10000) + random(6);
            Map<String, String> wx = new TreeMap<>();
            wx.put("appid", WX_APP_ID);
            wx.put("partnerid", WX_PARTNER_ID);
            wx.put("prepayid", prepayId);
            wx.put("package", "Sign=WXPay");
            wx.put("noncestr", random(32));
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder pairs = new StringBuilder();
            for (Map.Entry<String, String> e : wx.entrySet()) {
                pairs.append(pairs.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
            wx.put("sign", md5(pairs.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase(Locale.ROOT));
            answer = json(wx);
        }
        update("INSERT INTO pay_request (paytype, order_id, total_fee, order_type, device_info, prepay_id)"
                + " VALUES (?, ?, ?, ?, ?, ?)", type, orderId, fee.toPlainString(), orderType, p.get("device_info"), prepayId);
        wrapped(ex, answer);
    }

    // ---------------------------------------------------------------- storage bucket and files

    private void bucket(HttpExchange ex, String method, String host, String path) throws Exception {
        String bucket = host.split("\\.")[0];
        String requestId = random(24).toUpperCase(Locale.ROOT);
        ex.getResponseHeaders().set("x-oss-request-id", requestId);
        File target = bucket.matches("[a-z0-9][a-z0-9-]{0,62}") && path.length() > 1
                ? resolve(new File(filesDir, bucket), path) : null;
        if ("GET".equals(method) || "HEAD".equals(method)) {
            serveFile(ex, target);
            return;
        }
        if (!"PUT".equals(method)) {
            ossError(ex, 405, "MethodNotAllowed", "The specified method is not allowed.", requestId, host);
            return;
        }
        if (target == null) {
            ossError(ex, 400, "InvalidObjectName", "The object name or bucket is not valid.", requestId, host);
            return;
        }
        String auth = nz(ex.getRequestHeaders().getFirst("Authorization")).trim();
        String keyId = auth.startsWith("OSS ") && auth.indexOf(':') > 4 ? auth.substring(4, auth.indexOf(':')) : "";
        if (keyId.isEmpty()) {
            ossError(ex, 403, "AccessDenied", "Authorization header must be OSS AccessKeyId:Signature.", requestId, host);
            return;
        }
        List<Map<String, Object>> issued = query("SELECT expires_at FROM oss_credential WHERE access_key_id = ?", keyId);
        if (issued.isEmpty()) {
            ossError(ex, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.",
                    requestId, host);
            return;
        }
        if (((Timestamp) issued.get(0).get("expires_at")).getTime() < System.currentTimeMillis()) {
            ossError(ex, 403, "SecurityTokenExpired", "The security token you provided has expired.", requestId, host);
            return;
        }
        byte[] data = readAll(ex.getRequestBody());
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), data);
        String etag = md5(data).toUpperCase(Locale.ROOT);
        String crc = Long.toUnsignedString(crc64(data));
        update("MERGE INTO oss_object (bucket, object_key, byte_size, etag, crc64, access_key_id, stored_at)"
                        + " KEY (bucket, object_key) VALUES (?, ?, ?, ?, ?, ?, LOCALTIMESTAMP)",
                bucket, path.substring(1), (long) data.length, etag, crc, keyId);
        ex.getResponseHeaders().set("ETag", "\"" + etag + "\"");
        ex.getResponseHeaders().set("x-oss-hash-crc64ecma", crc);
        ex.sendResponseHeaders(200, -1);
    }

    private static void ossError(HttpExchange ex, int status, String code, String message, String requestId,
                                 String host) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + requestId + "</RequestId>\n  <HostId>"
                + host.replaceAll("[^A-Za-z0-9.:-]", "") + "</HostId>\n</Error>\n";
        send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void serveFile(HttpExchange ex, File file) throws IOException {
        if (file == null || !file.isFile()) {
            text(ex, 404, "not found");
            return;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".zip") ? "application/zip" : URLConnection.guessContentTypeFromName(name);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
        try (InputStream in = new FileInputStream(file); OutputStream out = ex.getResponseBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        }
    }

    /** The file at the given path under base, or null when the path leaves base. */
    private static File resolve(File base, String path) {
        try {
            File root = base.getCanonicalFile();
            File f = new File(root, path).getCanonicalFile();
            return f.getPath().startsWith(root.getPath() + File.separator) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JdbcDataSource dataSource(String url, String user, String password) {
        JdbcDataSource ds = new JdbcDataSource();
        ds.setURL(url);
        ds.setUser(user);
        ds.setPassword(password);
        return ds;
    }

    private static void runScript(Connection c, InputStream in) throws SQLException, IOException {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            RunScript.execute(c, r);
        }
    }

    private int update(String sql, Object... params) {
        try (Connection c = admin.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Map<String, Object>> rows(Connection c, String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        Object v = rs.getObject(i);
                        if (v instanceof Clob) {
                            v = ((Clob) v).getSubString(1, (int) ((Clob) v).length());
                        }
                        row.put(md.getColumnLabel(i).toLowerCase(Locale.ROOT), v);
                    }
                    rows.add(row);
                }
            }
            return rows;
        }
    }

    /** JSON with null values kept and dates as text. */
    private static String json(Object value) {
        return JSON.toJSONString(value, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteDateUseDateFormat,
                SerializerFeature.DisableCircularReferenceDetect);
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), p);
        String type = nz(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        if (type.isEmpty() || type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void decodeForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!key.isEmpty()) {
                into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static String host(HttpExchange ex) {
        URI uri = ex.getRequestURI();
        String host = ex.getRequestHeaders().getFirst("Host");
        if (empty(host)) {
            host = uri.getHost() == null ? "" : uri.getHost();
        }
        host = host.trim().toLowerCase(Locale.ROOT);
        return host.startsWith("[") || host.indexOf(':') < 0 ? host : host.substring(0, host.indexOf(':'));
    }

    /** Wraps a JSON text in one quote each side, as the app strips one character from each end. */
    private static void wrapped(HttpExchange ex, String json) throws IOException {
        text(ex, 200, "\"" + json + "\"");
    }

    private static void text(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, TEXT, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, body.length == 0 || head ? -1 : body.length);
        if (body.length > 0 && !head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** CRC-64/ECMA-182 as OSS uses it (reflected, init and xorout ~0; CRC-64/XZ). */
    static long crc64(byte[] data) {
        long crc = -1L;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
            }
        }
        return ~crc;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String random(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALNUM.charAt(RANDOM.nextInt(ALNUM.length())));
        }
        return sb.toString();
    }

    private static String format(String pattern, Date date, String zone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        if (zone != null) {
            f.setTimeZone(TimeZone.getTimeZone(zone));
        }
        return f.format(date);
    }

    private static int count(String list) {
        int n = 0;
        for (String s : list.split(",")) {
            n += s.trim().isEmpty() ? 0 : 1;
        }
        return n;
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(nz(s).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
