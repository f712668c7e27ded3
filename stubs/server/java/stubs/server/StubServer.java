/*
 * A stand-in for the app's institute server, written from the app's calls (com.nortazo.model.RestApi)
 * and the JSON keys of the app's models. It is not that server: it keeps its data in memory, seeded
 * from stubs/server/seed.json, and works on it and on what the app sends (PINs, registration,
 * paging, filtering, scoring, post moderation). Every path is served under each of the prefixes
 * api/, home/, json/, edu/ and career/ (the base URLs of com.nortazo.constants.URL).
 *
 * Run: java -cp <test-classes>:<gson.jar> stubs.server.StubServer [port]   (default 8080)
 * Tests: StubServer s = StubServer.start(0); System.setProperty("nortazo.server", s.baseUrl());
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {

    private static final List<String> PREFIXES = Arrays.asList("api", "home", "json", "edu", "career");
    private static final List<String> CAREER_CATEGORIES =
            Arrays.asList("career_options", "career_options_hin", "career_opportunities");
    private static final int PAGE_SIZE = 50;
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject data;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Random random = new SecureRandom();
    private boolean verbose;

    private StubServer(int port, JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer stub = start(port);
        stub.verbose = true;
        System.out.println("Stand-in institute server at " + stub.baseUrl()
                + " (set -Dnortazo.server=" + stub.baseUrl() + "); Ctrl-C stops it");
    }

    /**
     * Loads the seed (system property "stubs.seed", default stubs/server/seed.json relative to the
     * working directory) and serves it on 127.0.0.1:port; port 0 takes any free port.
     */
    public static StubServer start(int port) throws IOException {
        String seedPath = System.getProperty("stubs.seed", "stubs/server/seed.json");
        String json = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
        StubServer stub = new StubServer(port, expandSeed(new JsonParser().parse(json).getAsJsonObject()));
        stub.server.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The live data; changes (e.g. institute.allow_access, institute.app_expiry_date) apply at once. */
    public JsonObject data() {
        return data;
    }

    // ---------------------------------------------------------------------------------------------
    // Seed expansion

    private static JsonObject expandSeed(JsonObject seed) {
        JsonObject d = seed.deepCopy();
        d.remove("_about");

        JsonArray readings = new JsonArray();
        for (JsonElement e : arr(d, "readings")) {
            readings.add(e.getAsJsonObject());
        }
        for (JsonElement e : arr(d, "reading_templates")) {
            JsonObject t = e.getAsJsonObject();
            String category = str(t, "category");
            int urlEvery = num(t, "url_every");
            int pdfEvery = num(t, "pdf_every");
            LocalDateTime newest = LocalDateTime.of(2019, 3, 31, 10, 0);
            for (int n = 1; n <= num(t, "count"); n++) {
                JsonObject r = new JsonObject();
                String title = String.format(Locale.US, str(t, "title"), n);
                r.addProperty("post_hash", md5(category + "/" + str(t, "subcategory") + "/" + n).substring(0, 16));
                r.addProperty("title", title);
                r.addProperty("category", category);
                r.addProperty("subcategory", str(t, "subcategory"));
                r.addProperty("type", str(t, "type"));
                r.addProperty("language", str(t, "language"));
                r.addProperty("country", str(t, "country"));
                r.addProperty("add_date", newest.minusDays(n).format(DATE_TIME));
                String slug = category.toLowerCase(Locale.US) + "/" + n;
                if (pdfEvery > 0 && n % pdfEvery == 0) {
                    r.addProperty("url", "https://example.com/" + slug + ".pdf");
                    r.addProperty("content", "");
                } else if (urlEvery > 0 && n % urlEvery == 0) {
                    r.addProperty("url", "https://example.com/" + slug + ".html");
                    r.addProperty("content", "");
                } else {
                    r.addProperty("url", "");
                    r.addProperty("content", "<h3>" + title + "</h3><p>Part " + n + " of the "
                            + category + " series.</p><p>Read it, then try the exercise at the end.</p>");
                }
                readings.add(r);
            }
        }
        d.remove("reading_templates");
        int syncId = 0;
        for (JsonElement e : readings) {
            JsonObject r = e.getAsJsonObject();
            r.addProperty("sync_id", ++syncId);
            r.addProperty("sequence_no", syncId);
            setDefault(r, "status", "active");
            setDefault(r, "language", "");
            setDefault(r, "country", "");
            setDefault(r, "subcategory", "");
            setDefault(r, "is_notify", 0);
            setDefault(r, "bookmark", 0);
        }
        d.add("readings", readings);

        int testSyncId = 0;
        for (JsonElement e : arr(d, "tests")) {
            JsonObject t = e.getAsJsonObject();
            t.addProperty("sync_id", ++testSyncId);
            setDefault(t, "sequence_no", testSyncId);
            setDefault(t, "app_id", num(d.getAsJsonObject("institute"), "app_id"));
            setDefault(t, "test_status", 1);
            setDefault(t, "is_notify", 0);
            t.addProperty("total_question", String.valueOf(arr(t, "questions").size()));
            for (JsonElement q : arr(t, "questions")) {
                q.getAsJsonObject().addProperty("test_id", str(t, "test_hash"));
            }
        }

        JsonObject zone = d.getAsJsonObject("study_zone");
        JsonArray pdfs = arr(zone, "pdfs");
        JsonObject pt = zone.getAsJsonObject("pdf_template");
        if (pt != null) {
            for (int n = 1; n <= num(pt, "count"); n++) {
                JsonObject p = new JsonObject();
                p.addProperty("title", String.format(Locale.US, str(pt, "title"), n));
                p.addProperty("sub_title", String.format(Locale.US, str(pt, "sub_title"), n));
                p.addProperty("url", String.format(Locale.US, str(pt, "url"), n));
                pdfs.add(p);
            }
            zone.remove("pdf_template");
        }
        zone.add("pdfs", pdfs);
        JsonArray subjects = new JsonArray();
        for (JsonElement e : arr(zone, "video_subjects")) {
            JsonObject s = e.getAsJsonObject();
            JsonArray videos = arr(s, "videos");
            Random ids = new Random(str(s, "title").hashCode());
            for (int n = 1; n <= num(s, "count"); n++) {
                JsonObject v = new JsonObject();
                v.addProperty("title", String.format(Locale.US, str(s, "video_title"), n));
                v.addProperty("description", String.format(Locale.US, str(s, "desc"), n));
                v.addProperty("url", youtubeUrl(youtubeId(ids), n));
                videos.add(v);
            }
            JsonObject subject = new JsonObject();
            subject.addProperty("title", str(s, "title"));
            subject.add("content", videos);
            subjects.add(subject);
        }
        zone.remove("video_subjects");
        zone.add("videos", subjects);

        for (JsonElement e : arr(d, "posts")) {
            JsonObject p = e.getAsJsonObject();
            for (String k : new String[]{"comment_count", "upvote_count", "view_count", "spam_count",
                    "upvoteFlag", "is_notify", "is_user_post", "is_read"}) {
                setDefault(p, k, 0);
            }
            setDefault(p, "question_reward", "");
            setDefault(p, "correct_response", "");
            setDefault(p, "reserve_1", "");
        }
        countCommunityPosts(d);

        d.add("pins", new JsonObject());
        d.add("attempts", new JsonArray());
        d.add("feedback", new JsonArray());
        d.add("enquiries", new JsonArray());
        return d;
    }

    private static String youtubeId(Random r) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 11; i++) {
            sb.append(chars.charAt(r.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** The URL forms YouTube hands out, in turn. */
    private static String youtubeUrl(String id, int n) {
        switch (n % 3) {
            case 1:
                return "https://youtu.be/" + id;
            case 2:
                return "https://m.youtube.com/watch?v=" + id + "&feature=share";
            default:
                return "https://www.youtube.com/watch?v=" + id;
        }
    }

    private static void countCommunityPosts(JsonObject d) {
        for (JsonElement c : arr(d, "communities")) {
            JsonObject community = c.getAsJsonObject();
            int count = 0;
            for (JsonElement p : arr(d, "posts")) {
                if (str(p.getAsJsonObject(), "community_id").equals(str(community, "community_id"))
                        && str(p.getAsJsonObject(), "status").equals("publish")) {
                    count++;
                }
            }
            community.addProperty("post_count", count);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] parts = ex.getRequestURI().getPath().split("/");
            Map<String, String> form = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), form);
            if (verbose) {
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + form.keySet());
            }
            if (parts.length == 3 && parts[1].equals("images") && images.containsKey(parts[2])) {
                send(ex, 200, "image/jpeg", images.get(parts[2]));
                return;
            }
            if (parts.length == 3 && parts[1].equals("images") && isSeedImage("images/" + parts[2])) {
                send(ex, 200, "image/jpeg", placeholderImage(parts[2]));
                return;
            }
            JsonElement answer;
            if (parts.length == 0) {
                answer = index();
            } else if (parts.length == 3 && PREFIXES.contains(parts[1])) {
                synchronized (data) {
                    answer = call(parts[2], form);
                }
            } else {
                answer = null;
            }
            if (answer == null) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "not found: " + ex.getRequestURI().getPath());
                sendJson(ex, 404, error);
            } else {
                sendJson(ex, 200, answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e));
            sendJson(ex, 500, error);
        } finally {
            ex.close();
        }
    }

    private JsonElement call(String name, Map<String, String> f) {
        switch (name) {
            case "verify_reg_pin": return verifyRegPin(f);
            case "register_user": return registerUser(f);
            case "check_version": return checkVersion(f);
            case "reset_user_sync": return resetUserSync(f);
            case "get_career_comments": return getCareerComments(f);
            case "get_app_reading_by_country": return getAppReadingByCountry(f);
            case "get_list_data": return getListData(f);
            case "get_reading": return getReading(f);
            case "get_study_zone_data": return getStudyZoneData();
            case "get_institute_contact_info": return getInstituteContactInfo(f);
            case "delete_post": return deletePost(f);
            case "add_post": return addPost(f);
            case "submit_test_result": return submitTestResult(f);
            case "get_test_list": return getTestList(f);
            case "get_test_questions": return getTestQuestions(f);
            case "get_posts": return getPosts(f);
            case "submit_feedback": return submitFeedback(f);
            case "student_enquiry": return studentEnquiry(f);
            default: return null;
        }
    }

    private JsonElement index() {
        JsonObject o = new JsonObject();
        o.addProperty("server", "stand-in institute server");
        JsonArray paths = new JsonArray();
        for (String p : new String[]{"verify_reg_pin", "register_user", "check_version", "reset_user_sync",
                "get_career_comments", "get_app_reading_by_country", "get_list_data", "get_reading",
                "get_study_zone_data", "get_institute_contact_info", "delete_post", "add_post",
                "submit_test_result", "get_test_list", "get_test_questions", "get_posts",
                "submit_feedback", "student_enquiry"}) {
            paths.add(p);
        }
        o.add("paths", paths);
        o.add("prefixes", GSON.toJsonTree(PREFIXES));
        return o;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Login and registration

    private JsonElement verifyRegPin(Map<String, String> f) {
        String email = get(f, "email").trim().toLowerCase(Locale.US);
        if (!knownApp(f)) {
            return flagged(0, "Unknown app");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return flagged(0, "Invalid email");
        }
        int registered = findUser("user_email", email) != null ? 2 : 1;
        JsonObject pins = data.getAsJsonObject("pins");
        JsonObject o;
        if (toInt(get(f, "flag")) == 0) {
            // A new PIN for this email, replacing any earlier one; the app compares what the user
            // types with the PIN of this reply.
            String pin = String.valueOf(1000 + random.nextInt(9000));
            pins.addProperty(email, pin);
            o = flagged(registered, "A PIN has been sent to " + email);
            o.addProperty("pin", pin);
        } else if (pins.has(email) && pins.get(email).getAsString().equals(get(f, "pin").trim())) {
            o = flagged(registered, "PIN verified");
            o.addProperty("pin", pins.get(email).getAsString());
        } else {
            o = flagged(0, "Invalid PIN");
        }
        return o;
    }

    private JsonElement registerUser(Map<String, String> f) {
        JsonObject inst = institute();
        JsonObject o = new JsonObject();
        if (expired()) {
            o.addProperty("insert_status", "2");
            o.addProperty("message", str(inst, "app_expiry_description") + " (expired on "
                    + str(inst, "app_expiry_date") + ")");
            return o;
        }
        String email = get(f, "email").trim().toLowerCase(Locale.US);
        if (email.isEmpty() || !knownApp(f)) {
            o.addProperty("insert_status", "3");
            o.addProperty("message", email.isEmpty() ? "Email is required" : "Unknown app");
            return o;
        }
        JsonObject user = findUser("user_email", email);
        boolean isNew = user == null;
        if (isNew) {
            user = new JsonObject();
            user.addProperty("user_id", String.valueOf(nextId(arr(data, "users"), "user_id")));
            user.addProperty("user_email", email);
            user.addProperty("is_admin", false);
            user.addProperty("status", "active");
            arr(data, "users").add(user);
        }
        String[][] fields = {{"fname", "user_first_name"}, {"lname", "user_last_name"},
                {"mobile", "user_contact_no"}, {"qualification", "user_qual"}, {"city", "user_city_name"},
                {"state", "user_state_name"}, {"country", "user_country_name"}, {"source", "source"},
                {"user_address", "user_address"}, {"image_url", "user_image_path"}, {"role", "role"},
                {"stream", "stream"}};
        for (String[] field : fields) {
            String value = get(f, field[0]).trim();
            // A known user keeps stored values the app sends empty.
            if (isNew || !value.isEmpty()) {
                user.addProperty(field[1], value);
            }
        }
        user.addProperty("app_version", toInt(get(f, "app_version")));
        for (String key : new String[]{"user_id", "user_first_name", "user_last_name", "user_email",
                "user_contact_no", "user_address", "zip_code", "user_qual", "user_city_name", "user_state_name",
                "user_country_name", "role", "user_image_path", "org_name", "job_title", "stream",
                "prev_exam_percentage", "user_location"}) {
            o.addProperty(key, str(user, key));
        }
        o.addProperty("insert_status", isNew ? "1" : "0");
        o.addProperty("percentage", profilePercentage(user));
        o.addProperty("message", isNew ? "Registered" : "Welcome back");
        return o;
    }

    /** Share of the ten profile fields that are filled, 0 to 100. */
    private static int profilePercentage(JsonObject user) {
        String[] keys = {"user_first_name", "user_last_name", "user_email", "user_contact_no", "user_qual",
                "user_city_name", "user_state_name", "user_country_name", "role", "stream"};
        int filled = 0;
        for (String key : keys) {
            if (!str(user, key).trim().isEmpty()) {
                filled++;
            }
        }
        return Math.round(filled * 100f / keys.length);
    }

    private JsonElement checkVersion(Map<String, String> f) {
        JsonObject inst = institute();
        JsonObject user = findUser("user_id", get(f, "user_id"));
        int version = toInt(get(f, "app_version"));
        JsonObject o = new JsonObject();
        o.add("exams", arr(data, "exams").deepCopy());
        o.add("home_elements", arr(data, "home_elements").deepCopy());
        o.add("menu_elements", arr(data, "menu_elements").deepCopy());
        o.addProperty("account_status", user == null ? "unregistered" : expired() ? "expired" : str(user, "status"));
        o.addProperty("user_inst_name", str(inst, "name"));
        o.addProperty("allow_access", str(inst, "allow_access"));
        o.addProperty("is_admin", user != null && bool(user, "is_admin"));
        o.addProperty("app_update", version < num(inst, "latest_version"));
        o.addProperty("force_update", version < num(inst, "min_version") ? 1 : 0);
        o.addProperty("app_expiry_date", str(inst, "app_expiry_date"));
        o.addProperty("app_expiry_title", str(inst, "app_expiry_title"));
        o.addProperty("app_expiry_description", str(inst, "app_expiry_description"));
        return o;
    }

    private JsonElement resetUserSync(Map<String, String> f) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", knownApp(f) && findUser("user_id", get(f, "user_id")) != null ? 1 : 0);
        return o;
    }

    // ---------------------------------------------------------------------------------------------
    // Readings

    private JsonElement getCareerComments(Map<String, String> f) {
        long last = toLong(get(f, "last_comment_id"));
        long app = toLong(get(f, "app_id"));
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement e : arr(data, "career_comments")) {
            JsonObject c = e.getAsJsonObject();
            if (toLong(str(c, "comment_id")) > last && num(c, "app_id") == app) {
                comments.add(c);
            }
        }
        comments.sort(Comparator.comparingLong(c -> toLong(str(c, "comment_id"))));
        JsonObject o = new JsonObject();
        o.add("career_comment_list", GSON.toJsonTree(comments));
        o.add("career_institute_list", arr(data, "career_institutes").deepCopy());
        return o;
    }

    /**
     * Readings for the language (equal, ignoring case) and country (equal, or none on the reading)
     * whose sync id is above the one sent. The career-option categories come in full every time,
     * because the app replaces those three categories as a whole whenever it stores a reply.
     */
    private JsonElement getAppReadingByCountry(Map<String, String> f) {
        long after = toLong(get(f, "max_reading_sync_id"));
        String language = get(f, "language").trim();
        String country = get(f, "country").trim();
        long max = after;
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(data, "readings")) {
            JsonObject r = e.getAsJsonObject();
            boolean languageOk = !str(r, "language").isEmpty() && str(r, "language").equalsIgnoreCase(language);
            boolean countryOk = str(r, "country").isEmpty() || str(r, "country").equalsIgnoreCase(country);
            boolean fresh = num(r, "sync_id") > after || CAREER_CATEGORIES.contains(str(r, "category"));
            if (languageOk && countryOk && fresh) {
                list.add(r.deepCopy());
                max = Math.max(max, num(r, "sync_id"));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("flag", list.size() > 0 ? "1" : "0");
        o.add("app_reading_list", list);
        o.addProperty("max_reading_sync_id", String.valueOf(max));
        return o;
    }

    /** Active readings of a category (and subcategory, type when sent), newest first, 50 from the offset. */
    private JsonElement getListData(Map<String, String> f) {
        String category = get(f, "category").trim();
        String subcategory = get(f, "subcategory").trim();
        String type = get(f, "type").trim();
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement e : arr(data, "readings")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "category").equalsIgnoreCase(category)
                    && (subcategory.isEmpty() || str(r, "subcategory").equals(subcategory))
                    && (type.isEmpty() || str(r, "type").equals(type))
                    && str(r, "status").equals("active")) {
                matches.add(r);
            }
        }
        matches.sort(Comparator.comparing((JsonObject r) -> str(r, "add_date")).reversed()
                .thenComparingInt(r -> num(r, "sync_id")));
        int offset = Math.max(0, toInt(get(f, "limit")));
        List<JsonObject> page = offset < matches.size()
                ? matches.subList(offset, Math.min(offset + PAGE_SIZE, matches.size()))
                : new ArrayList<JsonObject>();
        JsonObject o = new JsonObject();
        o.addProperty("flag", page.isEmpty() ? "0" : "1");
        o.add("app_reading_list", GSON.toJsonTree(page));
        return o;
    }

    private JsonElement getReading(Map<String, String> f) {
        JsonArray list = new JsonArray();
        JsonObject r = find(arr(data, "readings"), "post_hash", get(f, "post_hash").trim());
        if (r != null && str(r, "status").equals("active")) {
            list.add(r.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.addProperty("flag", list.size() > 0 ? "1" : "0");
        o.add("app_reading_list", list);
        return o;
    }

    private JsonElement getStudyZoneData() {
        JsonObject zone = data.getAsJsonObject("study_zone");
        JsonObject o = new JsonObject();
        o.addProperty("flag", arr(zone, "pdfs").size() + arr(zone, "videos").size() > 0 ? "1" : "0");
        o.add("pdf_list", arr(zone, "pdfs").deepCopy());
        o.add("video_list", arr(zone, "videos").deepCopy());
        return o;
    }

    private JsonElement getInstituteContactInfo(Map<String, String> f) {
        JsonObject inst = institute();
        if (!get(f, "institute_id").trim().equals(str(inst, "institute_id"))) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("flag", 1);
        for (String key : new String[]{"email", "contact_no", "name", "about"}) {
            o.addProperty(key, str(inst, key));
        }
        return o;
    }

    // ---------------------------------------------------------------------------------------------
    // Discussion posts

    private JsonElement getPosts(Map<String, String> f) {
        long after = toLong(get(f, "max_post_id"));
        JsonObject user = findUser("user_id", get(f, "user_id"));
        boolean admin = user != null && bool(user, "is_admin");
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : arr(data, "posts")) {
            JsonObject p = e.getAsJsonObject();
            String status = str(p, "status");
            // Posts awaiting review reach admins only; ignored posts reach no one.
            if (num(p, "post_id") > after && (status.equals("publish") || (admin && status.equals("review")))) {
                p = p.deepCopy();
                // Seeded pictures are named relative to this server.
                if (str(p, "post_image").startsWith("images/")) {
                    p.addProperty("post_image", baseUrl() + str(p, "post_image"));
                }
                posts.add(p);
            }
        }
        posts.sort(Comparator.comparingInt(p -> num(p, "post_id")));
        JsonObject o = new JsonObject();
        o.addProperty("flag", posts.isEmpty() && arr(data, "communities").size() == 0 ? "0" : "1");
        o.add("post_list", GSON.toJsonTree(posts));
        o.add("community_list", arr(data, "communities").deepCopy());
        return o;
    }

    private boolean isSeedImage(String path) {
        for (JsonElement e : arr(data, "posts")) {
            if (str(e.getAsJsonObject(), "post_image").equals(path)) {
                return true;
            }
        }
        return false;
    }

    /** The seeded pictures stand for the institute's photos: one solid colour each, from the name. */
    private static byte[] placeholderImage(String name) throws IOException {
        BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x404040 | (name.hashCode() & 0xBFBFBF)));
        g.fillRect(0, 0, 320, 200);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private JsonElement deletePost(Map<String, String> f) {
        JsonObject o = new JsonObject();
        JsonObject post = find(arr(data, "posts"), "post_id", get(f, "post_id").trim());
        if (isAdmin(get(f, "user_id")) && post != null) {
            arr(data, "posts").remove(post);
            countCommunityPosts(data);
            o.addProperty("flag", 1);
        } else {
            o.addProperty("flag", 0);
        }
        return o;
    }

    /**
     * An admin's new post (the id is unknown), or the review of a stored post: the app lets only
     * admins review and then sends the post's own author as user_id, with edit_flag "1". Anything
     * else gets flag 0.
     */
    private JsonElement addPost(Map<String, String> f) {
        JsonArray posts = arr(data, "posts");
        JsonObject post = find(posts, "post_id", get(f, "post_id").trim());
        boolean review = post != null && get(f, "edit_flag").equals("1")
                && str(post, "user_id").equals(get(f, "user_id"));
        if (!review && !isAdmin(get(f, "user_id"))) {
            return flagged(0, "Only an admin can change posts");
        }
        String status = get(f, "post_status");
        if (!status.equals("publish") && !status.equals("ignore")) {
            return flagged(0, "Unknown post status");
        }
        if (post == null) {
            post = new JsonObject();
            post.addProperty("post_id", nextId(posts, "post_id"));
            post.addProperty("user_id", get(f, "user_id"));
            post.addProperty("fname", get(f, "fname"));
            post.addProperty("lname", get(f, "lname"));
            post.addProperty("user_image", get(f, "user_image"));
            post.addProperty("job_title", get(f, "job_title"));
            post.addProperty("user_org_name", get(f, "org_name"));
            post.addProperty("city_name", get(f, "city_name"));
            post.addProperty("post_type", get(f, "post_type").isEmpty() ? "text" : get(f, "post_type"));
            post.addProperty("post_date", LocalDateTime.now().format(DATE_TIME));
            post.addProperty("app_id", String.valueOf(num(institute(), "app_id")));
            for (String k : new String[]{"comment_count", "upvote_count", "view_count", "spam_count",
                    "upvoteFlag", "is_user_post", "is_read"}) {
                post.addProperty(k, 0);
            }
            posts.add(post);
        }
        post.addProperty("post_title", get(f, "title"));
        post.addProperty("post_description", get(f, "description"));
        post.addProperty("tag", get(f, "tag"));
        post.addProperty("community_id", get(f, "community_id"));
        post.addProperty("group_hash_tag", get(f, "community_hashtag"));
        post.addProperty("video_url", get(f, "video_url"));
        post.addProperty("status", status);
        post.addProperty("is_notify", get(f, "notify_all").equals("1") ? 1 : 0);
        String image = get(f, "image").trim();
        if (image.isEmpty()) {
            post.addProperty("post_image", "");
        } else {
            String name = "post_" + num(post, "post_id") + ".jpg";
            try {
                images.put(name, Base64.getMimeDecoder().decode(image));
            } catch (IllegalArgumentException e) {
                return flagged(0, "The image is not Base64");
            }
            post.addProperty("post_image", baseUrl() + "images/" + name);
        }
        countCommunityPosts(data);
        JsonObject o = post.deepCopy();
        o.addProperty("flag", 1);
        return o;
    }

    // ---------------------------------------------------------------------------------------------
    // Tests

    private JsonElement getTestList(Map<String, String> f) {
        long after = toLong(get(f, "max_test_sync_id"));
        long app = toLong(get(f, "app_id"));
        String userId = get(f, "user_id");
        long max = after;
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(data, "tests")) {
            JsonObject t = e.getAsJsonObject();
            if (num(t, "sync_id") <= after || num(t, "app_id") != app) {
                continue;
            }
            JsonObject item = t.deepCopy();
            item.remove("questions");
            JsonObject attempt = findAttempt(userId, str(t, "test_hash"));
            item.addProperty("is_attempted", attempt != null ? 1 : 0);
            item.addProperty("mark_obtain", attempt != null ? attempt.get("mark_obtain").getAsDouble() : 0);
            item.addProperty("percentage", attempt != null ? attempt.get("percentage").getAsDouble() : 0);
            list.add(item);
            max = Math.max(max, num(t, "sync_id"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("flag", list.size() > 0 ? "1" : "0");
        o.add("test_list", list);
        o.addProperty("max_test_sync_id", max);
        return o;
    }

    /** The test's questions without their answers; those come back with the result. */
    private JsonElement getTestQuestions(Map<String, String> f) {
        JsonObject test = find(arr(data, "tests"), "test_hash", get(f, "test_hash").trim());
        JsonArray questions = new JsonArray();
        if (test != null) {
            for (JsonElement e : arr(test, "questions")) {
                JsonObject q = e.getAsJsonObject().deepCopy();
                q.remove("correct_opt");
                q.remove("ques_expl");
                questions.add(q);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("flag", questions.size() > 0 ? "1" : "0");
        o.add("question_list", questions);
        return o;
    }

    /**
     * Scores "quesId#choice|quesId#choice|..." (choice 1-5 is the option number, 0 unanswered)
     * against the correct options: each correct answer gains the positive mark, each wrong one
     * loses the negative mark. When the app sends no positive mark, the test's own marks apply.
     */
    private JsonElement submitTestResult(Map<String, String> f) {
        String userId = get(f, "user_id");
        JsonObject test = find(arr(data, "tests"), "test_hash", get(f, "test_hash").trim());
        JsonObject o = new JsonObject();
        if (test == null) {
            o.addProperty("flag", "unknown test");
            return o;
        }
        if (findAttempt(userId, str(test, "test_hash")) != null) {
            o.addProperty("flag", "already attempt");
            return o;
        }
        Map<String, String> responses = new HashMap<>();
        for (String pair : get(f, "answers").split("\\|")) {
            String[] kv = pair.split("#");
            if (kv.length == 2) {
                responses.put(kv[0].trim(), kv[1].trim());
            }
        }
        double positive = toDouble(get(f, "positive_mark"));
        double negative = toDouble(get(f, "negative_mark"));
        if (positive <= 0) {
            positive = test.get("positive_mark").getAsDouble();
            negative = test.get("negative_mark").getAsDouble();
        }
        int correct = 0;
        int incorrect = 0;
        JsonArray questions = new JsonArray();
        for (JsonElement e : arr(test, "questions")) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            String response = responses.containsKey(str(q, "ques_id")) ? responses.get(str(q, "ques_id")) : "0";
            String status;
            if (response.isEmpty() || response.equals("0")) {
                response = "0";
                status = "unattempted";
            } else if (response.equals(str(q, "correct_opt"))) {
                correct++;
                status = "correct";
            } else {
                incorrect++;
                status = "incorrect";
            }
            q.addProperty("user_response", response);
            q.addProperty("ques_status", status);
            questions.add(q);
        }
        double marks = correct * positive - incorrect * negative;
        double total = questions.size() * positive;
        double percentage = total > 0 ? marks * 100 / total : 0;
        String percentageText = String.format(Locale.US, "%.2f", percentage);

        JsonObject attempt = new JsonObject();
        attempt.addProperty("user_id", userId);
        attempt.addProperty("test_hash", str(test, "test_hash"));
        attempt.addProperty("mark_obtain", marks);
        attempt.addProperty("percentage", Double.parseDouble(percentageText));
        attempt.addProperty("answers", get(f, "answers"));
        attempt.addProperty("date", LocalDateTime.now().format(DATE_TIME));
        arr(data, "attempts").add(attempt);

        o.addProperty("flag", "1");
        o.addProperty("percentage", percentageText);
        o.addProperty("mark_obtain", marks);
        o.addProperty("total_correct", correct);
        o.addProperty("total_incorrect", incorrect);
        o.addProperty("total_question", questions.size());
        o.add("question_list", questions);
        return o;
    }

    private JsonObject findAttempt(String userId, String testHash) {
        for (JsonElement e : arr(data, "attempts")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "user_id").equals(userId) && str(a, "test_hash").equals(testHash)) {
                return a;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Feedback and enquiries

    private JsonElement submitFeedback(Map<String, String> f) {
        if (get(f, "query").trim().isEmpty() || !knownApp(f)) {
            return flagged(0, "Nothing to send");
        }
        JsonObject item = new JsonObject();
        item.addProperty("user_id", get(f, "user_id"));
        item.addProperty("query", get(f, "query"));
        item.addProperty("date", LocalDateTime.now().format(DATE_TIME));
        arr(data, "feedback").add(item);
        return flagged(1, "Thank you for your feedback");
    }

    private JsonElement studentEnquiry(Map<String, String> f) {
        JsonObject o = new JsonObject();
        if (get(f, "name").trim().isEmpty() || get(f, "email").trim().isEmpty()
                || get(f, "query").trim().isEmpty() || !knownApp(f)) {
            o.addProperty("flag", "0");
            o.addProperty("message", "Name, email and query are required");
            return o;
        }
        JsonObject item = new JsonObject();
        for (String key : new String[]{"name", "email", "mobile", "query"}) {
            item.addProperty(key, get(f, key).trim());
        }
        item.addProperty("date", LocalDateTime.now().format(DATE_TIME));
        arr(data, "enquiries").add(item);
        o.addProperty("flag", "1");
        o.addProperty("message", "Your request has been sent to the institute");
        return o;
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    private JsonObject institute() {
        return data.getAsJsonObject("institute");
    }

    private boolean expired() {
        String date = str(institute(), "app_expiry_date");
        return !date.isEmpty() && LocalDate.parse(date.substring(0, 10)).isBefore(LocalDate.now());
    }

    /** An app_id that is sent must be the institute's app. */
    private boolean knownApp(Map<String, String> f) {
        return !f.containsKey("app_id") || toLong(f.get("app_id")) == num(institute(), "app_id");
    }

    private boolean isAdmin(String userId) {
        JsonObject user = findUser("user_id", userId);
        return user != null && bool(user, "is_admin");
    }

    private JsonObject findUser(String key, String value) {
        for (JsonElement e : arr(data, "users")) {
            JsonObject u = e.getAsJsonObject();
            if (!value.isEmpty() && str(u, key).equalsIgnoreCase(value.trim())) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int nextId(JsonArray items, String key) {
        int max = 0;
        for (JsonElement e : items) {
            max = Math.max(max, toInt(str(e.getAsJsonObject(), key)));
        }
        return max + 1;
    }

    private static JsonObject flagged(int flag, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", flag);
        o.addProperty("message", message);
        return o;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key) {
        return toInt(str(o, key));
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    private static void setDefault(JsonObject o, String key, Object value) {
        if (!o.has(key)) {
            o.add(key, GSON.toJsonTree(value));
        }
    }

    private static String get(Map<String, String> f, String key) {
        String value = f.get(key);
        return value == null ? "" : value;
    }

    private static int toInt(String s) {
        return (int) toLong(s);
    }

    private static long toLong(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
