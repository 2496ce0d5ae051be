// Part of a small working replacement of the app's API server for running here: the collection (favourites) acts
// for goods, themes, works and designers, kept per user.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CollectActs {
    private final Catalog c;
    private final ThemeActs themes;

    private CollectActs(Catalog c, ThemeActs themes) {
        this.c = c;
        this.themes = themes;
    }

    static void register(ApiServer s, ThemeActs themes) {
        CollectActs a = new CollectActs(Catalog.of(s), themes);
        s.act("is_collected", a::isCollected);
        s.act("add_collected_goods", req -> a.change(req, "goods_id", true));
        s.act("delete_collected_goods", req -> a.change(req, "goods_id", false));
        s.act("add_collected_theme", req -> a.change(req, "theme_id", true));
        s.act("delete_collected_theme", req -> a.change(req, "theme_id", false));
        s.act("add_collected_work", req -> a.change(req, "work_id", true));
        s.act("delete_collected_work", req -> a.change(req, "work_id", false));
        s.act("add_collected_designer", req -> a.change(req, "designer_id", true));
        s.act("delete_collected_designer", req -> a.change(req, "designer_id", false));
        s.act("collected_goods", a::collectedGoods);
        s.act("collected_themes", a::collectedThemes);
    }

    private Map<Integer, Set<String>> table(String key) {
        switch (key) {
            case "goods_id":
                return c.collectedGoods;
            case "theme_id":
                return c.collectedThemes;
            case "work_id":
                return c.collectedWorks;
            default:
                return c.collectedDesigners;
        }
    }

    /** The collected thing, whose collect_count follows its collectors; null if there is no such thing. */
    private JsonObject target(String key, String id) {
        switch (key) {
            case "goods_id": {
                JsonObject g = c.goods(id);
                return g == null ? null : c.leader(g);
            }
            case "theme_id":
                return c.theme(id);
            case "work_id":
                return c.work(id);
            default: {
                User u = c.server.store().user(parseInt(id));
                return u == null ? null : c.designerRecord(u.id);
            }
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A goods is collected under its own id; any variant counts as that goods. */
    private String key(String key, String id) {
        if ("goods_id".equals(key)) {
            JsonObject g = c.goods(id);
            return g == null ? id : Json.str(c.leader(g), "goods_id");
        }
        return id.trim();
    }

    /** 1 if the signed-in user has collected the goods, theme or work; else 2. */
    private Reply isCollected(Req req) {
        int user = req.userId();
        for (String key : new String[]{"goods_id", "theme_id", "work_id", "designer_id"}) {
            if (req.has(key)) {
                boolean yes = user != 0 && Catalog.userSet(table(key), user).contains(key(key, req.param(key)));
                return Reply.ok(yes ? 1 : 2);
            }
        }
        return Reply.error(2003, "参数错误");
    }

    /** Adds (1, or 2 if already collected) or removes (1, or 2 if it was not collected) a collection. */
    private Reply change(Req req, String key, boolean add) {
        int user = req.userId();
        if (user == 0) {
            return Catalog.notLoggedIn(req);
        }
        String id = req.param(key);
        JsonObject target = id == null ? null : target(key, id);
        if (target == null) {
            return Reply.error(2003, "参数错误");
        }
        Set<String> set = Catalog.userSet(table(key), user);
        String k = key(key, id);
        boolean changed = add ? set.add(k) : set.remove(k);
        if (changed) {
            Catalog.add(target, "collect_count", add ? 1 : -1);
        }
        return Reply.ok(changed ? 1 : 2);
    }

    private Reply collectedGoods(Req req) {
        int user = req.userId();
        if (user == 0) {
            return Catalog.notLoggedIn(req);
        }
        List<String> ids = new ArrayList<>(Catalog.userSet(c.collectedGoods, user));
        Collections.reverse(ids);
        JsonArray r = new JsonArray();
        for (String id : ids) {
            JsonObject g = c.goods(id);
            if (g != null) {
                JsonObject row = c.goodsRow(g);
                row.addProperty("goods_id", Catalog.num(g, "goods_id"));
                r.add(row);
            }
        }
        return r.size() == 0 ? Catalog.empty("暂无收藏的商品") : Reply.ok(r);
    }

    private Reply collectedThemes(Req req) {
        int user = req.userId();
        if (user == 0) {
            return Catalog.notLoggedIn(req);
        }
        List<String> ids = new ArrayList<>(Catalog.userSet(c.collectedThemes, user));
        Collections.reverse(ids);
        JsonArray r = new JsonArray();
        for (String id : ids) {
            JsonObject t = c.theme(id);
            if (t != null && Catalog.num(t, "status") == 1) {
                r.add(themes.themeItem(t));
            }
        }
        return r.size() == 0 ? Catalog.empty("暂无收藏的主题") : Reply.ok(r);
    }
}
