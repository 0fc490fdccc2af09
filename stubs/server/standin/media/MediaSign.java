/*
 * Stand-in for MediaSign (/MediaSign/ on port 80), the media server of SMS attachments: the pointer query (IsPointer:
 * how much of a user's file, by md5, has arrived), the resumable upload (UploadPointer), PointerInfo (a file by its
 * short link, the gallery pages of uploaded pictures, one user's uploads) and the files with their .png thumbnails.
 */
package standin.media;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import emp.view.sms.bean.CommRetBean;
import emp.view.sms.bean.PointerBean;
import emp.view.sms.bean.ResponseBean;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.*;

import standin.FileHandler;
import standin.StandIns;
import standin.enterprise.UploadFile;

public class MediaSign implements HttpHandler {

    /** the short link of a file: this prefix, its type digit (1 picture, 2 video, 3 audio, 4 other) and 8 digits */
    static final String LINK = "http://e.link.example/a.jsp?a=";

    static final class Media {
        int id;
        String user, md5, name, type, code;
        File file;
        Date date;

        String url() {
            return "http://" + StandIns.HOST + "/MediaSign/media/" + file.getName();
        }
    }

    private final Gson gson = new Gson();
    private final FileHandler files = new FileHandler("/MediaSign/");
    /** user + "/" + md5 -> the file, whole or in part */
    private final Map<String, Media> uploads = new HashMap<>();
    /** the whole ones, newest first */
    private final List<Media> done = new ArrayList<>();
    private int ids;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/MediaSign/media/")) {
            files.handle(exchange);
            return;
        }
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), pair.startsWith("short_media_url=") ? pair.substring(eq + 1)
                        : URLDecoder.decode(pair.substring(eq + 1), "GBK"));
            }
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String reply;
        synchronized (this) {
            if (path.endsWith("/UploadPointer")) {
                String range = exchange.getRequestHeaders().getFirst("RANGE");
                reply = upload(q, range != null ? range.trim() : q.getOrDefault("point", "0"), body);
            } else if (path.endsWith("/PointerInfo")) {
                reply = info(q);
            } else {
                reply = "POST".equals(exchange.getRequestMethod()) ? pointer(new String(body, StandardCharsets.UTF_8)) : null;
            }
        }
        byte[] out = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream o = exchange.getResponseBody()) {
            o.write(out);
        }
    }

    /** {"requestService":"IsPointer","sCommandData":"<PointerBean>"}: the bean with pointer = bytes already here. */
    private String pointer(String body) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        CommRetBean ret = new CommRetBean();
        if (!"IsPointer".equals(request.get("requestService").getAsString())) {
            ret.sErrorCode = "1";
            ret.sErrorMessage = "unknown requestService";
            return gson.toJson(ret);
        }
        PointerBean p = gson.fromJson(request.get("sCommandData").getAsString(), PointerBean.class);
        Media m = uploads.get(p.getUsernum() + "/" + p.getMd5Code());
        p.setPointer(m == null ? 0 : m.file.length());
        if (m != null) {
            p.setN_id(String.valueOf(m.id));
            p.setServer_fileurl(m.url());
            p.setServerfilename(m.file.getName());
            p.setIs_end(m.date != null ? "1" : "0");
        }
        ret.nIsSuccess = 1;
        ret.nRowCount = m == null ? 0 : 1;
        ret.sRetData = gson.toJson(p);
        return gson.toJson(ret);
    }

    /** Writes the body at offset RANGE; once the file is whole (and its md5 matches) answers its links. */
    private String upload(Map<String, String> q, String range, byte[] body) throws IOException {
        ResponseBean r = new ResponseBean();
        String user = q.getOrDefault("usernum", ""), md5 = q.getOrDefault("md5", "");
        Media m = uploads.get(user + "/" + md5);
        if (m == null) {
            m = new Media();
            m.id = ++ids;
            m.user = user;
            m.md5 = md5;
            String ext = q.getOrDefault("ext", "").replaceAll("\\W", "");
            m.name = q.getOrDefault("filename", "") + (ext.isEmpty() ? "" : "." + ext);
            m.type = q.getOrDefault("filetype", "4").matches("[1-4]") ? q.get("filetype") : "4";
            m.code = m.type + String.format("%08d", m.id);
            m.file = new File(StandIns.files(), "media/" + m.id + "." + (ext.isEmpty() ? "dat" : ext.toLowerCase()));
            m.file.getParentFile().mkdirs();
            uploads.put(user + "/" + md5, m);
        }
        long at = number(range);
        if (at > m.file.length()) {
            r.setResult_code("1");
            return gson.toJson(r);
        }
        try (RandomAccessFile f = new RandomAccessFile(m.file, "rw")) {
            f.setLength(at);
            f.seek(at);
            f.write(body);
        }
        if (m.file.length() < number(q.get("filesize"))) {
            r.setResult_code("1");
            return gson.toJson(r);
        }
        if (!md5.isEmpty() && !md5.equalsIgnoreCase(md5(m.file))) {
            m.file.delete();
            uploads.remove(user + "/" + md5);
            r.setResult_code("2");
            return gson.toJson(r);
        }
        if (m.date == null) {
            m.date = new Date();
            done.add(0, m);
            if (!m.file.getName().endsWith(".png")) {
                UploadFile.thumbnail(m.file, new File(m.file.getParentFile(), m.id + ".png"));
            }
        }
        r.setResult_code("0");
        r.setShort_url(LINK + m.code);
        r.setLong_url(m.url());
        return gson.toJson(r);
    }

    /** ?short_media_url=: that file; ?usernum=: the user's files; ?pageSize=&pageNo=: a page of the pictures. */
    private String info(Map<String, String> q) {
        String link = q.get("short_media_url");
        if (link != null) {
            for (Media m : done) {
                if (link.endsWith(m.code)) {
                    return attachment(m);
                }
            }
            return null;
        }
        StringBuilder lines = new StringBuilder();
        String user = q.get("usernum");
        if (user != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (Media m : done) {
                if (m.user.equals(user)) {
                    Map<String, String> info = new LinkedHashMap<>();
                    info.put("file_true_name", m.name);
                    info.put("file_date", format.format(m.date));
                    info.put("file_size", String.valueOf(m.file.length()));
                    info.put("file_type", m.type);
                    info.put("short_media_url", LINK + m.code);
                    lines.append(gson.toJson(info)).append('\n');
                }
            }
            return lines.toString();
        }
        int size = Math.max(1, Integer.parseInt(q.getOrDefault("pageSize", "20"))), skip = 0;
        int from = (Math.max(1, Integer.parseInt(q.getOrDefault("pageNo", "1"))) - 1) * size;
        for (Media m : done) {
            if (m.type.equals("1") && skip++ >= from && skip <= from + size) {
                lines.append(attachment(m)).append('\n');
            }
        }
        return lines.toString();
    }

    private String attachment(Media m) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("media_url", m.url());
        info.put("short_media_url", LINK + m.code);
        info.put("file_name", m.name);
        info.put("file_size", String.valueOf(m.file.length()));
        return gson.toJson(info);
    }

    private static long number(String text) {
        String digits = text == null ? "" : text.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
