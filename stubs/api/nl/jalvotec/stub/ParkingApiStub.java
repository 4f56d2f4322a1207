package nl.jalvotec.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the parking API that the app calls, which cannot be had here (see README.md). It
 * serves the airports, the providers of an airport with their fee worked out for the asked
 * nights, the content pages and the placeholder images from parking-api.json beside it, and keeps
 * the reviews and reservations that are posted to it. It listens on 127.0.0.1 port 443 over TLS
 * with the key pair that the build makes for it, which is also the test JVM's trust store; the
 * test JVM's hosts file maps only the API's host there.
 */
public class ParkingApiStub {

    public static final String API_PATH = "/wp-json.php/vpapi/v1/";
    private static final String[] RESERVATION_FIELDS = {"aanbieder", "gebruikersnaam", "email",
            "telefoonnummer", "auto", "autoKleur", "kenteken", "vluchtnummer", "totaleKosten", "van", "tot"};

    private static ParkingApiStub running;

    private final HttpsServer server;
    private final List<JsonObject> reservations = new ArrayList<JsonObject>();
    private JsonObject data;
    private int nextReviewId;

    /**
     * Starts the stand-in once per JVM, and gives it its data file's content afresh.
     */
    public static synchronized ParkingApiStub start() throws IOException {
        if (running == null) {
            running = new ParkingApiStub();
        }
        running.reset();
        return running;
    }

    private ParkingApiStub() throws IOException {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::handle);
        server.start();
    }

    /** TLS with the key pair in the trust store that the test JVM is given. */
    private static SSLContext tls() throws IOException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public synchronized void reset() {
        data = JsonParser.parseReader(new InputStreamReader(resource("parking-api.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        reservations.clear();
        nextReviewId = 1000;
    }

    /** What it serves, to change for a test until the next reset. */
    public synchronized JsonObject data() {
        return data;
    }

    /** The reservations posted and accepted so far. */
    public synchronized List<JsonObject> reservations() {
        return new ArrayList<JsonObject>(reservations);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        try {
            if (path.startsWith("/img/")) {
                InputStream image = resource(path.substring(1));
                if (image == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "image/png", readAll(image));
                }
                return;
            }
            String call = path.startsWith(API_PATH) ? path.substring(API_PATH.length()) : "";
            JsonElement answer;
            if (method.equals("GET") && call.equals("luchthavens")) {
                answer = data.get("luchthavens");
            } else if (method.equals("GET") && data.getAsJsonObject("pagina").has(call)) {
                answer = data.getAsJsonObject("pagina").get(call);
            } else if (method.equals("POST") && call.equals("parkeeraanbieders")) {
                answer = providers(body(exchange));
            } else if (method.equals("POST") && call.equals("reviews")) {
                answer = success(addReview(body(exchange)));
            } else if (method.equals("POST") && call.equals("reserveringen")) {
                answer = success(addReservation(body(exchange)));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            // Malformed JSON or a value of the wrong kind
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The providers of the asked airport, each with its fee for the asked nights: day price times
     * nights, two decimals after a comma.
     */
    private JsonArray providers(JsonObject query) {
        long airportId = Long.parseLong(query.get("luchthavenId").getAsString());
        BigDecimal nights = new BigDecimal(query.get("aantalNachten").getAsString());
        JsonArray result = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("parkeeraanbieders")) {
            JsonObject provider = element.getAsJsonObject();
            if (provider.get("luchthaven").getAsLong() == airportId) {
                JsonObject answer = provider.deepCopy();
                BigDecimal dayPrice = new BigDecimal(answer.remove("dagprijs").getAsString().replace(',', '.'));
                answer.remove("luchthaven");
                answer.addProperty("tarief", dayPrice.multiply(nights).setScale(2).toPlainString().replace('.', ','));
                result.add(answer);
            }
        }
        return result;
    }

    /**
     * Stores a review with the provider it names, when it has a title, a text, a writer and a
     * rating from 1 to 5.
     */
    private boolean addReview(JsonObject posted) {
        JsonObject provider = provider(posted.get("aanbiederId"));
        int rating = posted.has("rating") ? Integer.parseInt(posted.get("rating").getAsString()) : 0;
        if (provider == null || blank(posted, "title") || blank(posted, "review") || blank(posted, "gebruiker")
                || rating < 1 || rating > 5) {
            return false;
        }
        JsonObject review = new JsonObject();
        review.addProperty("id", nextReviewId++);
        review.addProperty("title", posted.get("title").getAsString());
        review.addProperty("content", posted.get("review").getAsString());
        review.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        review.addProperty("aantal_sterren", Integer.toString(rating));
        review.addProperty("review_gever", posted.get("gebruiker").getAsString());
        provider.getAsJsonArray("reviews").add(review);
        return true;
    }

    /**
     * Stores a reservation for a known provider that has every required field filled in.
     */
    private boolean addReservation(JsonObject posted) {
        if (provider(posted.get("aanbiederId")) == null) {
            return false;
        }
        for (String field : RESERVATION_FIELDS) {
            if (blank(posted, field)) {
                return false;
            }
        }
        reservations.add(posted);
        return true;
    }

    private JsonObject provider(JsonElement id) {
        if (id != null && !id.isJsonNull()) {
            for (JsonElement element : data.getAsJsonArray("parkeeraanbieders")) {
                if (element.getAsJsonObject().get("id").getAsString().equals(id.getAsString())) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static boolean blank(JsonObject object, String key) {
        return !object.has(key) || object.get(key).isJsonNull() || object.get(key).getAsString().trim().isEmpty();
    }

    private static JsonObject success(boolean success) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        return answer;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        return JsonParser.parseString(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static InputStream resource(String name) {
        return ParkingApiStub.class.getResourceAsStream("/" + name);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
