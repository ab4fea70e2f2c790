/*
 * One request to the small stand-in for the app's server, which cannot be had: the endpoint, the
 * URL query, the body (a JSON body, form fields, or the text parts of a multipart body, as one
 * JsonObject), the multipart file parts, and the signed-in user found from the request's token.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {

    public String method, endpoint;
    public Map<String, String> query = new LinkedHashMap<>();
    public JsonObject body = new JsonObject();
    /** Multipart file parts by form name; a repeated name gets "_2", "_3"... after it. */
    public Map<String, byte[]> files = new LinkedHashMap<>();
    public Map<String, String> fileNames = new LinkedHashMap<>();
    public JsonObject user;

    /** The body value (or else the query value) as a string, "" when absent or null. */
    public String str(String key) {
        JsonElement e = body == null ? null : body.get(key);
        if (e != null && !e.isJsonNull()) {
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        String q = query.get(key);
        return q == null ? "" : q;
    }

    static Request parse(HttpExchange ex, String endpoint, StandInServer server) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.endpoint = endpoint;
        r.query = form(ex.getRequestURI().getRawQuery());
        byte[] raw = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/")) {
            r.multipart(raw, param(ex.getRequestHeaders().getFirst("Content-Type"), "boundary"));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            for (Map.Entry<String, String> e : form(new String(raw, StandardCharsets.UTF_8)).entrySet()) {
                r.body.addProperty(e.getKey(), e.getValue());
            }
        } else {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                r.body = JsonParser.parseString(text).getAsJsonObject();
            }
        }
        String token = ex.getRequestHeaders().getFirst("Authorization");
        if (token != null && token.regionMatches(true, 0, "Bearer ", 0, 7)) {
            token = token.substring(7);
        }
        if (token == null || token.trim().isEmpty()) {
            token = ex.getRequestHeaders().getFirst("token");
        }
        if (token == null || token.trim().isEmpty()) {
            token = r.str("token");
        }
        r.user = server.userForToken(token);
        return r;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** A parameter of a header value, e.g. boundary=... or name="...", or null. */
    private static String param(String header, String name) {
        if (header == null) {
            return null;
        }
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + name + "=(?:\"([^\"]*)\"|([^;\\s]*))").matcher(header);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    private void multipart(byte[] raw, String boundary) {
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(raw, delim, start);
            int split = indexOf(raw, headEnd, start);
            if (next < 0 || split < 0 || split > next) {
                break;
            }
            String headers = new String(raw, start, split - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(raw, split + 4, Math.max(split + 4, next - 2));
            String disposition = "";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    disposition = line;
                }
            }
            String name = param(disposition, "name");
            String fileName = param(disposition, "filename");
            if (name != null) {
                if (fileName == null) {
                    body.addProperty(name, new String(content, StandardCharsets.UTF_8));
                } else {
                    String key = name;
                    for (int n = 2; files.containsKey(key); n++) {
                        key = name + "_" + n;
                    }
                    files.put(key, content);
                    fileNames.put(key, fileName);
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
