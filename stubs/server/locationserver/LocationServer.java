/*
 * Stand-in for the location-services server, which cannot be had here: a small HTTP server on
 * 127.0.0.1:8080 that answers every call the app makes, computed from stubs/data/locations.json,
 * and serves the map and photo images in stubs/data/images. Started by the tests and the start
 * command; stubs/hosts points the app's host names at it.
 */
package locationserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class LocationServer {

	public static final int PORT = 8080;
	private static final Path DATA = Paths.get("stubs", "data");
	private static HttpServer server;
	private static JsonObject data;

	/** Starts the server once per JVM; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try (Reader reader = Files.newBufferedReader(DATA.resolve("locations.json"))) {
			data = new Gson().fromJson(reader, JsonObject.class);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", LocationServer::handle);
		server.start();
	}

	/** Stops the server, as when the service cannot be reached; start() brings it back. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String operation = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/images/")) {
			Path image = DATA.resolve("images").resolve(operation);
			if (Files.exists(image)) {
				send(exchange, 200, "image/png", Files.readAllBytes(image));
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
			return;
		}
		JsonElement answer;
		switch (operation) {
		case "getCampusList":
			answer = data.get("campuses");
			break;
		case "getBuildingList":
			answer = select("buildings", query, null);
			break;
		case "getFloorPlan":
		case "filterByPurpose":
			answer = select("rooms", query, null);
			break;
		case "getRoomTypeFiltersList":
			answer = data.get("roomTypes");
			break;
		case "search":
			answer = select("rooms", query, query.remove("keyword"));
			break;
		case "GetLocation":
			answer = locate(query.get("ipAddress"));
			break;
		default:
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
		send(exchange, 200, "application/json", body);
	}

	/**
	 * The rows of a collection whose fields equal every query value, and, with a keyword, whose
	 * room number or description holds it (ignoring case).
	 */
	private static JsonArray select(String collection, Map<String, String> query, String keyword) {
		JsonArray result = new JsonArray();
		for (JsonElement element : data.getAsJsonArray(collection)) {
			JsonObject row = element.getAsJsonObject();
			boolean matches = true;
			for (Map.Entry<String, String> entry : query.entrySet()) {
				JsonElement value = row.get(entry.getKey());
				matches &= value != null && value.getAsString().equals(entry.getValue());
			}
			if (keyword != null) {
				String needle = keyword.toLowerCase();
				matches &= row.get("roomNumber").getAsString().toLowerCase().contains(needle)
						|| (row.get("description").isJsonPrimitive()
								&& row.get("description").getAsString().toLowerCase().contains(needle));
			}
			if (matches) {
				result.add(row);
			}
		}
		return result;
	}

	/** The room the Wi-Fi address is in, with the new API's key names; null for an unknown one. */
	private static JsonObject locate(String ipAddress) {
		JsonElement roomId = data.getAsJsonObject("wifi").get(ipAddress);
		if (roomId == null) {
			return null;
		}
		for (JsonElement element : data.getAsJsonArray("rooms")) {
			JsonObject room = element.getAsJsonObject();
			if (room.get("roomId").getAsInt() == roomId.getAsInt()) {
				JsonObject answer = new JsonObject();
				for (Map.Entry<String, JsonElement> field : room.entrySet()) {
					String key = field.getKey().equals("id") ? "id"
							: Character.toUpperCase(field.getKey().charAt(0)) + field.getKey().substring(1);
					answer.add(key, field.getValue());
				}
				return answer;
			}
		}
		return null;
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
