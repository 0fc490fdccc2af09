/*
 * Stand-in for the JiaoDian file server's upload (MyApplication's UPLOAD_URL, POST /jiaodian/upload on 9090): a
 * multipart form (commons-httpclient) with the part "jdid" and a part "filename" per file. Each file is kept in
 * StandIns.files() under jiaodian/<jdid>/<n>-<name>, and the reply is com.dorbebex.jiaodian.upload.ResultBean as
 * JSON, {"result":"1","fileUrlMap":{key:size}} ("0" without files); the files are then fetched with
 * GET WEB_URL + key (standin.FileHandler on /jiaodian/).
 */
package standin.xmpp;

import standin.StandIns;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class JiaoDianUpload implements HttpHandler {

    private static final AtomicInteger seq = new AtomicInteger();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = exchange.getRequestBody().readAllBytes();
        String jdid = "0";
        Map<String, Long> files = new LinkedHashMap<>();
        int at = type.indexOf("boundary=");
        byte[] boundary = ("\r\n--" + (at < 0 ? "" : type.substring(at + 9).replace("\"", ""))).getBytes(StandardCharsets.ISO_8859_1);
        // the body starts with --boundary: seen as \r\n--boundary after a leading \r\n
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        for (int from = find(all, boundary, 0); at >= 0 && from >= 0; ) {
            int start = from + boundary.length + 2;
            int next = find(all, boundary, start);
            int head = find(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = new String(all, start, head - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(all, head + 4, next);
            String name = value(headers, "name");
            String fileName = value(headers, "filename");
            if ("jdid".equals(name)) {
                jdid = new String(content, StandardCharsets.UTF_8).trim().replaceAll("[^A-Za-z0-9_-]", "");
            } else if (fileName != null) {
                String key = "jiaodian/" + (jdid.isEmpty() ? "0" : jdid) + "/" + seq.incrementAndGet() + "-"
                        + new File(fileName.replace('\\', '/')).getName().replaceAll("[^A-Za-z0-9._-]", "_");
                File file = new File(StandIns.files(), key);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), content);
                files.put(key, (long) content.length);
            }
            from = next;
        }
        byte[] reply;
        try {
            reply = new JSONObject().put("result", files.isEmpty() ? "0" : "1").put("fileUrlMap", new JSONObject(files)).toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String value(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        at = at < 0 ? headers.indexOf(";" + key + "=\"") : at;
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int find(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
