/*
 * Stand-in for the shop backend, which can't be had: a small HTTP server on loopback that records
 * voucher claims (POST /voucher/receive with the form field id). No id: 400; a second claim of one
 * id: 409; else the claim is recorded: 200.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BusinessServer {

    private final HttpServer server;
    private final Set<String> claimed = Collections.synchronizedSet(new HashSet<String>());

    /** Starts on a free loopback port. */
    public BusinessServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/voucher/receive", this::receive);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void receive(HttpExchange exchange) throws IOException {
        String id = formField(exchange.getRequestBody(), "id");
        int status;
        if (id == null || id.isEmpty()) {
            status = 400;
        } else if (!claimed.add(id)) {
            status = 409;
        } else {
            status = 200;
        }
        byte[] answer = String.valueOf(status).getBytes("UTF-8");
        exchange.sendResponseHeaders(status, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private static String formField(InputStream in, String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        for (String pair : bytes.toString("UTF-8").split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && URLDecoder.decode(parts[0], "UTF-8").equals(name)) {
                return URLDecoder.decode(parts[1], "UTF-8");
            }
        }
        return null;
    }
}
