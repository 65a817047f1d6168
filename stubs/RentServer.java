/*
 * Stand-in for the app's backend, which can't be had here: a small working server on
 * localhost:8086, the address of Constants.SERVER_URL. Run it as `java stubs/RentServer.java`;
 * the tests start it themselves. Its data is made in code: three commercial circles, and for each
 * circle and building type (1 office, 2 shop) 13 to 19 listings with rent and coordinates.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RentServer {

	static final String[] NAMES = { "Central Park", "East Station", "West Lake" };
	static final double[][] CENTERS = { { 39.91, 116.40 }, { 39.90, 116.48 }, { 39.95, 116.30 } };

	record Listing(int number, int rent, double lat, double lng) {
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8086), 0);
		server.createContext("/", exchange -> {
			Map<String, String> params = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes()).split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
			}
			byte[] reply = ("rentList".equals(params.get("method")) ? rentList(params)
					: circles(params.get("keyword"))).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
	}

	static String circles(String keyword) {
		List<String> found = new ArrayList<>();
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].contains(keyword)) {
				found.add(String.format("{\"id\":%d,\"name\":\"%s\",\"lat\":%s,\"lng\":%s}", i + 1, NAMES[i],
						CENTERS[i][0], CENTERS[i][1]));
			}
		}
		return reply(found, "no circle matches");
	}

	/** A page of 10 listings, sorted by sort_type: 0/1 rent down/up, 2/3 distance down/up. */
	static String rentList(Map<String, String> params) {
		int circle = Integer.parseInt(params.get("circle_id")) - 1;
		String type = "2".equals(params.get("building_type")) ? "Shop " : "Office ";
		double lat = Double.parseDouble(params.get("lat"));
		double lng = Double.parseDouble(params.get("lng"));
		List<Listing> listings = new ArrayList<>();
		for (int i = 1; i <= 13 + 3 * circle; i++) {
			listings.add(new Listing(i, 1000 + (i * 7919 + circle * 211 + type.length() * 97) % 9000,
					CENTERS[circle][0] + (i * 37 % 21 - 10) * 0.002, CENTERS[circle][1] + (i * 53 % 21 - 10) * 0.002));
		}
		String sort = params.get("sort_type");
		Comparator<Listing> order = sort.compareTo("2") < 0 ? Comparator.comparingInt(Listing::rent)
				: Comparator.comparingDouble(l -> distance(l, lat, lng));
		listings.sort(sort.equals("0") || sort.equals("2") ? order.reversed() : order);
		int from = Integer.parseInt(params.get("page_index")) * 10 - 10;
		List<String> page = new ArrayList<>();
		for (int i = Math.max(from, 0); i < Math.min(from + 10, listings.size()); i++) {
			Listing l = listings.get(i);
			page.add(String.format("{\"name\":\"%s%s %d\",\"address\":\"%3$d %2$s Road\",\"rent\":%d,\"distance\":%d}",
					type, NAMES[circle], l.number(), l.rent(), Math.round(distance(l, lat, lng))));
		}
		return reply(page, "no more data");
	}

	/** Metres between a listing and a point, near enough for a city. */
	static double distance(Listing l, double lat, double lng) {
		return 111320 * Math.hypot(l.lat() - lat, (l.lng() - lng) * Math.cos(Math.toRadians(lat)));
	}

	static String reply(List<String> data, String error) {
		return data.isEmpty() ? "{\"code\":1,\"msg\":\"" + error + "\"}"
				: "{\"code\":0,\"msg\":\"\",\"data\":[" + String.join(",", data) + "]}";
	}
}
