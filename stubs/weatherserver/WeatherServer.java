/*
 * Reads the places file once at construction, skipping blank lines and lines starting with #, and
 * splits each row on whitespace. It then serves all three paths from that list on the loopback
 * address until stop. Forecast rows take columns in threes from column 5: for day 1, column 5 is
 * the noon temperature, column 6 is the next midnight's and column 7 is the icon, with d and n
 * added.
 */
package weatherserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the location service and the weather server that NetworkServiceIp and
 * NetworkServiceWeather call (see README). On localhost it answers /json/ with the place of the
 * caller's address, and /api/weather/ and /api/forecast/ with the place nearest to lat and lon,
 * from a data file of places (stubs/places.txt says its columns).
 */
public class WeatherServer {
    private final List<String[]> places = new ArrayList<>();
    private final HttpServer server;

    public WeatherServer(int port, Path placesFile) throws IOException {
        for (String line : Files.readAllLines(placesFile)) {
            if (!line.isBlank() && !line.startsWith("#")) places.add(line.trim().split("\\s+"));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/json/", exchange -> {
            String address = exchange.getRemoteAddress().getAddress().getHostAddress();
            for (String[] place : places) {
                if (place[0].equals(address)) {
                    reply(exchange, 200, Map.of("loc", place[1] + "," + place[2]));
                    return;
                }
            }
            reply(exchange, 404, Map.of("error", "unknown address " + address));
        });
        server.createContext("/api/weather/", exchange -> {
            String[] place = nearest(exchange);
            reply(exchange, 200, Map.of(
                    "main", Map.of("temp", Double.parseDouble(place[3])),
                    "weather", List.of(Map.of("icon", place[4]))));
        });
        server.createContext("/api/forecast/", exchange -> {
            String[] place = nearest(exchange);
            List<Object> list = new ArrayList<>();
            for (int day = 1; 3 * day + 4 < place.length; day++) {
                String icon = place[3 * day + 4];
                list.add(entry(day, "12", place[3 * day + 2], icon + "d"));
                list.add(entry(day + 1, "00", place[3 * day + 3], icon + "n"));
            }
            reply(exchange, 200, Map.of("list", list));
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, Object> entry(int daysFromToday, String hour, String temperature, String icon) {
        return Map.of(
                "dt_txt", LocalDate.now().plusDays(daysFromToday) + " " + hour + ":00:00",
                "main", Map.of("temp", Double.parseDouble(temperature)),
                "weather", List.of(Map.of("icon", icon)));
    }

    private String[] nearest(HttpExchange exchange) {
        double lat = 0;
        double lon = 0;
        for (String parameter : exchange.getRequestURI().getQuery().split("&")) {
            String[] pair = parameter.split("=");
            if (pair[0].equals("lat")) lat = Double.parseDouble(pair[1]);
            if (pair[0].equals("lon")) lon = Double.parseDouble(pair[1]);
        }
        String[] nearest = places.get(0);
        for (String[] place : places) {
            if (distance(place, lat, lon) < distance(nearest, lat, lon)) nearest = place;
        }
        return nearest;
    }

    private static double distance(String[] place, double lat, double lon) {
        return Math.hypot(Double.parseDouble(place[1]) - lat, Double.parseDouble(place[2]) - lon);
    }

    private static void reply(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] json = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }
}
