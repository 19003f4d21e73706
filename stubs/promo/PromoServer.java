/*
 * Stand-in for the promo server the app's promo list and exit page come from, which cannot be had.
 * It serves the files of its own folder (apps.json, the icons and the exit page) on this machine;
 * AppConfig.slash and AppConfig.webUrl point at it. It is not part of the app (pom.xml excludes
 * this folder from compiling).
 *
 * Run from the project folder: java stubs/promo/PromoServer.java [port]   (default port 8765)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PromoServer {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		// The folder of this source file, wherever the command is run from.
		Path folder = Paths.get(PromoServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> serve(exchange, folder));
		server.start();
		System.out.println("Serving " + folder + " at http://127.0.0.1:" + port + "/");
	}

	/** Answers with the file of the folder that the path names, or 404 when there is none. */
	private static void serve(HttpExchange exchange, Path folder) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		Path file = folder.resolve(name).normalize();
		if (name.isEmpty() || !folder.equals(file.getParent()) || !Files.isRegularFile(file)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file);
		exchange.getResponseHeaders().set("Content-Type", contentType(name));
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String contentType(String name) {
		if (name.endsWith(".json")) {
			return "application/json; charset=utf-8";
		}
		if (name.endsWith(".png")) {
			return "image/png";
		}
		if (name.endsWith(".html")) {
			return "text/html; charset=utf-8";
		}
		return "application/octet-stream";
	}
}
