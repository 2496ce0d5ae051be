// A small working replacement of the app's API server for running here: one request, its parameters merged from
// the query string and a form, JSON or multipart body, and its session.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects one request's parameters in the constructor. The query string is always parsed as a
 * form. A non-empty body is then parsed as multipart when the content type says so, as a JSON
 * object when its trimmed text starts with a brace, and as a form otherwise. Query values
 * therefore come first in each name's list, and param returns that first value. Multipart parts
 * that carry a filename go into three parallel lists that share one index, and the other parts
 * become parameters. session compares the stored session's authCode with the request before userId
 * and user rely on it.
 */
public final class Req {
    private final ApiServer server;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final List<String> fileParts = new ArrayList<>();
    private final List<String> fileNames = new ArrayList<>();
    private final List<byte[]> files = new ArrayList<>();
    private JsonObject json;

    Req(ApiServer server, String query, String contentType, byte[] body) {
        this.server = server;
        parseForm(query);
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (body != null && body.length > 0) {
            if (type.startsWith("multipart/")) {
                parseMultipart(contentType, body);
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    parseJson(text);
                } else {
                    parseForm(text);
                }
            }
        }
    }

    public ApiServer server() {
        return server;
    }

    public String param(String name) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    public String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    /** Every value of a repeated parameter (e.g. space_id[]), in order. */
    public List<String> params(String name) {
        List<String> v = params.get(name);
        return v == null ? new ArrayList<String>() : new ArrayList<>(v);
    }

    public int intParam(String name, int def) {
        String v = param(name);
        if (v == null) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean has(String name) {
        return param(name) != null;
    }

    /** The first file sent in this multipart part, null if none. */
    public byte[] file(String part) {
        int i = fileParts.indexOf(part);
        return i < 0 ? null : files.get(i);
    }

    /** Every file sent under this part name, in order. */
    public List<byte[]> files(String part) {
        List<byte[]> r = new ArrayList<>();
        for (int i = 0; i < fileParts.size(); i++) {
            if (fileParts.get(i).equals(part)) {
                r.add(files.get(i));
            }
        }
        return r;
    }

    public String fileName(String part) {
        int i = fileParts.indexOf(part);
        return i < 0 ? null : fileNames.get(i);
    }

    /** The names of the file parts, in the order sent (repeated names repeat). */
    public List<String> fileParts() {
        return new ArrayList<>(fileParts);
    }

    /** A top-level value of a JSON body, null if absent or not a JSON body. */
    public JsonElement json(String key) {
        return json == null ? null : json.get(key);
    }

    /** The session named by msgid/session_id/authCode; null if missing or the authCode does not match. */
    public Session session() {
        Session s = server.store().session(param("session_id"));
        if (s == null || !s.authCode().equalsIgnoreCase(param("authCode", ""))) {
            return null;
        }
        return s;
    }

    /** The id of the user signed in on this request's session, 0 if none. */
    public int userId() {
        Session s = session();
        return s == null || server.store().user(s.userId) == null ? 0 : s.userId;
    }

    /** The user signed in on this request's session, null if none. */
    public User user() {
        return server.store().user(userId());
    }

    private void add(String name, String value) {
        List<String> v = params.get(name);
        if (v == null) {
            v = new ArrayList<>();
            params.put(name, v);
        }
        v.add(value);
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            add(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            // The app concatenates some values without encoding them; keep such text as sent.
            return s;
        }
    }

    private void parseJson(String text) {
        JsonElement e;
        try {
            e = JsonParser.parseString(text);
        } catch (Exception ex) {
            return;
        }
        if (!e.isJsonObject()) {
            return;
        }
        json = e.getAsJsonObject();
        for (Map.Entry<String, JsonElement> en : json.entrySet()) {
            JsonElement v = en.getValue();
            if (v.isJsonNull()) {
                continue;
            }
            add(en.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }

    private void parseMultipart(String contentType, byte[] body) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headStart = start + 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) {
                break;
            }
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            int dataEnd = next - 2; // CRLF before the next delimiter
            String headers = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(body, headEnd + 4, Math.max(0, dataEnd - (headEnd + 4)));
            part(headers, data.toByteArray());
            pos = next;
        }
    }

    private void part(String headers, byte[] data) {
        String name = null;
        String filename = null;
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            name = attribute(line, "name");
            filename = attribute(line, "filename");
        }
        if (name == null) {
            return;
        }
        if (filename != null) {
            fileParts.add(name);
            fileNames.add(filename);
            files.add(data);
        } else {
            add(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static String attribute(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = p.substring(eq + 1).trim();
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
