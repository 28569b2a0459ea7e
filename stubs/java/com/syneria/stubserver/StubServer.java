/*
 * Replacement server (stand-in) for the lessons web API (/api/), the Vimeo video API (/vimeo/)
 * and the XML lessons feed (/feed/), with the pages, media and pictures they link to.
 */
package com.syneria.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * A small HTTP server on 127.0.0.1 that answers every GET from {@link StubData}.
 * <ul>
 * <li>/api/lessons?itemsPerPage&amp;page&amp;catId&amp;rabbiId&amp;setId, /api/widgets?type,
 * /api/search?page&amp;query, /api/rabbis, /api/categories, /api/sets (JSON arrays)</li>
 * <li>/vimeo/videos/{id} (also /videos/{id}): a Vimeo video with its files, 404 for an unknown id</li>
 * <li>/feed/lessons?rabbi&amp;cat_id&amp;page: RSS-like XML, 10 items a page</li>
 * <li>/pages/{name}.html, /media/..., /pictures/...: only for names found in the data</li>
 * </ul>
 * Ids of 0 or missing mean any; pages are 1-based. Run {@link #main} or call {@link #ensureRunning}.
 */
public final class StubServer {

    private static final Map<Integer, StubServer> RUNNING = new HashMap<>();

    /** Null for a handle on a server that another class loader or process runs on the port. */
    private final HttpServer server;
    private final ExecutorService executor;
    private final StubData data;
    private final int port;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StubServer(HttpServer server, StubData data) {
        this.server = server;
        this.data = data;
        this.port = server.getAddress().getPort();
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    private StubServer(int port) {
        this.server = null;
        this.executor = null;
        this.data = null;
        this.port = port;
    }

    /**
     * Starts a new server on 127.0.0.1 at this port (0 picks a free one).
     *
     * @throws UncheckedIOException when the port can't be bound
     */
    public static synchronized StubServer start(int port) {
        try {
            StubServer stub = new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0),
                    StubData.load());
            stub.server.start();
            RUNNING.put(stub.port(), stub);
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException("the stub server can't listen on port " + port, e);
        }
    }

    /**
     * The server on this port, started on the first call. When the port is taken by a stub server
     * that this class didn't start (another class loader, such as a second Robolectric sandbox, or
     * another process), a handle on that one is returned; its {@link #stop()} does nothing.
     */
    public static synchronized StubServer ensureRunning(int port) {
        StubServer running = RUNNING.get(port);
        if (running != null) {
            return running;
        }
        try {
            return start(port);
        } catch (UncheckedIOException e) {
            if (port == 0 || !answers(port)) {
                throw e;
            }
            StubServer handle = new StubServer(port);
            RUNNING.put(port, handle);
            return handle;
        }
    }

    /** Whether a stub server answers on the port. */
    private static boolean answers(int port) {
        try {
            HttpURLConnection connection = (HttpURLConnection)
                    new URL("http://127.0.0.1:" + port + "/api/categories").openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            try (InputStream in = connection.getInputStream()) {
                return connection.getResponseCode() == 200 && in.read() == '[';
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
        }
        RUNNING.remove(port);
    }

    public int port() {
        return port;
    }

    /** The base URL the answers' links start with, e.g. http://localhost:8765 */
    public String baseUrl() {
        return "http://localhost:" + port();
    }

    /**
     * Starts the server on the port of the first argument, else of the system property
     * stub.port, else the app's default, and blocks.
     */
    public static void main(String[] args) throws InterruptedException {
        String port = args.length > 0 ? args[0]
                : System.getProperty("stub.port", String.valueOf(com.syneria.utils.web.ServerPort.PORT));
        StubServer stub = start(Integer.parseInt(port.trim()));
        System.out.println("stub server listening on " + stub.baseUrl());
        Thread.currentThread().join();
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            if (!method.equals("GET") && !method.equals("HEAD")) {
                send(ex, 405, "application/json", json(error("only GET is served")));
                return;
            }
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/api/")) {
                api(ex, path.substring("/api/".length()), query);
            } else if (path.startsWith("/vimeo/videos/")) {
                vimeo(ex, path.substring("/vimeo/videos/".length()));
            } else if (path.startsWith("/videos/")) {
                // a Vimeo request whose leading slash dropped the base URL's /vimeo/
                vimeo(ex, path.substring("/videos/".length()));
            } else if (path.equals("/feed/lessons")) {
                send(ex, 200, "text/xml; charset=utf-8", bytes(data.feedXml(intParam(query, "rabbi", 0),
                        intParam(query, "cat_id", 0), intParam(query, "page", 1), baseUrl())));
            } else if (path.startsWith("/pages/") && path.endsWith(".html")) {
                page(ex, path.substring("/pages/".length(), path.length() - ".html".length()));
            } else if (path.startsWith("/media/")) {
                media(ex, path);
            } else if (path.startsWith("/pictures/") && data.isPicturePath(path)) {
                send(ex, 200, "image/png", png(path.hashCode()));
            } else {
                send(ex, 404, "application/json", json(error("no such resource: " + path)));
            }
        } catch (NumberFormatException e) {
            send(ex, 400, "application/json", json(error("not a number: " + e.getMessage())));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", json(error(String.valueOf(e))));
        }
    }

    private void api(HttpExchange ex, String name, Map<String, String> q) throws IOException {
        String base = baseUrl();
        Object answer;
        switch (name) {
            case "lessons":
                List<StubData.Lesson> filtered = data.filter(intParam(q, "rabbiId", 0), intParam(q, "catId", 0),
                        intParam(q, "setId", 0));
                answer = data.lessonsJson(StubData.page(filtered, intParam(q, "page", 1),
                        intParam(q, "itemsPerPage", StubData.PAGE_SIZE)), base);
                break;
            case "widgets":
                answer = data.widgetsJson(intParam(q, "type", 0), base);
                break;
            case "search":
                answer = data.lessonsJson(StubData.page(data.search(q.get("query")), intParam(q, "page", 1),
                        StubData.PAGE_SIZE), base);
                break;
            case "rabbis":
                answer = data.rabbisJson(base);
                break;
            case "categories":
                answer = data.categoriesJson(base);
                break;
            case "sets":
                answer = data.setsJson(base);
                break;
            default:
                send(ex, 404, "application/json", json(error("no such API: " + name)));
                return;
        }
        send(ex, 200, "application/json; charset=utf-8", json(answer));
    }

    /** The Authorization header the Vimeo library sends is accepted whatever its value. */
    private void vimeo(HttpExchange ex, String id) throws IOException {
        StubData.Lesson lesson = StubData.isNumeric(id) ? data.lessonByVimeoId(id) : null;
        if (lesson == null) {
            Map<String, Object> err = new LinkedHashMap<>();
            err.put("error", "The requested video couldn't be found.");
            err.put("developer_message", "No video with id " + id + " in the stub data.");
            err.put("error_code", 5000);
            send(ex, 404, "application/vnd.vimeo.error+json; charset=utf-8", json(err));
        } else {
            send(ex, 200, "application/vnd.vimeo.video+json; charset=utf-8", json(data.videoJson(lesson, baseUrl())));
        }
    }

    private void page(HttpExchange ex, String name) throws IOException {
        String title = data.pageTitle(name);
        if (title == null) {
            send(ex, 404, "text/html; charset=utf-8", bytes("<html><body>404</body></html>"));
            return;
        }
        String t = StubData.escapeXml(title);
        send(ex, 200, "text/html; charset=utf-8", bytes("<!DOCTYPE html>\n<html lang=\"he\" dir=\"rtl\"><head>"
                + "<meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t + "</h1></body></html>\n"));
    }

    private void media(HttpExchange ex, String path) throws IOException {
        String name = path.substring("/media/".length());
        if (name.endsWith(".mp3") && data.isMp3Path(path)) {
            // one silent MPEG-1 layer III frame (128 kbit/s, 44.1 kHz): 417 bytes
            byte[] frame = new byte[417];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            frame[3] = (byte) 0x64;
            send(ex, 200, "audio/mpeg", frame);
        } else if (data.isVideoFileName(name)) {
            // an MP4 'ftyp' box
            byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                    'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
            send(ex, 200, "video/mp4", ftyp);
        } else if (data.isStream(name)) {
            send(ex, 200, "application/vnd.apple.mpegurl", bytes("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-ENDLIST\n"));
        } else {
            send(ex, 404, "application/json", json(error("no such media: " + name)));
        }
    }

    // ---- helpers ----

    private static Map<String, String> error(String message) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("error", message);
        return m;
    }

    private byte[] json(Object value) {
        return bytes(gson.toJson(value));
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** The query's parameters, decoded as UTF-8; the first of a repeated name wins. */
    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.putIfAbsent(key, value);
        }
        return params;
    }

    /** A whole-number parameter; missing or empty gives the fallback, other text a 400. */
    private static int intParam(Map<String, String> q, String name, int fallback) {
        String value = q.get(name);
        return value == null || value.trim().isEmpty() ? fallback : Integer.parseInt(value.trim());
    }

    /** A valid 8x8 PNG of one colour taken from the seed. */
    static byte[] png(int seed) {
        try {
            int size = 8;
            byte[] raw = new byte[size * (1 + size * 3)];
            for (int y = 0; y < size; y++) {
                int row = y * (1 + size * 3);
                for (int x = 0; x < size; x++) {
                    raw[row + 1 + x * 3] = (byte) (seed >> 16);
                    raw[row + 2 + x * 3] = (byte) (seed >> 8);
                    raw[row + 3 + x * 3] = (byte) seed;
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            byte[] buffer = new byte[512];
            int zipped = deflater.deflate(buffer);
            deflater.end();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
            byte[] idat = new byte[zipped];
            System.arraycopy(buffer, 0, idat, 0, zipped);
            chunk(png, "IDAT", idat);
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, body.length);
        out.write(typeBytes);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
