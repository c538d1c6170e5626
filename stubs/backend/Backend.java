/*
 * Replacement for the app's backend, which can't be had here: the PHP API (`*.php` under App.baseUrl and
 * its path prefixes, the `?/user/collection` calls and the avatar upload) and the Java API (`video/...`).
 * A small HTTP server on the JDK's com.sun.net.httpserver with one in-memory Store holding the rules. It
 * listens on the address of `base_url` in src/main/res/values/settings.xml. Every API answer is JSON:
 * "status":"1" on success, "status":"0" with error_code and error_msg on failure. It also serves the
 * agreement page and the media files (avatars, videos; a `Range: bytes=N-` request gets the rest from N).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {
    public static final String SETTINGS = "src/main/res/values/settings.xml";
    private static final String AGREEMENT = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>用户协议</title></head>"
            + "<body><h1>用户协议</h1><p>使用本应用即表示你同意遵守本协议与相关法律法规，不得发布违法、侵权或骚扰他人的内容。</p>"
            + "<p>你的账号与密码由你自行保管；虚拟货币仅限在本应用内使用。</p></body></html>";
    private static Backend instance;

    public final Store store;
    public final String baseUrl;
    private final HttpServer server;

    /** Starts the server once per JVM on the settings' address and returns it. */
    public static synchronized Backend start() {
        if (instance == null) instance = new Backend(settingsBaseUrl());
        return instance;
    }

    /** The base_url setting, read from the settings resource file. */
    public static String settingsBaseUrl() {
        try {
            String xml = new String(Files.readAllBytes(Paths.get(SETTINGS)), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("name=\"base_url\"[^>]*>\\s*([^<\\s]+)").matcher(xml);
            if (!m.find()) throw new IllegalStateException("no base_url in " + SETTINGS);
            return m.group(1);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Backend(String baseUrl) {
        this.baseUrl = baseUrl;
        store = new Store(baseUrl);
        URI uri = URI.create(baseUrl);
        if (System.getProperty("backend.listening") != null) {   // started by another class loader (Robolectric sandbox)
            throw new IllegalStateException("the backend replacement already runs in this JVM");
        }
        server = bind(new InetSocketAddress(uri.getHost(), uri.getPort()));
        System.setProperty("backend.listening", baseUrl);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Binds the address; while another run on this machine holds it, waits for it (up to ten minutes). */
    private static HttpServer bind(InetSocketAddress address) {
        for (int i = 0; ; i++) {
            try {
                return HttpServer.create(address, 0);
            } catch (BindException e) {
                if (i == 0) System.err.println("backend: " + address + " is in use, waiting for it");
                if (i > 1200) throw new IllegalStateException(address + " stays in use", e);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw new IllegalStateException(ie);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        byte[] body = ex.getRequestBody().readAllBytes();
        try {
            if (path.equals("/html/agree.html")) {
                reply(ex, 200, "text/html; charset=utf-8", AGREEMENT.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/media/")) {
                byte[] file = store.media(path.substring("/media/".length()));
                Matcher range = Pattern.compile("bytes=(\\d+)-").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
                int from = file != null && range.matches() ? Integer.parseInt(range.group(1)) : 0;
                if (from > 0) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
                if (file == null) reply(ex, 404, "application/json", error("404", "文件不存在"));
                else reply(ex, from > 0 ? 206 : 200, path.endsWith(".mp4") ? "video/mp4" : "image/png", Arrays.copyOfRange(file, from, file.length));
                return;
            }
            String name;
            if (query != null && query.startsWith("/")) {   // "?/user/collection/add"
                name = query;
                query = null;
            } else if (path.contains("/video/")) {
                name = path.substring(path.indexOf("/video/") + "/video/".length());
            } else {
                name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
            }
            JSONObject in = new JSONObject();
            Map<String, byte[]> files = new HashMap<>();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9), in, files);
            } else if (body.length > 0) {
                Object json = JSON.parse(new String(body, StandardCharsets.UTF_8));
                if (json instanceof JSONObject) in.putAll((JSONObject) json);
            }
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    in.putIfAbsent(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
            JSONObject out;
            try {
                out = store.call(name, in, files);
                out.put("status", "1");
            } catch (Store.Fail f) {
                out = JSON.parseObject(new String(error(f.code, f.getMessage()), StandardCharsets.UTF_8));
            }
            reply(ex, 200, "application/json; charset=utf-8", out.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "application/json; charset=utf-8", error("500", String.valueOf(e)));
        }
    }

    private static byte[] error(String code, String msg) {
        JSONObject out = new JSONObject();
        out.put("status", "0");
        out.put("error_code", code);
        out.put("error_msg", msg);
        return out.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    /** Splits a multipart/form-data body into its text fields and its files. */
    private static void multipart(byte[] body, String boundary, JSONObject in, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) continue;
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) files.put(name.group(1), content);
            else in.put(name.group(1), new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
