/*
 * Stand-in for the app's PHP backend (the scripts ApiEndPoint names), which can't be had here.
 * A small working replacement: the JDK's HTTP server on 127.0.0.1 answers the form-encoded POSTs
 * under /KARTUKESEHATAN/ that the app's jobs send, with the JSON that ReadResponse reads. Its data
 * lives in memory, seeded at start from stubs/backend-data.json.
 *
 * Alone: java -cp <gson jar> stubs/BackendStub.java [port] [data file] [upload folder]
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves the app's backend scripts from memory: the constructor reads users, questions, options
 * and scorings from a JSON file and starts the JDK HTTP server on the loopback address, where one
 * context under BASE sends every request to handle. handle decodes the form body, picks the reply
 * with answer while holding the instance lock, and writes it as JSON, as plain text for the
 * upload, or as an empty 404 for an unknown script. New checks, answers and user edits stay only
 * in the public in-memory arrays, and baseUrl reports the port actually bound, so port 0 works.
 */
public class BackendStub {
    private static final String BASE = "/KARTUKESEHATAN/";
    private static final String[] VACCINES = {"vaccine1", "vaccine2", "vaccine3", "vaccine4", "vaccine5", "vaccine6"};

    public final JsonArray users, questions, options, scorings;
    public final JsonArray checks = new JsonArray();
    public final JsonArray answers = new JsonArray();
    public final Path uploadDir;
    private final HttpServer server;

    public BackendStub(int port, Path dataFile, Path uploadDir) throws IOException {
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        users = data.getAsJsonArray("users");
        questions = data.getAsJsonArray("questions");
        options = data.getAsJsonArray("options");
        scorings = data.getAsJsonArray("scorings");
        this.uploadDir = uploadDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE, this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = new BackendStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/backend-data.json"),
                Paths.get(args.length > 2 ? args[2] : "uploads"));
        System.out.println("Backend stand-in at " + stub.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String script = exchange.getRequestURI().getPath().substring(BASE.length());
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Object reply;
        synchronized (this) {
            reply = answer(script, form);
        }
        byte[] body = reply instanceof String ? ((String) reply).getBytes(StandardCharsets.UTF_8)
                : new Gson().toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof String ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (reply != null) out.write(body);
        }
    }

    /** The reply to one script: a JsonObject, a String for the upload, null for an unknown script. */
    private Object answer(String script, Map<String, String> form) throws IOException {
        JsonObject reply = new JsonObject();
        switch (script) {
            case "login_user.php": {
                JsonArray found = new JsonArray();
                JsonObject user = user(form.get("key"), form.get("password"), form.get("site"));
                if (user != null) {
                    JsonObject shown = user.deepCopy();
                    shown.remove("password");
                    found.add(shown);
                }
                reply.addProperty("status", found.size() > 0);
                reply.add("users", found);
                return reply;
            }
            case "get_user_kesehatan.php":
            case "get_user_check_kesehatan.php": {
                JsonArray found = checksOf(user(form.get("nik"), null, form.get("site")));
                reply.addProperty("status", found.size() > 0);
                reply.add(script.equals("get_user_kesehatan.php") ? "checkKesehatanUser" : "checkKesehatanAll", found);
                return reply;
            }
            case "read_questions.php":
                return list(reply, "questions", questions, "question_type", form.get("question_type"));
            case "read_options.php":
                return list(reply, "options", options, null, null);
            case "read_scoring.php":
                return list(reply, "scorings", scorings, "type", form.get("type"));
            case "create_check_kesehatan.php": {
                JsonObject user = user(form.get("name"), null, form.get("site"));
                reply.addProperty("status", user != null);
                if (user != null) {
                    JsonObject check = new JsonObject();
                    check.addProperty("check_id", String.valueOf(checks.size() + 1));
                    check.addProperty("nik_name", user.get("nik").getAsString());
                    check.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    check.addProperty("score", form.get("score"));
                    check.addProperty("shift", form.get("shift"));
                    check.addProperty("state", form.get("state"));
                    checks.add(check);
                    reply.addProperty("checkId", check.get("check_id").getAsString());
                }
                return reply;
            }
            case "create_answers.php": {
                JsonObject answer = new JsonObject();
                for (String field : new String[]{"question", "checkKesehatan", "name", "answer"}) {
                    answer.addProperty(field, form.get(field));
                }
                answers.add(answer);
                reply.addProperty("status", true);
                return reply;
            }
            case "update_state_user_vaccine.php": {
                JsonObject user = user(form.get("name"), form.get("password"), form.get("site"));
                if (user != null) {
                    user.addProperty("state", form.get("state"));
                    user.addProperty("last_check", form.get("date"));
                    for (String vaccine : VACCINES) {
                        if (form.containsKey(vaccine)) user.addProperty(vaccine, form.get(vaccine));
                    }
                }
                reply.addProperty("status", user != null);
                return reply;
            }
            case "update_profile_user.php": {
                JsonObject user = user(form.get("nik"), null, form.get("site"));
                if (user != null) {
                    user.addProperty("name", form.get("name"));
                    user.addProperty("hp", form.get("hp"));
                    user.addProperty("alamat", form.get("alamat"));
                    user.addProperty("tgl_lahir", form.get("tglLahir"));
                    user.addProperty("kecamatan", form.get("kecamatan"));
                    user.addProperty("family", form.get("family"));
                }
                reply.addProperty("status", user != null);
                return reply;
            }
            case "update_password_user.php": {
                JsonObject user = user(form.get("name"), form.get("password"), form.get("site"));
                if (user != null) user.addProperty("password", form.get("new_password"));
                reply.addProperty("status", user != null);
                return reply;
            }
            case "uploadRetrofit.php": {
                Files.createDirectories(uploadDir);
                Files.write(uploadDir.resolve(form.get("name").replaceAll("[^A-Za-z0-9 ._-]", "_") + ".webp"),
                        Base64.getMimeDecoder().decode(form.get("image")));
                return "Gambar berhasil diupload";
            }
            default:
                return null;
        }
    }

    /** The user of that site whose NIK or name is key, and whose password matches when one is given. */
    private JsonObject user(String key, String password, String site) {
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            boolean named = user.get("nik").getAsString().equals(key) || user.get("name").getAsString().equals(key);
            if (named && user.get("site").getAsString().equals(site)
                    && (password == null || user.get("password").getAsString().equals(password))) {
                return user;
            }
        }
        return null;
    }

    /** The user's checks, newest first. */
    private JsonArray checksOf(JsonObject user) {
        JsonArray found = new JsonArray();
        for (int i = checks.size() - 1; user != null && i >= 0; i--) {
            if (checks.get(i).getAsJsonObject().get("nik_name").equals(user.get("nik"))) found.add(checks.get(i));
        }
        return found;
    }

    private static JsonObject list(JsonObject reply, String name, JsonArray all, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement element : all) {
            if (field == null || element.getAsJsonObject().get(field).getAsString().equals(value)) found.add(element);
        }
        reply.addProperty("status", found.size() > 0);
        reply.add(name, found);
        return reply;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
