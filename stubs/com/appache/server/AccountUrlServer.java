/*
 * Stand-in for the AppAche ad network's accounturl endpoint (the network's server is not rebuilt
 * here). It answers on this machine only: GET /api/accounturl/<key>/ gives a JSON object whose
 * "url" is an address made from the key, and anything else gives 404. The hosts file
 * stubs/hosts points the code's host name at this machine.
 */
package com.appache.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AccountUrlServer {
    private static final Pattern ACCOUNT_URL = Pattern.compile("/api/accounturl/([A-Za-z0-9._-]+)/");

    private final HttpServer server;

    public AccountUrlServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Matcher matcher = ACCOUNT_URL.matcher(exchange.getRequestURI().getPath());
                if (exchange.getRequestMethod().equals("GET") && matcher.matches()) {
                    String json = "{\"url\":\"https://games.example/account/" + matcher.group(1) + "\"}";
                    byte[] body = json.getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
