// Stands in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 that speaks
// the app's protocol (form fields or multipart in, {"code","msg","data"} out) and hands each v1/ path
// to Store. Start: java -cp <classes>:<gson> backend.Server [port], 8090 by default; tests call
// Server.start(port) and Server.stop() in their own JVM.
package backend;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Server {
    static HttpServer server;
    static Store store;

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090).getAddress().getPort();
        System.out.println("backend: listening on http://127.0.0.1:" + port + "/");
    }

    /** Starts a server with a fresh store; port 0 takes a free port. */
    public static synchronized HttpServer start(int port) throws IOException {
        store = new Store();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", Server::handle);
        server.start();
        return server;
    }

    public static synchronized void stop() {
        server.stop(0);
    }

    /** The running server's state, for the hooks and settings. */
    public static Store store() {
        return store;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = read(ex.getRequestBody());
            Map<String, String> p = new HashMap<>();
            fields(ex.getRequestURI().getRawQuery(), p);
            if (!type.startsWith("multipart")) fields(new String(body, StandardCharsets.UTF_8), p);
            synchronized (store) {
                if (path.equals("v1/image")) {
                    byte[] img = store.image(p.get("sign"));
                    reply(ex, (img[0] & 0xff) == 0xff ? "image/jpeg" : "image/png", img);
                } else if (path.equals("apk")) {
                    if (store.apk == null) ex.sendResponseHeaders(404, -1);
                    else reply(ex, "application/vnd.android.package-archive", store.apk);
                } else if (path.equals("invite")) {
                    String id = String.valueOf(p.get("userId")).replaceAll("\\D", "");
                    String html = ex.getRequestMethod().equals("POST") ? store.invite(id, p.get("mobile"))
                            : "<form method=post><input type=hidden name=userId value=" + id + ">好友需在此输入手机号："
                            + "<input name=mobile><button>接受邀请</button></form>";
                    reply(ex, "text/html;charset=UTF-8", ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
                } else {
                    Map<String, Object> result = new LinkedHashMap<>();
                    try {
                        if (!path.startsWith("v1/")) throw new Store.Fail("404", "未知接口 " + path);
                        Object data = store.call(path.substring(3), p, "http://" + ex.getRequestHeaders().getFirst("Host") + "/",
                                type.startsWith("multipart") ? part(body, type, "image") : null);
                        result.put("code", "100");
                        result.put("msg", "成功");
                        result.put("data", data);
                    } catch (Store.Fail f) {
                        result.put("code", f.code);
                        result.put("msg", f.getMessage());
                    }
                    reply(ex, "application/json;charset=UTF-8", new GsonBuilder().disableHtmlEscaping().create().toJson(result).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    static void reply(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Adds the fields of a urlencoded string (query or form body). */
    static void fields(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    /** The bytes of the multipart part with this name, or null. */
    static byte[] part(byte[] body, String type, String name) {
        String boundary = type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"" + name + "\"")) {
                return part.substring(head + 4, part.lastIndexOf("\r\n")).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }
}
