// A small working replacement of the app's API server for running here: builds the region.sqlite database
// (table hb_region: region_id, parent_id, region_name, exist) from the seed's regions, with Android's SQLite
// (the server runs in-process under Robolectric).
package stubserver;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

final class RegionFile {
    /** The database's schema version, as the app's region database is opened with. */
    static final int DB_VERSION = 1;

    private RegionFile() {
    }

    static byte[] build(JsonObject seed) throws Exception {
        File dir = Files.createTempDirectory("stub-region").toFile();
        File file = new File(dir, "region.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            db.execSQL("CREATE TABLE hb_region (region_id INTEGER PRIMARY KEY, parent_id INTEGER,"
                    + " region_name TEXT, exist INTEGER)");
            db.beginTransaction();
            try {
                for (JsonObject r : Regions.all(seed).values()) {
                    ContentValues v = new ContentValues();
                    v.put("region_id", r.get("region_id").getAsInt());
                    v.put("parent_id", r.get("parent_id").getAsInt());
                    v.put("region_name", r.get("region_name").getAsString());
                    v.put("exist", !r.has("exist") || r.get("exist").getAsInt() != 0 ? 1 : 0);
                    db.insertOrThrow("hb_region", null, v);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.setVersion(DB_VERSION);
        } finally {
            db.close();
        }
        byte[] data = Files.readAllBytes(file.toPath());
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
        return data;
    }
}
