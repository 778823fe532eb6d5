/*
 * Answers GET requests from files in a data folder: /traffic paths are checked against the token
 * and then mapped to building, floor and icon files, while /images paths serve the icon images
 * with no token; icon descriptions are built from the file names, with the same URL given as both
 * original and thumb.
 */
package mapapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the map API server, which is outside this project. It serves the seven GET
 * endpoints that com.galrivo.android.map.download calls, on 127.0.0.1, from a data folder:
 * <pre>
 *   buildings/&lt;building_uuid&gt;.json             a building (name, maps, outline, ...)
 *   maps/&lt;building_uuid&gt;/&lt;map_uuid&gt;.json       a floor (building, osm, osm_paths, paths)
 *   logotypes/&lt;token&gt;.png, poi_icons/&lt;token&gt;.png   icon images
 * </pre>
 * Every /traffic request must carry the token in the x-traffic-token header (else 401); what the
 * folder doesn't hold is 404. Icons are described with a "thumb" URL under /images/, served
 * without the token, as the library fetches them with a plain GET.
 * <p>
 * Command: java -cp target/test-classes mapapi.MapApiServer PORT DATA_FOLDER TOKEN
 */
public class MapApiServer {

    private static final String[] ICON_KINDS = {"logotypes", "poi_icons"};

    private final HttpServer mServer;
    private final File mData;
    private final String mToken;

    public MapApiServer(int port, File data, String token) throws IOException {
        mData = data;
        mToken = token;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /**
     * @return the base URL, e.g. http://127.0.0.1:8080
     */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        List<String> path = new ArrayList<>(Arrays.asList(exchange.getRequestURI().getPath().substring(1).split("/")));
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "GET only");
        } else if (path.size() == 3 && path.get(0).equals("images") && Arrays.asList(ICON_KINDS).contains(path.get(1))) {
            sendFile(exchange, new File(mData, path.get(1) + "/" + path.get(2)), "image/png");
        } else if (path.get(0).equals("traffic")) {
            if (!mToken.equals(exchange.getRequestHeaders().getFirst("x-traffic-token"))) {
                send(exchange, 401, "application/json", "{\"message\":\"invalid token\"}");
                return;
            }
            path.remove(0);
            handleApi(exchange, path);
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private void handleApi(HttpExchange exchange, List<String> path) throws IOException {
        String resource = path.get(0);
        if (resource.equals("buildings") && path.size() == 1) {
            List<String> buildings = new ArrayList<>();
            for (File building : listFiles(new File(mData, "buildings"), ".json")) {
                buildings.add(read(building));
            }
            send(exchange, 200, "application/json", "[" + String.join(",", buildings) + "]");
        } else if (resource.equals("buildings") && path.size() == 2) {
            sendFile(exchange, new File(mData, "buildings/" + path.get(1) + ".json"), "application/json");
        } else if (resource.equals("buildings") && path.size() == 4 && path.get(2).equals("maps")) {
            sendFile(exchange, new File(mData, "maps/" + path.get(1) + "/" + path.get(3) + ".json"), "application/json");
        } else if (Arrays.asList(ICON_KINDS).contains(resource) && path.size() == 1) {
            List<String> icons = new ArrayList<>();
            for (File icon : listFiles(new File(mData, resource), ".png")) {
                icons.add(iconJson(resource, icon.getName().replace(".png", "")));
            }
            send(exchange, 200, "application/json", "[" + String.join(",", icons) + "]");
        } else if (Arrays.asList(ICON_KINDS).contains(resource) && path.size() == 2
                && new File(mData, resource + "/" + path.get(1) + ".png").isFile()) {
            send(exchange, 200, "application/json", iconJson(resource, path.get(1)));
        } else {
            send(exchange, 404, "application/json", "{\"message\":\"not found\"}");
        }
    }

    private String iconJson(String kind, String token) {
        String url = getUrl() + "/images/" + kind + "/" + token + ".png";
        return "{\"token\":\"" + token + "\",\"name\":\"" + token + "\",\"original\":\"" + url + "\",\"thumb\":\"" + url + "\"}";
    }

    private static List<File> listFiles(File folder, String suffix) {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(suffix));
        List<File> list = new ArrayList<>(files == null ? new ArrayList<>() : Arrays.asList(files));
        list.sort(null);
        return list;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void sendFile(HttpExchange exchange, File file, String type) throws IOException {
        if (file.isFile()) {
            send(exchange, 200, type, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: MapApiServer PORT DATA_FOLDER TOKEN");
            System.exit(2);
        }
        MapApiServer server = new MapApiServer(Integer.parseInt(args[0]), new File(args[1]), args[2]);
        System.out.println("Map API stand-in at " + server.getUrl() + " serving " + args[1]);
    }
}
