/*
 * Stand-in for the app's web service, which cannot be had: a small working replacement built on
 * the JDK's HTTP server. It keeps plain records (events, teams, players, fixtures with their
 * results and highlights, points, news, photos, live scores, streams) in stubs/service/data.json
 * and builds each reply from them for the request's event_id or team_id. It takes its address and
 * the signing key from the app's own settings (src/main/res/values/settings.xml), refuses a
 * request whose hash is not the HMAC of its datetime, and serves the placeholder images in
 * stubs/service/images under the images address.
 *
 * Alone: mvn -B -q test-compile exec:java   (the tests start it in-process)
 */
package stub.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

public class CricketService {

    private final JSONObject data;
    private final File images;
    private final byte[] key;
    private final HttpServer server;

    private CricketService(File projectDir) throws Exception {
        Map<String, String> settings = readSettings(new File(projectDir, "src/main/res/values/settings.xml"));
        File home = new File(projectDir, "stubs/service");
        data = new JSONObject(new String(Files.readAllBytes(new File(home, "data.json").toPath()), StandardCharsets.UTF_8));
        images = new File(home, "images");
        key = settings.get("hash_key").getBytes(StandardCharsets.UTF_8);
        URI api = URI.create(settings.get("service_url"));
        server = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        server.createContext(api.getPath(), this::handleApi);
        server.createContext(URI.create(settings.get("images_url")).getPath(), this::handleImage);
    }

    /** Starts the service of the project in projectDir on the address that its settings name. */
    public static CricketService start(File projectDir) throws Exception {
        CricketService service = new CricketService(projectDir);
        service.server.start();
        return service;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        CricketService service = start(new File(args.length > 0 ? args[0] : "."));
        System.out.println("Stand-in service listening on " + service.server.getAddress() + " (Ctrl-C stops it)");
    }

    private static Map<String, String> readSettings(File file) throws Exception {
        Map<String, String> settings = new HashMap<>();
        NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                .getElementsByTagName("string");
        for (int i = 0; i < strings.getLength(); i++) {
            Element string = (Element) strings.item(i);
            settings.put(string.getAttribute("name"), string.getTextContent().trim());
        }
        return settings;
    }

    // ---- HTTP ----

    private void handleApi(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            reply = answer(new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            reply = reply("400", "0", "The request is not JSON: " + e.getMessage(), null);
        }
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        File file = new File(images, new File(exchange.getRequestURI().getPath()).getName());
        if (file.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- the api ----

    private static JSONObject reply(String status, String errorCode, String msg, JSONObject payload) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("Status", status).put("errorCode", errorCode).put("msg", msg);
            if (payload != null) {
                reply.put("payload", payload);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    /** A request that names something the records do not hold. */
    private static class Refused extends Exception {
        Refused(String msg) {
            super(msg);
        }
    }

    JSONObject answer(JSONObject request) throws JSONException {
        String datetime = request.optString("datetime");
        if (!hmac(datetime).equals(request.optString("hash"))) {
            return reply("401", "0", "The request's hash does not match its datetime", null);
        }
        String api = request.optString("api");
        try {
            JSONObject payload;
            switch (api) {
                case "getEvents":
                    payload = events();
                    break;
                case "getEventsTeam":
                    payload = list("teams", eventRecords("teams", requestedEvent(request)), this::team);
                    break;
                case "getTeamSquad":
                    payload = list("squads", teamRecords("players", requestedTeam(request)), this::player);
                    break;
                case "getTeamFixtures":
                    payload = list("fixture", fixtures(requestedEvent(request), request.optString("team_id")), this::fixture);
                    break;
                case "getTeamResults":
                    payload = list("results", results(requestedTeam(request)), this::result);
                    break;
                case "getEventPointTable":
                    payload = list("points", points(requestedEvent(request)), this::pointsRow);
                    break;
                case "getEventNews":
                    payload = list("news", eventRecords("news", requestedEvent(request)), this::news);
                    break;
                case "getEventPhotos":
                    payload = list("photo", photographed(requestedEvent(request)), this::album);
                    break;
                case "getEventHighlights":
                    payload = list("highlights", withHighlights(requestedEvent(request)), this::highlight);
                    break;
                case "getLiveScore":
                    payload = list("live_score", eventRecords("live_scores", requestedEvent(request)), this::liveScore);
                    break;
                case "getEventStreamings":
                    payload = list("streamings", eventRecords("streams", requestedEvent(request)), this::stream);
                    break;
                default:
                    return reply("400", "0", "Unknown api: " + api, null);
            }
            return reply("200", "1", "Success", payload);
        } catch (Refused e) {
            return reply("200", "0", e.getMessage(), null);
        }
    }

    private String hmac(String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- lookups ----

    private interface Item {
        JSONObject of(JSONObject record) throws JSONException;
    }

    private static JSONObject list(String name, List<JSONObject> records, Item item) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject record : records) {
            array.put(item.of(record));
        }
        return new JSONObject().put(name, array);
    }

    private List<JSONObject> records(String table, String field, String value) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = data.getJSONArray(table);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString(field).equals(value)) {
                found.add(all.getJSONObject(i));
            }
        }
        return found;
    }

    private JSONObject find(String table, String field, String value, String what) throws JSONException, Refused {
        if (value.isEmpty()) {
            throw new Refused(what + " is missing");
        }
        List<JSONObject> found = records(table, field, value);
        if (found.isEmpty()) {
            throw new Refused("No " + table.substring(0, table.length() - 1) + " with " + what + " " + value);
        }
        return found.get(0);
    }

    private JSONObject requestedEvent(JSONObject request) throws JSONException, Refused {
        return find("events", "event_id", request.optString("event_id"), "event_id");
    }

    private JSONObject requestedTeam(JSONObject request) throws JSONException, Refused {
        return find("teams", "team_id", request.optString("team_id"), "team_id");
    }

    private JSONObject teamById(String teamId) throws JSONException {
        return records("teams", "team_id", teamId).get(0);
    }

    private List<JSONObject> eventRecords(String table, JSONObject event) throws JSONException {
        return records(table, "event_id", event.getString("event_id"));
    }

    private List<JSONObject> teamRecords(String table, JSONObject team) throws JSONException {
        return records(table, "team_id", team.getString("team_id"));
    }

    private static boolean plays(JSONObject fixture, String teamId) throws JSONException {
        return fixture.getString("teamA").equals(teamId) || fixture.getString("teamB").equals(teamId);
    }

    /** The event's fixtures, or only those of teamId when it is not empty. */
    private List<JSONObject> fixtures(JSONObject event, String teamId) throws JSONException, Refused {
        if (!teamId.isEmpty()) {
            find("teams", "team_id", teamId, "team_id");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject fixture : eventRecords("fixtures", event)) {
            if (teamId.isEmpty() || plays(fixture, teamId)) {
                found.add(fixture);
            }
        }
        return found;
    }

    private List<JSONObject> results(JSONObject team) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject fixture : records("fixtures", "event_id", team.getString("event_id"))) {
            if (fixture.has("result") && plays(fixture, team.getString("team_id"))) {
                found.add(fixture);
            }
        }
        return found;
    }

    /** The event's table, best first: by points, then by net run rate. */
    private List<JSONObject> points(JSONObject event) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject team : eventRecords("teams", event)) {
            rows.addAll(teamRecords("points", team));
        }
        rows.sort(Comparator.comparing((JSONObject row) -> Integer.parseInt(row.optString("team_points")))
                .thenComparing(row -> Double.parseDouble(row.optString("event_nrr"))).reversed());
        return rows;
    }

    private List<JSONObject> photographed(JSONObject event) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject fixture : eventRecords("fixtures", event)) {
            if (!records("photos", "fixture_id", fixture.getString("fixture_id")).isEmpty()) {
                found.add(fixture);
            }
        }
        return found;
    }

    private List<JSONObject> withHighlights(JSONObject event) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject fixture : eventRecords("fixtures", event)) {
            if (fixture.has("highlights")) {
                found.add(fixture);
            }
        }
        return found;
    }

    // ---- reply items ----

    private static JSONObject copy(JSONObject record, String... fields) throws JSONException {
        JSONObject item = new JSONObject();
        for (String field : fields) {
            item.put(field, record.getString(field));
        }
        return item;
    }

    private JSONObject events() throws JSONException {
        JSONArray array = new JSONArray();
        JSONArray all = data.getJSONArray("events");
        for (int i = 0; i < all.length(); i++) {
            array.put(copy(all.getJSONObject(i), "event_id", "event_title", "event_logo", "event_date", "event_status"));
        }
        return new JSONObject().put("events", array);
    }

    private JSONObject team(JSONObject team) throws JSONException {
        return copy(team, "event_id", "team_id", "team_title", "team_logo").put("ID", team.getString("team_id"));
    }

    private JSONObject player(JSONObject player) throws JSONException {
        return copy(player, "player_name", "player_image", "player_dob", "player_country", "player_role");
    }

    private JSONObject fixture(JSONObject fixture) throws JSONException {
        JSONObject item = copy(fixture, "fixture_date", "fixture_time", "venu_name", "match_no", "match_type", "status")
                .put("TeamA", copy(teamById(fixture.getString("teamA")), "team_title", "team_logo"))
                .put("TeamB", copy(teamById(fixture.getString("teamB")), "team_title", "team_logo"));
        if (fixture.has("highlights")) {
            item.put("highlights", fixture.getJSONObject("highlights"));
        }
        return item;
    }

    private JSONObject result(JSONObject fixture) throws JSONException {
        JSONObject item = copy(fixture.getJSONObject("result"), "teamA_score", "teamB_score", "teamA_total_over",
                "teamB_total_over", "teamA_played_over", "teamB_player_over", "teamA_fall_of_wickets",
                "teamB_fall_of_wickets", "fixtures_description");
        return item.put("teamA_name", teamById(fixture.getString("teamA")).getString("team_title"))
                .put("teamB_name", teamById(fixture.getString("teamB")).getString("team_title"))
                .put("fixture_info", copy(fixture, "status", "match_no", "venu_name", "fixture_date", "fixture_time"));
    }

    private JSONObject pointsRow(JSONObject row) throws JSONException {
        JSONObject team = teamById(row.getString("team_id"));
        String eventTitle = records("events", "event_id", team.getString("event_id")).get(0).getString("event_title");
        return copy(row, "event_matches", "event_win", "event_lost", "event_tie", "event_no_result", "team_points",
                "event_nrr", "team_for", "team_againts")
                .put("team_name", copy(team, "team_title", "team_logo").put("events_title", eventTitle));
    }

    private JSONObject news(JSONObject news) throws JSONException {
        return copy(news, "news_image", "news_title", "new_video_url", "news_description")
                .put("teamA_name", teamById(news.getString("teamA")).getString("team_title"))
                .put("teamB_name", teamById(news.getString("teamB")).getString("team_title"));
    }

    private JSONObject album(JSONObject fixture) throws JSONException {
        JSONArray photos = new JSONArray();
        for (JSONObject photo : records("photos", "fixture_id", fixture.getString("fixture_id"))) {
            photos.put(copy(photo, "match_image"));
        }
        return copy(fixture, "fixture_id").put("photos", photos);
    }

    private JSONObject highlight(JSONObject fixture) throws JSONException {
        JSONObject teamA = teamById(fixture.getString("teamA"));
        JSONObject teamB = teamById(fixture.getString("teamB"));
        JSONObject highlights = fixture.getJSONObject("highlights");
        return copy(fixture, "status", "match_type", "fixture_date", "fixture_time", "venu_name", "match_no")
                .put("teamA_name", teamA.getString("team_title"))
                .put("teamB_name", teamB.getString("team_title"))
                .put("teamA", copy(teamA, "team_logo"))
                .put("teamB", copy(teamB, "team_logo"))
                .put("highlights_url", highlights.getString("highlights_url"))
                .put("highlights_description", highlights.getString("highlights_description"));
    }

    private JSONObject liveScore(JSONObject score) throws JSONException {
        return copy(score, "score_url", "is_inside_app");
    }

    private JSONObject stream(JSONObject stream) throws JSONException {
        return copy(stream, "streaming_url", "streaming_title", "is_inside_app");
    }
}
