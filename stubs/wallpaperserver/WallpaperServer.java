// Stand-in for the wallpaper server, which can't be had here (see README.md).
package wallpaperserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Serves the placeholder wallpapers in stubs/wallpapers over HTTP on this machine.
 */
public final class WallpaperServer {

    private WallpaperServer() {
    }

    /**
     * Starts serving on localhost at the given port; stop the returned server when done.
     */
    public static HttpServer start(int port) throws IOException {
        File folder = new File("stubs/wallpapers");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            if (file.isFile()) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream body = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
