/*
 * start() builds a TLS context from a PKCS12 keystore and creates one StubServer. Its constructor
 * builds Places, Accounts and Content, and each of them adds its handlers to the shared routes
 * map. serve answers a GET under any IMAGES folder with that folder's placeholder PNG. For every
 * other request it decodes the form body and looks up the handler by the path after PREFIX,
 * answering 404, 405 or 500 with a matching status body when that fails. Handlers run one at a
 * time under the server's lock, so their changes to the in-memory data never overlap. sendOtp
 * stores OTPs as system properties, where lastOtp reads them back.
 */
package stubs.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend (the services_api web services on every host the app calls).
 * One HTTPS server on 127.0.0.1:443 answers for all of those hosts, which the hosts file maps to
 * 127.0.0.1; it routes on the path. Every call is a form-encoded POST and is answered with HTTP 200
 * and a JSON body whose "status" carries the outcome. State lives in memory, so each JVM starts
 * fresh from the plain data files in the folder named by -Dstub.data.
 */
public final class StubServer {

    static final String PREFIX = "/services_api/";
    // Kept in system properties so that every class loader in the JVM (Robolectric gives each
    // sandbox its own) sees the one running server and its OTPs.
    private static final String RUNNING = "stubs.server.running";
    private static final String OTP = "stubs.server.otp.";

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One call: its form parameters and headers. */
    static final class Req {
        final Map<String, String> params;
        final Headers headers;

        Req(Map<String, String> params, Headers headers) {
            this.params = params;
            this.headers = headers;
        }

        /** The parameter as sent, or "" when absent. */
        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        String lang() {
            return "hi".equals(get("lang")) ? "hi" : "en";
        }
    }

    final Path data;
    final Map<String, Handler> routes = new HashMap<>();
    final Accounts accounts;
    final Places places;
    final Content content;

    private StubServer(Path data) throws IOException {
        this.data = data;
        places = new Places(this);
        accounts = new Accounts(this);
        content = new Content(this);
    }

    /** Starts the server once per JVM, on daemon threads; later calls do nothing. */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty(RUNNING) != null) return;
            try {
                char[] pass = "changeit".toCharArray();
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = Files.newInputStream(
                        Paths.get(System.getProperty("stub.keystore", "target/stub-tls/server.p12")))) {
                    keys.load(in, pass);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, pass);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);

                StubServer stub = new StubServer(Paths.get(System.getProperty("stub.data", "stubs/server/data")));
                HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.createContext("/", stub::serve);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                // The server's dispatcher thread inherits the daemon flag of the thread starting it.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in backend did not start", e);
            }
            System.setProperty(RUNNING, "127.0.0.1:443");
            System.out.println("[stub] backend listening on https://127.0.0.1:443");
        }
    }

    /** The last OTP sent to this user (as the SMS would carry it), or null. */
    public static String lastOtp(String username) {
        return System.getProperty(OTP + username);
    }

    static void sendOtp(String username, String mobile, String otp) {
        System.setProperty(OTP + username, otp);
        System.out.println("[stub] SMS to " + mobile + ": " + otp + " is the OTP for " + username);
    }

    Object load(String file) throws IOException {
        return Json.parse(new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8));
    }

    static Map<String, Object> status(String code, String message) {
        return Json.obj("status", code, "message", message);
    }

    /** A "200" answer with the given key, value pairs. */
    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Json.obj("status", "200");
        m.putAll(Json.obj(kv));
        return m;
    }

    /** The value for lang where v is an {"en":..,"hi":..} object, else v itself. */
    static Object tr(Object v, String lang) {
        if (v instanceof Map && ((Map<?, ?>) v).containsKey("en")) {
            Map<?, ?> m = (Map<?, ?>) v;
            return m.containsKey(lang) ? m.get(lang) : m.get("en");
        }
        return v;
    }

    static String str(Object v, String lang) {
        Object t = tr(v, lang);
        return t == null ? "" : t.toString();
    }

    /** The placeholder picture for each folder of image URLs the data names; the first match wins. */
    private static final String[][] IMAGES = {{"/files/banners/", "banner.png"}, {"/files/icons/", "icon.png"},
            {"/files/venues/", "place.png"}, {"/files/htp/", "sport.png"}, {"/images/", "sport.png"},
            {"/files/", "profile.png"}};

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        for (String[] kind : IMAGES) {
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith(kind[0])) {
                byte[] png = Files.readAllBytes(data.resolve("images").resolve(kind[1]));
                send(ex, path + " -> " + kind[1], 200, "image/png", png);
                return;
            }
        }
        int code = 200;
        Object answer;
        try {
            Map<String, String> params = new HashMap<>();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty() || eq < 0) continue;
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            Handler h = path.startsWith(PREFIX) ? routes.get(path.substring(PREFIX.length())) : null;
            if (h == null) {
                code = 404;
                answer = status("404", "no such service");
            } else if (!"POST".equals(ex.getRequestMethod())) {
                code = 405;
                answer = status("405", "POST only");
            } else {
                synchronized (this) {
                    answer = h.handle(new Req(params, ex.getRequestHeaders()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            answer = status("500", String.valueOf(e));
        }
        send(ex, path + " -> " + (answer instanceof Map ? ((Map<?, ?>) answer).get("status") : code), code,
                "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String logged, int code, String type, byte[] out) throws IOException {
        System.out.println("[stub] " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + logged);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        ex.close();
    }
}
