// A small working replacement of the app's API server for running here: the reply envelope
// {"error":..,"message":..,"result":..[,"next_page":..]} (or raw bytes for the image and download acts).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public final class Reply {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int error;
    final String message;
    final Object result;
    final String nextPage;
    final String contentType;
    final byte[] body;

    private Reply(int error, String message, Object result, String nextPage, String contentType, byte[] body) {
        this.error = error;
        this.message = message;
        this.result = result;
        this.nextPage = nextPage;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply ok(Object result) {
        return new Reply(0, "", result, null, null, null);
    }

    public static Reply page(Object result, String nextPage) {
        return new Reply(0, "", result, nextPage == null ? "" : nextPage, null, null);
    }

    public static Reply error(int code, String message) {
        return new Reply(code, message == null ? "" : message, null, null, null, null);
    }

    /** A reply that is not JSON: an image or a file download. */
    public static Reply bytes(String contentType, byte[] data) {
        return new Reply(0, "", null, null, contentType, data);
    }

    /** The same reply with a message (shown by the app as a toast). */
    public Reply message(String message) {
        return new Reply(error, message == null ? "" : message, result, nextPage, contentType, body);
    }

    public int error() {
        return error;
    }

    public Object result() {
        return result;
    }

    String contentType() {
        return contentType != null ? contentType : "application/json; charset=utf-8";
    }

    byte[] body() {
        if (body != null) {
            return body;
        }
        return toJson().getBytes(StandardCharsets.UTF_8);
    }

    public String toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("message", message);
        JsonElement r = result == null ? JsonNull.INSTANCE
                : result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result);
        o.add("result", r);
        if (nextPage != null) {
            o.addProperty("next_page", nextPage);
        }
        return GSON.newBuilder().serializeNulls().create().toJson(o);
    }
}
