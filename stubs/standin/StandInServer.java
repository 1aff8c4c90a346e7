package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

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
				query.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));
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

	/** Packets posted to the tracker host, by the login of their header line. */
	public final Map<String, List<String>> packets = new HashMap<String, List<String>>();

	/**
	 * The tracker host: stored packets, tracks and races (live data, virtual-run and map uploads).
	 * senddata.php stores the posted packet ("header=version=login=0=", then its lines) under its
	 * login. gettrack.php answers the track made of the key's packets whose lines are points (name
	 * line, then time;lat;lon;alt lines); getrace.php the key's latest race packet (race name, then
	 * the key itself as login, then track keys).
	 */
	byte[] tracker(String path, Map<String, String> query) throws IOException {
		String page = path.substring(path.lastIndexOf('/') + 1);
		String packet = query.get("packet");
		if (page.equals("senddata.php") && packet != null && packet.startsWith("header=")) {
			String login = packet.split("\n", 2)[0].split("=")[2];
			packets.computeIfAbsent(login, k -> new ArrayList<String>()).add(packet);
			return ("stored for " + login + "\n").getBytes(StandardCharsets.UTF_8);
		}
		String key = query.get("key");
		List<String> stored = packets.get(key);
		if (stored == null)
			return null;
		StringBuilder answer = new StringBuilder();
		for (String each : stored) {
			String[] lines = each.split("\n");
			if (page.equals("gettrack.php") && lines.length > 2 && lines[2].indexOf(';') >= 0) {
				if (answer.length() == 0)
					answer.append(lines[1]).append('\n');
				for (int i = 2; i < lines.length; i++)
					answer.append(lines[i]).append('\n');
			} else if (page.equals("getrace.php") && lines.length > 2 && lines[2].equals(key)) {
				answer.setLength(0);
				answer.append(each.substring(lines[0].length() + 1));
			}
		}
		return answer.length() == 0 ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** An OSM tile: a plain PNG with the tile's zoom/x/y written on it. */
	byte[] tile(String path) throws IOException {
		String[] parts = path.replace(".png", "").split("/");
		if (parts.length < 4)
			return null;
		int n = parts.length;
		int zoom = Integer.parseInt(parts[n - 3]), x = Integer.parseInt(parts[n - 2]), y = Integer.parseInt(parts[n - 1]);
		double west = x * 360.0 / (1 << zoom) - 180;
		double north = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * y / (1 << zoom))));
		return png(256, 256, new Color(225, 235, 215), "tile " + zoom + "/" + x + "/" + y,
			String.format("west %.5f north %.5f", west, north));
	}

	/** A Google static map: a plain PNG with its centre, zoom and size written on it. */
	byte[] staticMap(Map<String, String> query) throws IOException {
		String[] size = query.getOrDefault("size", "256x256").split("x");
		return png(Integer.parseInt(size[0]), Integer.parseInt(size[1]), new Color(215, 225, 240),
			"center " + query.get("center"), "zoom " + query.get("zoom") + " " + query.get("maptype"));
	}

	/** A plain picture: a filled square with a frame, a cross at its centre and the lines of text. */
	static byte[] png(int width, int height, Color fill, String... lines) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(fill);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.GRAY);
		g.drawRect(0, 0, width - 1, height - 1);
		g.drawLine(width / 2 - 10, height / 2, width / 2 + 10, height / 2);
		g.drawLine(width / 2, height / 2 - 10, width / 2, height / 2 + 10);
		g.setColor(Color.DARK_GRAY);
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i], 8, 20 + 16 * i);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** What each result server and log host was sent, by host: the posted results, the log lines. */
	public final Map<String, List<String>> posted = new HashMap<String, List<String>>();

	/**
	 * The result servers and the log host of "send results". A result server stores the posted
	 * speedResults (a "login=…;track=…" line, then one line per result) and answers a line the
	 * dialog shows; the log host stores one line (login, date, servers) and answers OK.
	 */
	synchronized byte[] results(String host, String path, Map<String, String> query) throws IOException {
		String results = query.get("speedResults");
		String login = query.get("userLogin");
		if (results == null && login == null)
			return null;
		List<String> stored = posted.computeIfAbsent(host, k -> new ArrayList<String>());
		if (results == null) {
			stored.add(login + " " + query.get("date") + " " + query.get("logServers"));
			return "OK\n".getBytes(StandardCharsets.ISO_8859_1);
		}
		stored.add(results);
		String[] lines = results.split("\n");
		return (lines.length - 1 + " results received: " + lines[0].replaceAll(";pass=[^;]*", "") + "\n")
			.getBytes(StandardCharsets.ISO_8859_1);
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

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		server.start();
		System.out.println("Stand-in server on port " + server.getPort());
	}
}
