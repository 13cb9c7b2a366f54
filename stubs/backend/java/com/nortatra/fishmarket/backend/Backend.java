// Stand-in for the shop's backend service (the "djk101-app" server the app talks to): a small in-memory
// HTTP server on 127.0.0.1, used by the tests and by the README's start command. This file holds the
// server, request parsing, routing and the static files (images, uploads, APK download).
package com.nortatra.fishmarket.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The backend server. Replies are JSON: {"status":"1","data":{...}} on success, {"status":"0","msg":code}
 * on an error, {"status":"-1"} for a list with nothing in it.
 */
public class Backend {

    private static final String DEFAULT_URL = "http://127.0.0.1:18089/djk101-app/";

    /** One request: its path below the context, its parameters (query, form or multipart) and files. */
    static final class Req {
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        Req(String path) {
            this.path = path;
        }

        /** The parameter, trimmed, or "" when absent. */
        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** An endpoint; it returns a JSONObject reply or a String holding an HTML page. */
    interface Route {
        Object handle(Req r) throws Exception;
    }

    private static HttpServer server;
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final Map<String, byte[]> IMAGES = new HashMap<>();

    /** The base URL, from System property "fishmarket.service.url", always ending in "/". */
    public static String url() {
        String u = System.getProperty("fishmarket.service.url", DEFAULT_URL);
        return u.endsWith("/") ? u : u + "/";
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        State.load();
        AccountApi.routes(ROUTES);
        CatalogApi.routes(ROUTES);
        CartApi.routes(ROUTES);
        OrderApi.routes(ROUTES);
        MineApi.routes(ROUTES);
        URI uri = URI.create(url());
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        } catch (IOException e) {
            throw new IllegalStateException("backend cannot listen on " + url(), e);
        }
        server.createContext(uri.getPath(), Backend::serve);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.out.println("[backend] serving " + url());
    }

    /** Puts the state back to the seed file. */
    public static synchronized void reset() {
        State.load();
    }

    /** The last SMS verify code sent to phone for type (registe, reset_password, balance_pay), or null. */
    public static String lastCode(String phone, String type) {
        synchronized (State.class) {
            return State.lastCode(phone, type);
        }
    }

    /** The whole live state (seed plus changes), for tests that need to look at it or change it. */
    public static JSONObject state() {
        return State.db;
    }

    static JSONObject ok(Object data) {
        JSONObject o = new JSONObject();
        o.put("status", "1");
        o.put("data", data == null ? new JSONObject() : data);
        return o;
    }

    static JSONObject ok() {
        return ok(null);
    }

    static JSONObject ok(String key, Object value) {
        JSONObject data = new JSONObject();
        data.put(key, value);
        return ok(data);
    }

    static JSONObject fail(String msg) {
        JSONObject o = new JSONObject();
        o.put("status", "0");
        o.put("msg", msg);
        return o;
    }

    static JSONObject empty() {
        JSONObject o = new JSONObject();
        o.put("status", "-1");
        o.put("msg", "empty");
        return o;
    }

    /**
     * One page (pageNo from 1, pageSize default 10) of all under key. "-1" when all is empty; a page past
     * the end is status "1" with an empty list.
     */
    static JSONObject page(List<?> all, Req r, String key) {
        if (all.isEmpty()) {
            return empty();
        }
        int size = Math.max(1, r.i("pageSize", 10));
        int from = Math.min(all.size(), (Math.max(1, r.i("pageNo", 1)) - 1) * size);
        return ok(key, new JSONArray(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size)))));
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A small HTML page. */
    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
            Req r = parse(ex, path);
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", image(path));
                return;
            }
            if (path.startsWith("upload/") || path.startsWith("download/")) {
                byte[] file;
                synchronized (State.class) {
                    file = path.startsWith("upload/") ? State.upload(path.substring(7)) : State.apk(path.substring(9));
                }
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive"
                            : path.endsWith(".png") ? "image/png" : "image/jpeg", file);
                }
                return;
            }
            Route route = ROUTES.get(path);
            if (route == null) {
                send(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object out;
            synchronized (State.class) {
                out = route.handle(r);
            }
            if (out instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Req parse(HttpExchange ex, String path) throws IOException {
        Req r = new Req(path);
        form(r, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (b.find()) {
                multipart(r, body, b.group(1));
            }
        } else {
            form(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    /** application/x-www-form-urlencoded pairs (also the query string). */
    private static void form(Req r, String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            r.params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text fields go to params, file fields to files. */
    private static void multipart(Req r, byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attr(headers, "name");
            String file = attr(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (name == null) {
                continue;
            }
            if (file == null) {
                r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                r.files.put(name, bytes);
                r.fileNames.put(name, file);
            }
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** A 64x64 PNG in one colour picked from the name, so each picture looks different. */
    private static byte[] image(String name) throws IOException {
        synchronized (IMAGES) {
            byte[] png = IMAGES.get(name);
            if (png == null) {
                BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                int h = name.hashCode();
                Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(),
                        0x404040 | (h & 0xbfbfbf));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                png = out.toByteArray();
                IMAGES.put(name, png);
            }
            return png;
        }
    }
}
