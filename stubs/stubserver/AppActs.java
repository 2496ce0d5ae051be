// A small working replacement of the app's API server for running here: app-level acts (the region
// database, the app version check and the APK download, the coupon QR code image).
package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class AppActs {
    private static String regionUrl;
    private static String regionHash;
    private static String regionError;

    private AppActs() {
    }

    static void register(ApiServer s) {
        try {
            byte[] db = RegionFile.build(s.seed());
            regionHash = Store.md5(db);
            regionUrl = s.putFile("region.sqlite", db);
        } catch (Throwable e) {
            regionError = "地区数据库不可用: " + e;
        }
        s.act("get_region_sqlite", AppActs::regionSqlite);
        s.act("check_version", AppActs::checkVersion);
        s.act("app_down", AppActs::appDown);
        s.act("getBonusQRcode", AppActs::bonusQrCode);
    }

    private static Reply regionSqlite(Req req) {
        if (regionUrl == null) {
            return Reply.error(1002, regionError);
        }
        return Reply.ok(Json.obj("hash", regionHash, "url", regionUrl));
    }

    /** check_version: the server's latest version (the seed's "version"); the app compares it with its own. */
    private static Reply checkVersion(Req req) {
        JsonObject v = req.server().seed().getAsJsonObject("version");
        return v == null ? Reply.error(2004, "暂无版本") : Reply.ok(v);
    }

    /** app_down: the APK of the version asked for (a small package made here). */
    private static Reply appDown(Req req) throws Exception {
        JsonObject v = req.server().seed().getAsJsonObject("version");
        if (v == null || !Json.str(v, "id").equals(req.param("version_id", ""))) {
            return Reply.error(2004, "版本不存在");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The package holds only version.txt, with no AndroidManifest.xml, so Android will not
        // install it, unlike the real APK the app's server sends.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("version=" + Json.str(v, "version") + "\nchannel=" + req.param("code", "")
                    + "\nmerchants=" + req.param("is_merchants", "0") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return Reply.bytes("application/vnd.android.package-archive", out.toByteArray());
    }

    /** getBonusQRcode: a QR code image of the signed-in designer's promotion code. */
    private static Reply bonusQrCode(Req req) throws Exception {
        User u = req.user();
        if (u == null) {
            return AccountActs.notLoggedIn(req);
        }
        Reply code = req.server().actFor("promo_code").handle(req);
        if (code.error() != 0) {
            return code;
        }
        String promo = ((JsonObject) code.result()).get("promo_code").getAsString();
        return Reply.bytes("image/png", QrCode.png(promo, 8));
    }
}
