package twitterserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Twitter API server, which these machines cannot reach. It answers twitter4j's
 * two calls: the application-only token request (POST /oauth2/token, client credentials) and show
 * status (GET /1.1/statuses/show/ID.json with that bearer token), from the tweets in a folder, one
 * ID.json a tweet in the API's JSON; an unknown id gets the API's 404.
 * Start: java -cp target/classes twitterserver.TwitterServer FOLDER PORT, then point twitter4j at it
 * with the system properties it prints.
 */
public class TwitterServer {

    public static HttpServer start(final File tweets, int port) throws IOException {
        final String token = UUID.randomUUID().toString();
        final Pattern showStatus = Pattern.compile("/1\\.1/statuses/show/(\\d+)\\.json");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
                Matcher status = showStatus.matcher(exchange.getRequestURI().getPath());
                // No HTTP method is checked here, so even a GET is issued a token, whereas
                // Twitter's token endpoint takes only POST.
                if (exchange.getRequestURI().getPath().equals("/oauth2/token")) {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    // Any Basic credentials pass here, whereas Twitter issues a token only for a
                    // registered app's key and secret.
                    if (authorization.startsWith("Basic ") && body.contains("grant_type=client_credentials")) {
                        send(exchange, 200, "{\"token_type\":\"bearer\",\"access_token\":\"" + token + "\"}");
                    } else {
                        send(exchange, 403, error(99, "Unable to verify your credentials"));
                    }
                } else if (!status.matches()) {
                    send(exchange, 404, error(34, "Sorry, that page does not exist."));
                } else if (!authorization.equals("Bearer " + token)) {
                    send(exchange, 401, error(89, "Invalid or expired token."));
                } else if (new File(tweets, status.group(1) + ".json").isFile()) {
                    // The file is sent as it is and the query is ignored, so parameters Twitter
                    // honours, such as trim_user or tweet_mode, change nothing.
                    send(exchange, 200, new String(Files.readAllBytes(new File(tweets, status.group(1) + ".json").toPath()), StandardCharsets.UTF_8));
                } else {
                    send(exchange, 404, error(144, "No status found with that ID."));
                }
            }
        });
        server.start();
        return server;
    }

    private static String error(int code, String message) {
        return "{\"errors\":[{\"code\":" + code + ",\"message\":\"" + message + "\"}]}";
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.out.println("-Dtwitter4j.restBaseURL=" + base + "/1.1/ -Dtwitter4j.oauth2.tokenURL=" + base + "/oauth2/token");
    }
}
