/*
 * Serves push-registration, discount and attachment requests from a data folder, and keeps
 * registrations and added or deleted attachments only in memory, so they last only while the
 * process runs; getRegistrations and getAttachments hand a test copies of the collections holding
 * that state.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (ApiClient), which is outside this project. It knows the fairs
 * in its data folder (fairs/&lt;fairEventId&gt;.json, holding "discounts") and, on 127.0.0.1:
 * <ul>
 * <li>POST /fair_notifications/{fairEventId}/{lang}/ records or drops a push registration
 * (GcmRegistrationParams: registration_id, subscribe);</li>
 * <li>GET /2.0/fairs/{fairEventId}/discounts/{lang}/?start_id=&amp;limit= answers the fair's
 * discounts from start_id on.</li>
 * </ul>
 * It also knows the check-ins in checkins/&lt;checkin_id&gt;.json (their visitor's "token" and the ids
 * of the "attachments" they hold) and, with that token in ?token=:
 * <ul>
 * <li>POST /2.2/checkins/{checkin_id}/attachments/ (multipart: kind, text_content,
 * contact_content) stores an attachment and answers {"id": its id};</li>
 * <li>POST /2.2/checkins/{checkin_id}/attachments/{attachment_id}/delete/ deletes one.</li>
 * </ul>
 * A wrong token is 403; a fair, check-in or attachment it doesn't know is 404. Command (README): java -cp target/test-classes:CLASSPATH
 * backend.BackendServer PORT DATA_FOLDER
 */
public class BackendServer {

    private static final Pattern PUSH = Pattern.compile("/fair_notifications/(\\d+)/[^/]+/");
    private static final Pattern DISCOUNTS = Pattern.compile("/2\\.0/fairs/(\\d+)/discounts/[^/]+/");
    private static final Pattern ATTACH = Pattern.compile("/2\\.2/checkins/(\\d+)/attachments/");
    private static final Pattern DETACH = Pattern.compile("/2\\.2/checkins/(\\d+)/attachments/(\\d+)/delete/");

    private final HttpServer mServer;
    private final File mData;
    private final Map<Long, Set<String>> mRegistrations = new HashMap<>();
    private final Map<Long, Map<Long, JsonObject>> mAttachments = new HashMap<>();
    private long mLastAttachmentId = 1000;

    public BackendServer(int port, File data) throws IOException {
        mData = data;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * @return the registration ids subscribed to the fair's messages
     */
    public synchronized Set<String> getRegistrations(long fairEventId) {
        return new LinkedHashSet<>(mRegistrations.getOrDefault(fairEventId, new LinkedHashSet<>()));
    }

    /**
     * @return the check-in's attachments by id: kind, text_content, contact_content
     */
    public synchronized Map<Long, JsonObject> getAttachments(long checkinId) throws IOException {
        return new HashMap<>(attachments(checkinId));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher attach = ATTACH.matcher(path);
        Matcher detach = DETACH.matcher(path);
        if ((attach.matches() || detach.matches()) && exchange.getRequestMethod().equals("POST")) {
            handleAttachment(exchange, attach.matches() ? attach : detach);
            return;
        }
        Matcher push = PUSH.matcher(path);
        Matcher discounts = DISCOUNTS.matcher(path);
        if (push.matches() && exchange.getRequestMethod().equals("POST") && fair(push.group(1)) != null) {
            JsonObject body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            register(Long.parseLong(push.group(1)), body.get("registration_id").getAsString(), body.get("subscribe").getAsBoolean());
            send(exchange, 200, "{}");
        } else if (discounts.matches() && exchange.getRequestMethod().equals("GET") && fair(discounts.group(1)) != null) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            int start = Integer.parseInt(query.getOrDefault("start_id", "0"));
            int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
            JsonArray all = fair(discounts.group(1)).getAsJsonArray("discounts");
            JsonArray page = new JsonArray();
            for (int i = start; i < all.size() && i < start + limit; i++) {
                page.add(all.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.add("discounts", page);
            send(exchange, 200, answer.toString());
        } else {
            send(exchange, 404, "{\"detail\":\"not found\"}");
        }
    }

    private synchronized void handleAttachment(HttpExchange exchange, Matcher path) throws IOException {
        long checkinId = Long.parseLong(path.group(1));
        File file = new File(mData, "checkins/" + checkinId + ".json");
        if (!file.isFile()) {
            send(exchange, 404, "{\"detail\":\"no such check-in\"}");
            return;
        }
        String token = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().get("token").getAsString();
        if (!token.equals(query(exchange.getRequestURI().getRawQuery()).get("token"))) {
            send(exchange, 403, "{\"detail\":\"wrong token\"}");
        } else if (path.groupCount() == 1) {
            JsonObject attachment = new JsonObject();
            for (Map.Entry<String, String> part : multipart(exchange).entrySet()) {
                attachment.addProperty(part.getKey(), part.getValue());
            }
            attachments(checkinId).put(++mLastAttachmentId, attachment);
            send(exchange, 200, "{\"id\":" + mLastAttachmentId + "}");
        } else if (attachments(checkinId).remove(Long.parseLong(path.group(2))) != null) {
            send(exchange, 200, "{}");
        } else {
            send(exchange, 404, "{\"detail\":\"no such attachment\"}");
        }
    }

    private Map<Long, JsonObject> attachments(long checkinId) throws IOException {
        if (!mAttachments.containsKey(checkinId)) {
            Map<Long, JsonObject> held = new HashMap<>();
            File file = new File(mData, "checkins/" + checkinId + ".json");
            if (file.isFile()) {
                JsonObject checkin = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (JsonElement id : checkin.getAsJsonArray("attachments")) {
                    held.put(id.getAsLong(), new JsonObject());
                }
            }
            mAttachments.put(checkinId, held);
        }
        return mAttachments.get(checkinId);
    }

    /**
     * The text parts of a multipart/form-data body, by name.
     */
    private static Map<String, String> multipart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(readAll(exchange), StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new HashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headersEnd >= 0 && name.find() && name.start() < headersEnd) {
                String value = part.substring(headersEnd + 4);
                value = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
                parts.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return parts;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = exchange.getRequestBody().read(buffer)) > 0; ) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }

    private synchronized void register(long fairEventId, String registrationId, boolean subscribe) {
        Set<String> ids = mRegistrations.computeIfAbsent(fairEventId, id -> new LinkedHashSet<>());
        if (subscribe) {
            ids.add(registrationId);
        } else {
            ids.remove(registrationId);
        }
    }

    private JsonObject fair(String fairEventId) throws IOException {
        File file = new File(mData, "fairs/" + fairEventId + ".json");
        return file.isFile() ? new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject() : null;
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: BackendServer PORT DATA_FOLDER");
            System.exit(2);
        }
        BackendServer server = new BackendServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Backend stand-in at " + server.getUrl() + " serving " + args[1]);
    }
}
