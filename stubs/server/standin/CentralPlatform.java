/*
 * Stand-in for the central platform: GET /MobileUrl/index.jsp?mobile=<phone> answers the URL of the "Main"
 * JSON-RPC server that serves the phone's number segment (data/central-platform.txt), or an empty body for a
 * phone it does not know.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class CentralPlatform implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String mobile = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("mobile=")) {
                mobile = pair.substring(7);
            }
        }
        byte[] body = serverFor(mobile).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String serverFor(String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            return "";
        }
        for (String line : StandIns.data("central-platform.txt").split("\n")) {
            String[] segment = line.trim().split("\\s+");
            if (segment.length == 2 && !line.startsWith("#") && mobile.startsWith(segment[0])) {
                return segment[1].replace("{host}", StandIns.HOST);
            }
        }
        return "";
    }
}
