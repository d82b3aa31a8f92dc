/*
 * Stand-in for the railway data servers behind the prefs link_timetable, link_station and
 * link_cancelled, which cannot be reached here. A small HTTP server on 127.0.0.1 that computes
 * every answer, in the formats the app parses, from the app's bundled data file
 * (src/main/assets/galderex_db.sql) and a file of what only a live server knows (platforms,
 * delays, cancellations by date: stubs/server/live-data.txt).
 *
 * Run: java stubs/server/railwayserver/RailwayServer.java PORT [SQL-FILE] [LIVE-FILE]
 */
package railwayserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RailwayServer {

    private static final String[] DAYS = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};
    private static final Pattern INSERT = Pattern.compile("INSERT INTO (\\w+) VALUES \\((.*)\\);");
    private static final Pattern VALUE = Pattern.compile("'((?:[^']|'')*)'|([^,\\s]+)");
    private static final DateTimeFormatter FORM_DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);

    /** Table name to rows, each row its values as text, as the SQL file inserts them. */
    private final Map<String, List<List<String>>> tables = new HashMap<>();
    /** Live facts: "platform TRAIN STATION" and "delay TRAIN STATION" to a value, and
     *  "cancelled DATE" to the trains cancelled that day. */
    private final Map<String, String> live = new HashMap<>();
    private final Map<String, List<String>> cancelled = new HashMap<>();
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        RailwayServer server = start(Integer.parseInt(args[0]),
                Paths.get(args.length > 1 ? args[1] : "src/main/assets/galderex_db.sql"),
                Paths.get(args.length > 2 ? args[2] : "stubs/server/live-data.txt"));
        System.out.println("Railway server stand-in on http://127.0.0.1:" + server.port());
    }

    public static RailwayServer start(int port, Path sql, Path liveData) throws IOException {
        return new RailwayServer(port, sql, liveData);
    }

    private RailwayServer(int port, Path sql, Path liveData) throws IOException {
        for (String line : Files.readAllLines(sql, StandardCharsets.UTF_8)) {
            Matcher insert = INSERT.matcher(line.trim());
            if (insert.matches()) {
                List<String> row = new ArrayList<>();
                Matcher value = VALUE.matcher(insert.group(2));
                while (value.find()) {
                    row.add(value.group(1) != null ? value.group(1).replace("''", "'") : value.group(2));
                }
                tables.computeIfAbsent(insert.group(1), t -> new ArrayList<>()).add(row);
            }
        }
        for (String line : Files.readAllLines(liveData, StandardCharsets.UTF_8)) {
            String[] fact = line.trim().split("\\s+");
            if (fact[0].equals("platform") || fact[0].equals("delay")) {
                live.put(fact[0] + " " + fact[1] + " " + fact[2], fact[3]);
            } else if (fact[0].equals("cancelled")) {
                cancelled.computeIfAbsent(fact[1], d -> new ArrayList<>()).add(fact[2]);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String answer;
        String type = "application/json";
        try {
            if (path.contains("confirmtkt")) {
                answer = confirmtktSchedule(query.get("trainNo"));
            } else if (path.endsWith("/timetable")) {
                answer = schedule(query.get("trainNum"));
            } else if (path.endsWith("/station")) {
                answer = station(query.get("station"));
            } else if (path.endsWith("/cancelled") && exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = cancelledPage(LocalDate.parse(form(body).get("excpDate"), FORM_DATE));
                type = "text/html";
            } else {
                answer = null;
            }
        } catch (RuntimeException e) {
            answer = null;
        }
        byte[] bytes = (answer == null ? "Not found" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null) {
            for (String field : encoded.split("&")) {
                String[] pair = field.split("=", 2);
                fields.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                        pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    /** The train's row [id, number, name, from, run days, to, distance]; unknown throws. */
    private List<String> train(String number) {
        for (List<String> train : tables.get("train")) {
            if (train.get(1).equals(number)) return train;
        }
        throw new IllegalArgumentException("No train " + number);
    }

    /** The train's stops in route order: [train id, seq, code, arrival, day, departure, distance]. */
    private List<List<String>> stops(String trainId) {
        List<List<String>> stops = new ArrayList<>();
        for (List<String> stop : tables.get("train_station")) {
            if (stop.get(0).equals(trainId)) stops.add(stop);
        }
        stops.sort((a, b) -> Integer.parseInt(a.get(1)) - Integer.parseInt(b.get(1)));
        return stops;
    }

    private String stationName(String code) {
        for (List<String> station : tables.get("station")) {
            if (station.get(0).equals(code)) return station.get(1);
        }
        throw new IllegalArgumentException("No station " + code);
    }

    private String delay(String train, String station) {
        return live.getOrDefault("delay " + train + " " + station, "0");
    }

    private String platform(String train, String station) {
        return live.getOrDefault("platform " + train + " " + station, "-");
    }

    private String schedule(String number) {
        List<String> train = train(number);
        StringBuilder days = new StringBuilder("Runs on:");
        for (int d = 0; d < 7; d++) {
            if (train.get(4).charAt(d) == 'Y') days.append(' ').append(DAYS[d]);
        }
        return "{\"daysRunning\":" + quote(days.toString()) + ",\"scheduleData\":["
                + scheduleRows(train, "stationName", "arrivalTime", "departureTime", "distance", "avgDelay", "platform", "day") + "]}";
    }

    private String confirmtktSchedule(String number) {
        List<String> train = train(number);
        List<String> days = new ArrayList<>();
        for (int d = 0; d < 7; d++) {
            days.add(quote(DAYS[d].charAt(0) + DAYS[d].substring(1).toLowerCase()) + ":" + (train.get(4).charAt(d) == 'Y'));
        }
        return "{\"DaysOfRun\":{" + String.join(",", days) + "},\"Schedule\":["
                + scheduleRows(train, "StationName", "ArrivalTime", "DepartureTime", "Distance", "departureDelay",
                "ExpectedPlatformNo", "Day") + "]}";
    }

    /**
     * The train's stops as JSON objects, the fields named by the API: station "Name (CODE)",
     * arrival, departure, distance, delay, platform and day.
     */
    private String scheduleRows(List<String> train, String... names) {
        List<String> rows = new ArrayList<>();
        for (List<String> stop : stops(train.get(0))) {
            String[] values = {stationName(stop.get(2)) + " (" + stop.get(2) + ")", stop.get(3), stop.get(5),
                    stop.get(6), delay(train.get(1), stop.get(2)), platform(train.get(1), stop.get(2)), stop.get(4)};
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < names.length; i++) {
                row.put(names[i], values[i]);
            }
            rows.add(object(row));
        }
        return String.join(",", rows);
    }

    /** Every train that stops at the station, with its times there, delays and the time expected. */
    private String station(String code) {
        String title = "Trains at " + stationName(code) + " (" + code + ")";
        List<String> rows = new ArrayList<>();
        for (List<String> stop : tables.get("train_station")) {
            if (!stop.get(2).equals(code)) continue;
            String number = null;
            String name = null;
            for (List<String> train : tables.get("train")) {
                if (train.get(0).equals(stop.get(0))) {
                    number = train.get(1);
                    name = train.get(2);
                }
            }
            int late = Integer.parseInt(delay(number, code));
            Map<String, String> row = new LinkedHashMap<>();
            row.put("trainNumber", number + " " + name);
            row.put("scheduledTime", stop.get(3) + " " + stop.get(5));
            row.put("delay", late + " " + late);
            row.put("estimatedTime", later(stop.get(3), late) + " " + later(stop.get(5), late));
            row.put("platformNo", platform(number, code));
            rows.add(object(row));
        }
        return "{\"titleString\":" + quote(title) + ",\"scheduleData\":[" + String.join(",", rows) + "]}";
    }

    /** "HH:mm" moved on by the minutes given; "Source" and "Destination" stay as they are. */
    private static String later(String time, int minutes) {
        if (!time.contains(":")) return time;
        int at = (Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3)) + minutes) % (24 * 60);
        return String.format("%02d:%02d", at / 60, at % 60);
    }

    private String cancelledPage(LocalDate date) {
        StringBuilder page = new StringBuilder("<html><body><table class=\"table table-bordered table-condensed table-striped\">")
                .append("<tr><td colspan=\"3\">Fully Cancelled Trains on ").append(date.format(FORM_DATE)).append("</td></tr>")
                .append("<tr><th>Train</th><th>Type</th><th>Start Time</th></tr>");
        for (String number : cancelled.getOrDefault(date.toString(), new ArrayList<>())) {
            List<String> train = train(number);
            List<List<String>> stops = stops(train.get(0));
            page.append("<tr><td><font>No. </font><span>").append(html(number)).append("</span><font> Name </font><a>")
                    .append(html(train.get(2))).append("</a> <font>").append(html(train.get(3) + "-" + train.get(5)))
                    .append("</font></td><td>Fully Cancelled</td><td>").append(html(stops.get(0).get(5))).append("</td></tr>");
        }
        return page.append("</table></body></html>").toString();
    }

    private static String object(Map<String, String> fields) {
        List<String> members = new ArrayList<>();
        fields.forEach((key, value) -> members.add(quote(key) + ":" + quote(value)));
        return "{" + String.join(",", members) + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }
}
