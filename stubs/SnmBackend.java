// Stand-in for the app's backend, which can't be had here: the PHP endpoints under /snm_feeds/
// (hosts feeds.example and app.example) and the Voice Divine RSS feed (/snmvoicedivine/ on feeds.nirankari.org).
// Start: java stubs/SnmBackend.java [data folder] (default stubs/data); it listens on port 80.
// The data folder holds the store: news.txt (title<,>link<,>date a line), daily.txt (a vichaar a line),
// tracks.txt (title<TAB>audio link a line) and radio/ (the radio files). Users, vichaars and pictures live in memory.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every request goes through handle: a path under /snm_feeds/radio/ gets that file's bytes from
 * the radio folder, while any other path is answered by answer, which runs under a lock on the
 * class because the users, vichaars and pictures collections are shared across requests. answer
 * picks its reply by path prefix or by the last path segment, and an unknown name gives null and
 * so a 404, while an exception gives a 500 carrying its text. A name is registered per device id
 * and refused when a different device already holds it, ignoring case. The daily vichaar rotates
 * by epoch day modulo the line count, so three lines on day 19000 give index 1.
 */
public class SnmBackend {
    static File data;
    static final Map<String, String> users = new HashMap<>(); // device id -> user name
    static final List<String[]> vichaars = new ArrayList<>(); // {user name, text}
    static final List<Object[]> pictures = new ArrayList<>(); // {jpeg bytes, message}

    public static void main(String[] args) throws IOException {
        data = new File(args.length > 0 ? args[0] : "stubs/data");
        HttpServer server = HttpServer.create(new InetSocketAddress(80), 0);
        server.createContext("/", SnmBackend::handle);
        server.start();
        System.out.println("SnmBackend on port 80, data in " + data);
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/snm_feeds/radio/")) {
                File f = new File(data, "radio/" + new File(name).getName());
                if (f.isFile()) {
                    reply(ex, 200, "audio/mpeg", Files.readAllBytes(f.toPath()));
                } else {
                    reply(ex, 404, "text/plain", "Not found".getBytes());
                }
                return;
            }
            String out;
            synchronized (SnmBackend.class) {
                out = answer(path, name, q, ex.getRequestHeaders().getFirst("Content-Type"), body);
            }
            if (out == null) {
                reply(ex, 404, "text/plain", "Not found".getBytes());
            } else {
                reply(ex, 200, path.startsWith("/snmvoicedivine") ? "application/rss+xml" : "text/html; charset=utf-8",
                        out.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            reply(ex, 500, "text/plain", e.toString().getBytes());
        }
    }

    static String answer(String path, String name, Map<String, String> q, String type, byte[] body) throws IOException {
        if (path.startsWith("/snmvoicedivine")) {
            StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
                    + "<title>SNM Voice Divine</title><link>http://feeds.nirankari.org/snmvoicedivine/</link>\n");
            for (String line : lines("tracks.txt")) {
                String[] t = line.split("\t");
                rss.append("<item><title>").append(t[0]).append("</title><link>").append(t[1]).append("</link></item>\n");
            }
            return rss.append("</channel></rss>\n").toString();
        }
        switch (name) {
            case "knowledge_portal.php":
                return String.join("<;>", lines("news.txt"));
            case "get_daily_update.php":
                List<String> daily = lines("daily.txt");
                return daily.isEmpty() ? "" : daily.get((int) (LocalDate.now().toEpochDay() % daily.size()));
            case "get_radio_file.php":
                File[] files = new File(data, "radio").listFiles(File::isFile);
                return files == null || files.length == 0 ? ""
                        : Arrays.stream(files).max(Comparator.comparingLong(File::lastModified)).get().getName();
            case "check_user.php":
                return users.getOrDefault(q.get("device_id"), "NULL");
            case "register_user.php":
                String wanted = q.getOrDefault("user_name", "").trim();
                String holder = users.entrySet().stream().filter(u -> u.getValue().equalsIgnoreCase(wanted))
                        .map(Map.Entry::getKey).findFirst().orElse(null);
                if (wanted.isEmpty() || q.get("device_id") == null || (holder != null && !holder.equals(q.get("device_id")))) {
                    return "EXISTS";
                }
                users.put(q.get("device_id"), wanted);
                return "OK";
            case "spread_vichaar.php":
                String user = users.get(q.get("imei"));
                if (user == null) {
                    return "Register your User Name first";
                }
                vichaars.add(new String[] { user, q.getOrDefault("vichaar", "") });
                return "Dhan Nirankarji, your vichaar is shared";
            case "get_vichaars.php":
                List<String> records = new ArrayList<>();
                for (String[] v : vichaars) {
                    records.add(v[0] + "___111___" + v[1]);
                }
                return String.join("___222___", records);
            case "upload_image.php":
                byte[] picture = part(type, body, "uploadedfile");
                if (picture == null) {
                    return "No picture received";
                }
                pictures.add(new Object[] { picture, q.getOrDefault("message", "") });
                return "Picture received";
            case "index.php":
                StringBuilder page = new StringBuilder("<html><body><h1>SNM Samagam Pics</h1>\n");
                for (Object[] p : pictures) {
                    page.append("<p><img src=\"data:image/jpeg;base64,").append(Base64.getEncoder().encodeToString((byte[]) p[0]))
                            .append("\"><br>").append(((String) p[1]).replace("&", "&amp;").replace("<", "&lt;")).append("</p>\n");
                }
                return page.append("</body></html>\n").toString();
            default:
                return null;
        }
    }

    // The content of the multipart part with that name
    static byte[] part(String type, byte[] body, String name) {
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).trim();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd >= 0 && part.substring(0, headersEnd).contains("name=\"" + name + "\"")) {
                String content = part.substring(headersEnd + 4);
                return (content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content)
                        .getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    static List<String> lines(String file) throws IOException {
        File f = new File(data, file);
        List<String> out = new ArrayList<>();
        if (f.isFile()) {
            for (String line : Files.readAllLines(f.toPath())) {
                if (!line.isBlank()) {
                    out.add(line.trim());
                }
            }
        }
        return out;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    static void reply(HttpExchange ex, int code, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        ex.close();
    }
}
