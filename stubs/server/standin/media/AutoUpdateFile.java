/*
 * Stand-in for the auto-update server (/WebRoot/ on port 80): the version file (any .jsp under /WebRoot/: the
 * key:::value lines of data/autoupdate.txt) and the package that it names, served from StandIns.files().
 */
package standin.media;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import standin.FileHandler;
import standin.StandIns;

public class AutoUpdateFile implements HttpHandler {

    private final FileHandler files = new FileHandler("/WebRoot/");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().endsWith(".jsp")) {
            files.handle(exchange);
            return;
        }
        StringBuilder lines = new StringBuilder();
        File apk = null;
        for (String line : StandIns.data("autoupdate.txt").split("\n")) {
            String[] pair = line.trim().split(":::", 2);
            if (pair.length == 2 && !line.startsWith("#")) {
                String value = pair[1].replace("{host}", StandIns.HOST);
                if (pair[0].equals("httpUrl") && value.contains("/WebRoot/")) {
                    apk = new File(StandIns.files(), value.substring(value.indexOf("/WebRoot/") + 9));
                } else if (pair[0].equals("fileSize") && apk != null && apk.isFile()) {
                    value = String.valueOf(apk.length());
                }
                lines.append(pair[0]).append(":::").append(value).append('\n');
            }
        }
        byte[] body = lines.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
