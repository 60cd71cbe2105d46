// Stand-in for Aliyun OSS and the game's STS credential server, on 127.0.0.1. GET /sts hands out
// new temporary credentials in the form OSSAuthCredentialsProvider reads; PUT /BUCKET/KEY, made
// with credentials it handed out, stores the body in its folder as BUCKET/KEY.
package local.oss;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OssStsServer {

    private final HttpServer server;
    private final File folder;
    // AccessKeyId -> SecurityToken of each credential handed out.
    private final Map<String, String> issued = new ConcurrentHashMap<>();
    private final List<String> stored = new ArrayList<>();

    public OssStsServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String stsUrl() {
        return url() + "/sts";
    }

    public File folder() {
        return folder;
    }

    // "BUCKET/KEY" of each object stored, in order.
    public synchronized List<String> stored() {
        return new ArrayList<>(stored);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (method.equals("GET") && path.equals("/sts")) {
            String keyId = "STS." + UUID.randomUUID();
            String token = UUID.randomUUID().toString();
            issued.put(keyId, token);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String body = "{\"StatusCode\":200,\"AccessKeyId\":\"" + keyId + "\",\"AccessKeySecret\":\""
                    + UUID.randomUUID() + "\",\"SecurityToken\":\"" + token + "\",\"Expiration\":\""
                    + format.format(new Date(System.currentTimeMillis() + 3600_000L)) + "\"}";
            reply(exchange, 200, body);
        } else if (method.equals("PUT") && path.indexOf('/', 1) > 1) {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            // Only the key ID is read from the header, and the signature after the last colon is
            // never checked, unlike OSS, which recomputes it with the AccessKeySecret.
            String keyId = authorization == null || !authorization.startsWith("OSS ") || !authorization.contains(":")
                    ? "" : authorization.substring(4, authorization.lastIndexOf(':'));
            String token = exchange.getRequestHeaders().getFirst("x-oss-security-token");
            // Expiration is not enforced here, while OSS refuses a token past its expiry.
            if (token == null || !token.equals(issued.get(keyId))) {
                exchange.getRequestBody().close();
                reply(exchange, 403, "<Error><Code>AccessDenied</Code></Error>");
                return;
            }
            File target = new File(folder, path.substring(1));
            target.getParentFile().mkdirs();
            try (InputStream in = exchange.getRequestBody()) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            synchronized (this) {
                stored.add(path.substring(1));
            }
            // A random value, where OSS returns the MD5 of the body for a simple upload.
            exchange.getResponseHeaders().add("ETag", "\"" + UUID.randomUUID() + "\"");
            reply(exchange, 200, "");
        } else {
            exchange.getRequestBody().close();
            reply(exchange, 404, "<Error><Code>NoSuchKey</Code></Error>");
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
