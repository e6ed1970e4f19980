// Stand-in for the app's own server (the "MP server"), on loopback, with the JDK's HTTP server and gson.
// Endpoints: POST /robam/<service>.biz.ext (and <service>.ext) with a JSON body, answered by the
// MpService registered under <service> by the parts' MpServices classes; POST /upload (multipart
// file part, whatever its name); GET /files/<id>/<name>; GET /getui/pending?cid=... for the Getui stand-in.
// State: MpState, seeded from mp-seed.json. Start: main(port | -Dmp.port), or new MpServer().start(0).
package com.dorlaria.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MpServer {
    private final MpState state;
    private final Map<String, MpService> services = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    /** A server on the state seeded from mp-seed.json, with every part's services. */
    public MpServer() {
        this(MpState.fromClassPath("mp-seed.json"));
    }

    public MpServer(MpState state) {
        this.state = state;
        for (MpServices part : ServiceLoader.load(MpServices.class, MpServer.class.getClassLoader())) {
            part.register(this);
        }
    }

    public MpState state() {
        return state;
    }

    /** Registers a service under its name, e.g. "com.dorlaria.msg.push.updatePushChannelId". */
    public void register(String serviceName, MpService service) {
        services.put(serviceName, service);
    }

    /** The service registered under its name, or null: for a part that answers with another part's view. */
    public MpService service(String serviceName) {
        return services.get(serviceName);
    }

    /** Starts listening on 127.0.0.1 (port 0: a free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.createContext("/upload", this::upload);
        http.createContext("/files/", this::download);
        http.createContext("/getui/pending", this::pendingPush);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mp-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        return port();
    }

    public synchronized int port() {
        return http.getAddress().getPort();
    }

    /** The value for UrlConstants.MP_HOST / ProjectConfig.json's MP_HOST. */
    public String mpHost() {
        return "http://127.0.0.1:" + port() + "/robam/";
    }

    /** The value for UrlConstants.MP_UPLOAD_URL / ProjectConfig.json's MP_UPLOAD_URL. */
    public String uploadUrl() {
        return "http://127.0.0.1:" + port() + "/upload";
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath();
        name = name.substring(name.lastIndexOf('/') + 1);
        name = name.endsWith(".biz.ext") ? name.substring(0, name.length() - 8)
                : name.endsWith(".ext") ? name.substring(0, name.length() - 4) : name;
        MpService service = services.get(name);
        if (service == null) {
            System.err.println("MP server stand-in: no service " + name);
            send(ex, 404, MpCall.fail("no service " + name));
            return;
        }
        JsonObject body = new JsonObject();
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        if (!text.trim().isEmpty()) {
            JsonElement e = JsonParser.parseString(text);
            body = e.isJsonObject() ? e.getAsJsonObject() : body;
        }
        MpCall call = new MpCall(state, body, ex.getRequestHeaders().getFirst("vsessionid"));
        JsonObject reply;
        try {
            synchronized (state) {
                reply = service.handle(call);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, MpCall.fail(String.valueOf(e)));
            return;
        }
        for (Map.Entry<String, String> h : call.replyHeaders.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        send(ex, 200, reply);
    }

    /** Multipart POST: stores the first part with a filename and answers [{"fileURL": ".../files/<id>/<name>"}]. */
    private void upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        byte[] body = readAll(ex.getRequestBody());
        if (b < 0) {
            send(ex, 400, MpCall.fail("not multipart"));
            return;
        }
        String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // The body starts with "--boundary"; with a CRLF put in front every delimiter looks alike.
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        int pos = indexOf(all, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length + 2;
            int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0 || all[pos + delim.length] == '-') {
                break;
            }
            String head = new String(all, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int next = indexOf(all, delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            if (head.contains("filename=\"")) {
                String name = "file";
                int f = head.indexOf("filename=\"");
                if (f >= 0) {
                    name = head.substring(f + 10, head.indexOf('"', f + 10));
                }
                byte[] data = new byte[next - headEnd - 4];
                System.arraycopy(all, headEnd + 4, data, 0, data.length);
                String id = state.storeFile(name, data);
                String host = ex.getRequestHeaders().getFirst("Host");
                host = host == null ? "127.0.0.1:" + port() : host;
                JsonObject file = new JsonObject();
                file.addProperty("fileURL", "http://" + host + "/files/" + id + "/"
                        + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
                file.addProperty("fileName", name);
                file.addProperty("fileSize", data.length);
                JsonArray reply = new JsonArray();
                reply.add(file);
                send(ex, 200, reply);
                return;
            }
            pos = next;
        }
        send(ex, 400, MpCall.fail("no file part"));
    }

    private void download(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        MpState.StoredFile file = parts.length > 2 ? state.file(parts[2]) : null;
        if (file == null) {
            send(ex, 404, MpCall.fail("no such file"));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.name);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, file.data.length == 0 ? -1 : file.data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(file.data);
        }
    }

    /** For the Getui stand-in: {"count": n}, the messages not yet announced to that push client id. */
    private void pendingPush(HttpExchange ex) throws IOException {
        String cid = null;
        String query = ex.getRequestURI().getRawQuery();
        for (String kv : query == null ? new String[0] : query.split("&")) {
            if (kv.startsWith("cid=")) {
                cid = URLDecoder.decode(kv.substring(4), "UTF-8");
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("count", state.takePendingPush(cid));
        send(ex, 200, reply);
    }

    private static void send(HttpExchange ex, int status, JsonElement reply) throws IOException {
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Runs the stand-in on the port given as the first argument or by -Dmp.port (default: a free port). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("mp.port", 0);
        MpServer server = new MpServer();
        server.start(port);
        System.out.println("MP server stand-in: MP_HOST=" + server.mpHost() + " MP_UPLOAD_URL=" + server.uploadUrl());
    }
}
