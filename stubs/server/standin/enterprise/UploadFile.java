/*
 * Stand-in for the enterprise space upload (/services/Enterprise/UploadFile on 8181): a multipart POST of "jdid" and
 * "filename" file parts; each file is kept under StandIns.files() (served on 8888 under /enterprise/) with its
 * "_min.png" thumbnail, and the reply is the JSON of com.dorbebex.jiaodian.upload.ResultBean (key -> size).
 */
package standin.enterprise;

import com.dorbebex.jiaodian.upload.ResultBean;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import standin.StandIns;

public class UploadFile implements HttpHandler {

    private static final AtomicInteger COUNT = new AtomicInteger();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        HashMap<String, Long> files = new HashMap<>();
        String jdid = "";
        int b = type.indexOf("boundary=");
        for (String part : b < 0 ? new String[0] : body.split("--" + type.substring(b + 9).replace("\"", ""))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = part.substring(0, end);
            byte[] content = part.substring(end + 4, Math.max(end + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            String name = value(head, "filename=\"");
            if (head.contains("name=\"jdid\"")) {
                jdid = new String(content, StandardCharsets.UTF_8).trim();
            } else if (name != null && head.contains("name=\"filename\"")) {
                int dot = name.lastIndexOf('.');
                String key = "space/" + (jdid.matches("\\w+") ? jdid : "0") + "/" + System.currentTimeMillis() + "_"
                        + COUNT.incrementAndGet() + (dot < 0 ? "" : name.substring(dot).replaceAll("[^.\\w]", ""));
                File file = new File(StandIns.files(), key);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), content);
                String base = key.contains(".") ? key.substring(0, key.lastIndexOf('.')) : key;
                if (!thumbnail(file, new File(StandIns.files(), base + "_min.png"))) {
                    Files.copy(file.toPath(), new File(StandIns.files(), base + "_min.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                files.put(key, (long) content.length);
            }
        }
        ResultBean result = new ResultBean();
        result.setResult(files.isEmpty() ? "0" : "1");
        result.setFileUrlMap(files);
        byte[] reply = new Gson().toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String value(String head, String key) {
        int at = head.indexOf(key);
        return at < 0 ? null : head.substring(at + key.length(), head.indexOf('"', at + key.length()));
    }

    /** Writes a PNG at most 160 pixels wide of the image; false when the file is no image. */
    public static boolean thumbnail(File image, File png) {
        try {
            BufferedImage in = ImageIO.read(image);
            if (in == null) {
                return false;
            }
            int w = Math.min(160, in.getWidth()), h = Math.max(1, in.getHeight() * w / in.getWidth());
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = out.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(in, 0, 0, w, h, null);
            g.dispose();
            return ImageIO.write(out, "png", png);
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
