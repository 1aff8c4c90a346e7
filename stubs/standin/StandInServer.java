package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the outside web services that the program names and that cannot be reached here:
 * the tracker host (tracker.example), the result and log hosts, the OSM tile server and the Google
 * static-map server. It is a plain JDK HTTP server that the program reaches as its HTTP proxy
 * (Settings > proxy: this machine and the port below), so every request arrives with its full URL
 * and is answered here by host. Start it with {@code java stubs/standin/StandInServer.java [port]}
 * (default port 8089).
 */
public class StandInServer {

	private final HttpServer server;

	public StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
			if (host != null && host.indexOf(':') >= 0)
				host = host.substring(0, host.indexOf(':'));
			Map<String, String> query = parse(uri.getRawQuery());
			if ("POST".equals(exchange.getRequestMethod()))
				query.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1)));
			byte[] answer = answer(host == null ? "" : host, uri.getPath(), query);
			if (answer == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(answer);
				}
			}
		} finally {
			exchange.close();
		}
	}

	/** The answer to one request, or null for "not found". */
	byte[] answer(String host, String path, Map<String, String> query) throws IOException {
		if (host.equals("tracker.example"))
			return tracker(path, query);
		if (host.endsWith("tile.openstreetmap.org"))
			return tile(path);
		if (host.equals("maps.google.com"))
			return staticMap(query);
		return results(host, path, query);
	}

	/** The tracker host: stored packets, tracks and races (live data, virtual-run and map uploads). */
	byte[] tracker(String path, Map<String, String> query) throws IOException {
		return null;
	}

	/** An OSM tile: a plain PNG with the tile's zoom/x/y written on it. */
	byte[] tile(String path) throws IOException {
		return null;
	}

	/** A Google static map: a plain PNG with its centre, zoom and size written on it. */
	byte[] staticMap(Map<String, String> query) throws IOException {
		return null;
	}

	/** The result servers and the log host of "send results". */
	byte[] results(String host, String path, Map<String, String> query) throws IOException {
		return null;
	}

	static Map<String, String> parse(String query) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query == null || query.isEmpty())
			return map;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.ISO_8859_1), URLDecoder.decode(value, StandardCharsets.ISO_8859_1));
		}
		return map;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		in.transferTo(buffer);
		return buffer.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		server.start();
		System.out.println("Stand-in server on port " + server.getPort());
	}
}
