// A small working replacement of the app's API server for running here: a registered user.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class User {
    public final int id;
    public final String mobile;
    /** md5 of the plain password, as the app sends it to login. */
    public String password;
    /** 1 normal, 2 designer. */
    public int userType;
    /** 1 admin, 0 not. */
    public int isAdmin;
    public String loginCode = "";
    /** How many times the user has logged in. */
    public int times;
    /** The designer's promotion code (promo_code), "" until asked for. */
    public String promoCode = "";
    /** Account balance in yuan. */
    public double money;
    /** Profile fields (user_name, user_thumb, real_name, email, qq, wx, region_id, ...). */
    public final JsonObject profile;

    User(int id, String mobile, String password, JsonObject profile) {
        this.id = id;
        this.mobile = mobile;
        this.password = password;
        this.profile = profile;
    }

    /** A profile field as a string, "" if absent. */
    public String get(String key) {
        JsonElement e = profile.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public String name() {
        String n = get("user_name");
        return n.isEmpty() ? mobile : n;
    }
}
