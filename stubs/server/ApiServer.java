// Stand-in for the app's API server: tokens, then (else 401) log out and a folder's files.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    private final HttpServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public ApiServer(int port, File documents) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            String path = exchange.getRequestURI().getPath();
            File file = new File(documents, path);
            byte[] body = exchange.getRequestBody().readAllBytes();
            int status = 200;
            if (path.equals("/oauth/v2/token")) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                body = ("{\"access_token\":\"" + token + "\"}").getBytes();
            } else if (!tokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replace("Bearer ", ""))) {
                status = 401;
                body = new byte[0];
            } else if (!path.equals("/api/attendee/logout")) {
                status = file.isFile() ? 200 : 404;
                body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            }
            exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
