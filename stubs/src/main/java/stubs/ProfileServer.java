/*
 * Stand-in for the game's profile service, which can't be reached from here. It answers
 * GET /users/profiles/minecraft/<name> on a free loopback port: for a valid player name (3 to 16
 * letters, digits or _) {"id":"<UUID without dashes>","name":"<name>"}, with the same offline-mode
 * UUID that the stand-in proxy gives that name; for any other name 404, as for an unknown player.
 */
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.sun.net.httpserver.HttpServer;

public class ProfileServer {

	private static final String PATH = "/users/profiles/minecraft/";

	/** Starts the service and returns its base address. */
	public static String start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(PATH, exchange -> {
			String name = exchange.getRequestURI().getPath().substring(PATH.length());
			String body;
			if (name.matches("\\w{3,16}")) {
				UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
				body = "{\"id\":\"" + uuid.toString().replace("-", "") + "\",\"name\":\"" + name + "\"}";
				exchange.sendResponseHeaders(200, 0);
			} else {
				body = "{\"path\":\"" + PATH + name + "\",\"errorMessage\":\"Couldn't find any profile with name " + name + "\"}";
				exchange.sendResponseHeaders(404, 0);
			}
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}
}
