// A small working replacement of the app's API server for running here: the seed's regions (country,
// provinces, cities, districts) and the names along a region's path.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Regions {
    /** The country row, left out of address texts. */
    static final int COUNTRY = 1;

    private Regions() {
    }

    /** region_id to its seed row (region_id, parent_id, region_name). */
    static Map<Integer, JsonObject> all(JsonObject seed) {
        Map<Integer, JsonObject> m = new LinkedHashMap<>();
        if (seed.has("regions")) {
            for (JsonElement e : seed.getAsJsonArray("regions")) {
                JsonObject o = e.getAsJsonObject();
                m.put(o.get("region_id").getAsInt(), o);
            }
        }
        return m;
    }

    /** The names from the province down to the region, e.g. [广东, 深圳市, 南山区]; empty if unknown. */
    static List<String> path(JsonObject seed, String regionId) {
        Map<Integer, JsonObject> m = all(seed);
        List<String> names = new ArrayList<>();
        int id = AccountActs.intOf(regionId);
        while (id != 0 && id != COUNTRY && m.containsKey(id) && names.size() < 10) {
            JsonObject o = m.get(id);
            names.add(0, o.get("region_name").getAsString());
            id = o.get("parent_id").getAsInt();
        }
        return names;
    }

    /** The full text of an address: region names then the street. */
    static String fullAddress(JsonObject seed, String regionId, String street) {
        StringBuilder sb = new StringBuilder();
        for (String n : path(seed, regionId)) {
            sb.append(n);
        }
        return sb.append(street).toString();
    }
}
