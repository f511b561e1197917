// Stand-in for the ad server that the library reports to (an ad service is not rebuilt here).
// It listens on 127.0.0.1, prints each request it receives and keeps them for tests to read.
// A GET for a file under stubs/ (the example's placeholder icons) gets that file; anything else
// gets 200 "ok". Run alone from the project root: java stubs/AdServer.java 8089
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServer implements HttpHandler {
    public record Request(String method, URI uri, String body) {
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final HttpServer server;

    /**
     * Starts the server; port 0 takes a free one.
     */
    public AdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        // Through a proxy the request line holds the absolute URI, with the library's host name.
        URI uri = exchange.getRequestURI();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(method + " " + uri + " " + body);
        requests.add(new Request(method, uri, body));
        File file = new File("stubs", uri.getPath());
        byte[] response = method.equals("GET") && file.isFile()
                ? Files.readAllBytes(file.toPath()) : "ok".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, response.length);
        exchange.getResponseBody().write(response);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(Integer.parseInt(args[0]));
        System.out.println("ad server stand-in on 127.0.0.1:" + server.getPort());
    }
}
