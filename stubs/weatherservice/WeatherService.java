// Stand-in for the online weather service that the weather library queried, which can't be had
// here: a small HTTP server on loopback that answers from stubs/weather.properties.
// Start it from the project's root: java stubs/weatherservice/WeatherService.java [port]
// GET /weather?q=<place>&u=<c|f> answers the conditions of the place's city (the text before the
// first comma, in any case) as properties text, with temperatures in the unit asked, or 404 for a
// place it doesn't know. GET /icon?text=<condition> answers a solid PNG, one colour a condition.
package weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

public class WeatherService {

    public static final int DEFAULT_PORT = 8642;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Weather service at http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Starts the service on a loopback port; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/weather", WeatherService::weather);
        server.createContext("/icon", WeatherService::icon);
        server.start();
        return server;
    }

    private static void weather(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String city = query.getOrDefault("q", "").split(",")[0].trim().toLowerCase(Locale.ROOT) + ".";
        boolean fahrenheit = "f".equals(query.get("u"));
        Properties places = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get("stubs", "weather.properties"))) {
            places.load(in);
        }
        Properties answer = new Properties();
        for (String key : places.stringPropertyNames()) {
            if (key.startsWith(city)) {
                String field = key.substring(city.length());
                String value = places.getProperty(key);
                answer.setProperty(field, fahrenheit ? toFahrenheit(field, value) : value);
            }
        }
        if (answer.isEmpty()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        answer.store(body, null);
        send(exchange, "text/plain; charset=ISO-8859-1", body.toByteArray());
    }

    /** temp and chill are a temperature each; dayN is "date, low, high, condition". */
    private static String toFahrenheit(String field, String value) {
        if (field.equals("temp") || field.equals("chill")) {
            return toFahrenheit(value);
        }
        if (!field.startsWith("day")) {
            return value;
        }
        String[] day = value.split(", ");
        day[1] = toFahrenheit(day[1]);
        day[2] = toFahrenheit(day[2]);
        return String.join(", ", day);
    }

    private static String toFahrenheit(String celsius) {
        return String.valueOf(Math.round(Double.parseDouble(celsius) * 9 / 5 + 32));
    }

    private static void icon(HttpExchange exchange) throws IOException {
        String condition = query(exchange).getOrDefault("text", "");
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, condition.hashCode());
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ImageIO.write(image, "png", body);
        send(exchange, "image/png", body.toByteArray());
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
