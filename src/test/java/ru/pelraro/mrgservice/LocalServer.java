package ru.pelraro.mrgservice;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * An HTTP server on 127.0.0.1 that answers each served path with a fixed status and body, and
 * keeps the query of the last request.
 */
public class LocalServer {
    private final HttpServer server;
    /**
     * Volatile because the handler writes it on the server's thread while the test reads it on its
     * own. It is null before any request, and also when a request has no query.
     */
    public volatile String lastQuery;

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, which address() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * createContext matches by path prefix, and registering the same path twice throws
     * IllegalArgumentException.
     */
    public void serve(String path, final int code, final byte[] body) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                lastQuery = exchange.getRequestURI().getQuery();
                // A zero-length body makes the JDK server use chunked encoding, because 0 there
                // means unknown length; close ends the response either way.
                exchange.sendResponseHeaders(code, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
    }

    public void stop() {
        server.stop(0);
    }

    public static byte[] png(int width, int height) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }
}
