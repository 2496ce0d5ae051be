// A small working replacement of the app's API server for running here: delivery addresses, cart, orders,
// coupons on orders and payments (Alipay order data and sign, WeChat prepay data, UnionPay trade number,
// paying by account balance, top-up). Goods come from the seed's "goods" list (the catalogue).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ShopActs {
    private static final int PAGE_SIZE = 10;

    /** The server's key for signing Alipay orders, and its key for WeChat Pay signs. */
    private static KeyPair alipayKey;
    /**
     * The key is random on each start, so no WeChat Pay merchant key set on WeChat's side can
     * match it, and WeChat Pay would not accept signs made with it.
     */
    private static final String WECHAT_KEY = Store.random(16);

    private ShopActs() {
    }

    static void register(ApiServer s) {
        s.act("user_addresses_list", ShopActs::addresses);
        s.act("add_user_address", ShopActs::addAddress);
        s.act("edit_user_address", ShopActs::editAddress);
        s.act("delete_user_address", ShopActs::deleteAddress);
        s.act("add_cart", ShopActs::addCart);
        s.act("goods_car", ShopActs::goodsCar);
        s.act("order_list", ShopActs::orderList);
        s.act("change_number", ShopActs::changeNumber);
        s.act("batch_car", ShopActs::batchCar);
        s.act("goods_list_to_buy", ShopActs::goodsToBuy);
        s.act("add_order", ShopActs::addOrder);
        s.act("order_info", ShopActs::orderInfo);
        s.act("order_goods_list", ShopActs::orderGoodsList);
        s.act("delete_order", ShopActs::deleteOrder);
        s.act("confirm_receipt", ShopActs::confirmReceipt);
        s.act("edit_invoice", ShopActs::editInvoice);
        s.act("use_bonus", ShopActs::useBonus);
        s.act("confirm_order", ShopActs::confirmOrder);
        s.act("wechatAppPay", ShopActs::wechatPay);
        s.act("upacp", ShopActs::unionPay);
        s.act("user_money_pay", ShopActs::moneyPay);
        s.act("account_top_up", ShopActs::topUp);
    }

    // ---- catalogue

    /**
     * The goods with this id from the seed's "goods" list. A variant (an object with its own goods_id in a
     * list inside a goods) is returned as the goods with the variant's fields over it. Null if none.
     */
    static JsonObject goods(JsonObject seed, String goodsId) {
        if (goodsId == null || !seed.has("goods")) {
            return null;
        }
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (goodsId.equals(Json.str(g, "goods_id"))) {
                return g;
            }
        }
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> f : g.entrySet()) {
                if (!f.getValue().isJsonArray()) {
                    continue;
                }
                for (JsonElement v : f.getValue().getAsJsonArray()) {
                    if (v.isJsonObject() && goodsId.equals(Json.str(v.getAsJsonObject(), "goods_id"))) {
                        JsonObject merged = g.deepCopy();
                        for (Map.Entry<String, JsonElement> vf : v.getAsJsonObject().entrySet()) {
                            merged.add(vf.getKey(), vf.getValue());
                        }
                        return merged;
                    }
                }
            }
        }
        return null;
    }

    /** The price a goods sells at: its promotion price if it has one, else its shop price. */
    static double price(JsonObject g) {
        double promote = Json.num(g, "promote_price", 0);
        return promote > 0 ? promote : Json.num(g, "shop_price", 0);
    }

    private static String thumb(JsonObject g) {
        String t = Json.str(g, "goods_thumb");
        return t.isEmpty() ? Json.str(g, "goods_img") : t;
    }

    private static String shippingTime(JsonObject g) {
        String t = Json.str(g, "shipping_time");
        return t.isEmpty() ? "7个工作日" : t;
    }

    /** The name of a work (design) from the seed's "works" list, "" if unknown. */
    private static String workName(JsonObject seed, String workId) {
        if (workId.isEmpty() || !seed.has("works")) {
            return "";
        }
        for (JsonElement e : seed.getAsJsonArray("works")) {
            JsonObject w = e.getAsJsonObject();
            if (workId.equals(Json.str(w, "id")) || workId.equals(Json.str(w, "work_id"))) {
                String n = Json.str(w, "name");
                return n.isEmpty() ? Json.str(w, "work_name") : n;
            }
        }
        return "";
    }

    private static List<String> split(String s) {
        List<String> r = new ArrayList<>();
        if (s != null) {
            for (String p : s.split(",")) {
                if (!p.trim().isEmpty()) {
                    r.add(p.trim());
                }
            }
        }
        return r;
    }

    // ---- addresses

    private static JsonObject addressJson(JsonObject seed, Store.Address a) {
        List<String> path = Regions.path(seed, a.regionId);
        return Json.obj("address_id", String.valueOf(a.id), "user_name", a.userName, "address_name", a.addressName,
                "mobile", a.mobile, "address", a.address, "region_id", a.regionId,
                "province", path.size() > 0 ? path.get(0) : "", "city", path.size() > 1 ? path.get(1) : "",
                "block", path.size() > 2 ? path.get(2) : "", "is_default", a.isDefault ? 1 : 0);
    }

    private static Store.Address address(Store store, int userId, int id) {
        for (Store.Address a : store.addresses) {
            if (a.userId == userId && a.id == id) {
                return a;
            }
        }
        return null;
    }

    private static Store.Address defaultAddress(Store store, int userId) {
        Store.Address first = null;
        for (Store.Address a : store.addresses) {
            if (a.userId == userId) {
                if (a.isDefault) {
                    return a;
                }
                if (first == null) {
                    first = a;
                }
            }
        }
        return first;
    }

    private static void setDefault(Store store, Store.Address def) {
        for (Store.Address a : store.addresses) {
            if (a.userId == def.userId) {
                a.isDefault = a == def;
            }
        }
    }

    private static Reply addresses(Req req) {
        User u = req.user();
        if (u == null) {
            return AccountActs.notLoggedIn(req);
        }
        Store store = req.server().store();
        JsonArray list = new JsonArray();
        Store.Address def = defaultAddress(store, u.id);
        if (def != null) {
            list.add(addressJson(store.seed(), def));
        }
        for (Store.Address a : store.addresses) {
            if (a.userId == u.id && a != def) {
                list.add(addressJson(store.seed(), a));
            }
        }
        return list.size() == 0 ? Reply.error(2004, "暂无收货地址") : Reply.ok(list);
    }

    private static Reply addAddress(Req req) {
        User u = req.user();
        if (u == null) {
            return AccountActs.notLoggedIn(req);
        }
        Store store = req.server().store();
        String name = req.param("user_name", "").trim();
        String mobile = req.param("mobile", "").trim();
        String street = req.param("address", "").trim();
        String regionId = req.param("region_id", "").trim();
        if (name.isEmpty() || mobile.isEmpty() || street.isEmpty() || AccountActs.intOf(regionId) < 1) {
            return Reply.error(2003, "请填写完整的收货地址");
        }
        Store.Address a = new Store.Address();
        a.id = store.nextId();
        a.userId = u.id;
        a.userName = name;
        a.addressName = req.param("address_name", name);
        a.mobile = mobile;
        a.address = street;
        a.regionId = regionId;
        a.isDefault = defaultAddress(store, u.id) == null;
        store.addresses.add(a);
        Store.Order o = store.order(req.intParam("order_id", 0));
        if (o != null && o.userId == u.id && o.payStatus == 0) {
            setOrderAddress(store, o, a);
        }
        return Reply.ok(Json.obj("result", "1", "address_id", String.valueOf(a.id)));
    }

    private static Reply editAddress(Req req) {
        User u = req.user();
        if (u == null) {
            return AccountActs.notLoggedIn(req);
        }
        Store store = req.server().store();
        Store.Address a = address(store, u.id, req.intParam("address_id", 0));
        if (a == null) {
            return Reply.ok(Json.obj("result", "2")).message("地址不存在");
        }
        String name = req.param("user_name", "").trim();
        if (!name.isEmpty()) {
            String regionId = req.param("region_id", a.regionId).trim();
            if (AccountActs.intOf(regionId) < 1) {
                return Reply.error(2003, "请选择所在地区");
            }
            a.userName = name;
            a.addressName = req.param("address_name", name);
            a.mobile = req.param("mobile", a.mobile).trim();
            a.address = req.param("address", a.address).trim();
            a.regionId = regionId;
        }
        if (req.intParam("is_default", -1) == 1) {
            setDefault(store, a);
        }
        return Reply.ok(Json.obj("result", "1", "address_id", String.valueOf(a.id)));
    }

    private static Reply deleteAddress(Req req) {
        User u = req.user();
        if (u == null) {
            return AccountActs.notLoggedIn(req);
        }
        Store store = req.server().store();
        Store.Address a = address(store, u.id, req.intParam("address_id", 0));
        if (a == null) {
            return Reply.ok(Json.obj("result", "2")).message("地址不存在");
        }
        store.addresses.remove(a);
        Store.Address next = defaultAddress(store, u.id);
        if (a.isDefault && next != null) {
            setDefault(store, next);
        }
        return Reply.ok(Json.obj("result", "1", "address_id", String.valueOf(a.id)));
    }

    private static void setOrderAddress(Store store, Store.Order o, Store.Address a) {
        o.consignee = a.userName;
        o.mobile = a.mobile;
        o.regionId = a.regionId;
        o.address = Regions.fullAddress(store.seed(), a.regionId, a.address);
    }

    // ---- cart

    private static List<Store.CartLine> cartOf(Store store, int userId) {
        List<Store.CartLine> r = new ArrayList<>();
        for (Store.CartLine l : store.cart) {
            if (l.userId == userId && goods(store.seed(), l.goodsId) != null) {
                r.add(l);
            }
        }
        return r;
    }

    private static JsonObject cartLineJson(JsonObject seed, Store.CartLine l) {
        JsonObject g = goods(seed, l.goodsId);
        return Json.obj("rec_id", String.valueOf(l.recId), "goods_id", l.goodsId, "goods_name", Json.str(g, "goods_name"),
                "goods_thumb", thumb(g), "goods_price", price(g), "goods_number", l.number,
                "good_size", Json.str(g, "good_size"), "pay_status", 1, "shipping_time", shippingTime(g),
                "work_id", l.workId, "designer_id", l.designerId, "texture_ids", l.textureIds);
    }

    private static Reply addCart(Req req) {
        User u = req.user();
        if (u == null) {
            return AccountActs.notLoggedIn(req);
        }
        Store store = req.server().store();
        JsonElement list = req.json("goods_list");
        if (list == null && req.has("goods_list")) {
            list = JsonParser.parseString(req.param("goods_list"));
        }
        if (list == null && req.has("goods_id")) {
            JsonObject one = Json.obj("goods_id", req.param("goods_id"), "goods_number", req.param("goods_number", "1"),
                    "work_id", req.param("work_id", ""), "designer_id", req.param("designer_id", ""),
                    "texture_ids", req.param("texture_ids", ""));
            list = new JsonArray();
            list.getAsJsonArray().add(one);
        }
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            return Reply.ok(Json.obj("result", 2)).message("没有要加入购物车的商品");
        }
        List<Store.CartLine> lines = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            String goodsId = Json.str(o, "goods_id");
            int number = (int) Json.num(o, "goods_number", 1);
            if (goods(store.seed(), goodsId) == null || number < 1) {
                return Reply.ok(Json.obj("result", 2)).message("商品不存在");
            }
            Store.CartLine l = new Store.CartLine();
            l.userId = u.id;
            l.goodsId = goodsId;
            l.number = number;
            l.workId = Json.str(o, "work_id");
            l.designerId = Json.str(o, "designer_id");
            l.textureIds = Json.str(o, "texture_ids");
            lines.add(l);
        }
        for (Store.CartLine l : lines) {
            Store.CartLine same = null;
            for (Store.CartLine c : store.cart) {
                if (c.userId == l.userId && c.goodsId.equals(l.goodsId) && c.workId.equals(l.workId)
                        && c.designerId.equals(l.designerId) && c.textureIds.equals(l.textureIds)) {
                    same = c;
                }
            }
            if (same != null) {
                same.number += l.number;
            } else {
                l.recId = store.nextId();
                l.addTime = Store.now();
                store.cart.add(l);
            }
        }
        return Reply.ok(Json.obj("result", 1));
    }

    private static Reply goodsCar(Req req) {
        User u = req.user();
        if (u == null) {
            return AccountActs.notLoggedIn(req);
        }
        Store store = req.server().store();
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (Store.CartLine l : cartOf(store, u.id)) {
            String key = l.workId + "|" + l.designerId;
            JsonObject g = groups.get(key);
            if (g == null) {
                User designer = store.user(AccountActs.intOf(l.designerId));
                g = Json.obj("work_id", l.workId, "work_name", workName(store.seed(), l.workId),
                        "designer", designer == null ? "" : designer.name(), "from_designer_id", l.designerId,
                        "goods", new JsonArray());
                groups.put(key, g);
            }
            g.getAsJsonArray("goods").add(cartLineJson(store.seed(), l));
        }
        if (groups.isEmpty()) {
            return Reply.error(2004, "购物车是空的");
        }
        return Reply.ok(Json.arr(groups.values()));
    }

    /** order_list: "1" the cart's lines, "2" the lines of paid orders, "" both and every order's lines. */
    private static Reply orderList(Req req) {
        User u = req.user();
        if (u == null) {
            return AccountActs.notLoggedIn(req);
        }
        Store store = req.server().store();
        String status = req.param("order_status", "");
        List<Store.CartLine> cart = cartOf(store, u.id);
        JsonArray list = new JsonArray();
        if (!"2".equals(status)) {
            for (Store.CartLine l : cart) {
                list.add(cartLineJson(store.seed(), l));
            }
        }
        if (!"1".equals(status)) {
            for (Store.Order o : store.orders) {
                if (o.userId != u.id || ("2".equals(status) && (o.payStatus < 1 || o.payStatus > 3))) {
                    continue;
                }
                for (Store.OrderLine l : o.lines) {
                    JsonObject j = orderLineJson(store.seed(), l);
                    j.addProperty("order_id", String.valueOf(o.id));
                    j.addProperty("pay_status", o.payStatus == 0 ? 1 : o.payStatus <= 2 ? 2 : 3);
                    list.add(j);
                }
            }
        }
        return Reply.ok(Json.obj("count", cart.size(), "goods_list", list));
    }

    private static Reply changeNumber(Req req) {
        User u = req.user();
        if (u == null) {
            return AccountActs.notLoggedIn(req);
        }
        int number = req.intParam("goods_number", 0);
        String recId = req.param("rec_id", "");
        String goodsId = req.param("goods_id", "");
        if (number < 1) {
            return Reply.ok(2).message("数量至少为1");
        }
        for (Store.CartLine l : cartOf(req.server().store(), u.id)) {
            if (recId.isEmpty() ? l.goodsId.equals(goodsId) : String.valueOf(l.recId).equals(recId)) {
                l.number = number;
                return Reply.ok(1);
            }
        }
        return Reply.ok(2).message("购物车中没有该商品");
    }

    private static Reply batchCar(Req req) {
        User u = req.user();
        if (u == null) {
            return AccountActs.notLoggedIn(req);
        }
        List<String> recIds = split(req.param("rec_ids"));
        List<String> goodsIds = split(req.param("goods_id"));
        int removed = 0;
        for (Iterator<Store.CartLine> it = req.server().store().cart.iterator(); it.hasNext(); ) {
            Store.CartLine l = it.next();
            if (l.userId == u.id && (recIds.contains(String.valueOf(l.recId)) || goodsIds.contains(l.goodsId))) {
                it.remove();
                removed++;
            }
        }
        return removed > 0 ? Reply.ok(1) : Reply.ok(2).message("购物车中没有这些商品");
    }

    // ---- buying and orders

    /** The lines a purchase is about: cart lines by rec ids, or goods ids each bought goods_number times. */
    private static List<Store.OrderLine> buyLines(Store store, int userId, String recIds, String goodsIds,
            int number, List<Store.CartLine> fromCart) {
        List<Store.OrderLine> lines = new ArrayList<>();
        if (!split(recIds).isEmpty()) {
            List<String> ids = split(recIds);
            for (Store.CartLine c : cartOf(store, userId)) {
                if (ids.contains(String.valueOf(c.recId))) {
                    fromCart.add(c);
                }
            }
        } else if (number > 0) {
            for (String id : split(goodsIds)) {
                Store.CartLine c = new Store.CartLine();
                c.goodsId = id;
                c.number = number;
                if (goods(store.seed(), id) == null) {
                    return null;
                }
                lines.add(orderLine(store.seed(), c));
            }
            return lines;
        } else {
            List<String> ids = split(goodsIds);
            for (Store.CartLine c : cartOf(store, userId)) {
                if (ids.contains(c.goodsId)) {
                    fromCart.add(c);
                }
            }
        }
        for (Store.CartLine c : fromCart) {
            lines.add(orderLine(store.seed(), c));
        }
        return lines;
    }

    private static Store.OrderLine orderLine(JsonObject seed, Store.CartLine c) {
        JsonObject g = goods(seed, c.goodsId);
        Store.OrderLine l = new Store.OrderLine();
        l.goodsId = c.goodsId;
        l.goodsName = Json.str(g, "goods_name");
        l.goodsThumb = thumb(g);
        l.goodSize = Json.str(g, "good_size");
        l.price = price(g);
        l.marketPrice = Json.num(g, "market_price", l.price);
        l.number = c.number;
        l.workId = c.workId;
        l.designerId = c.designerId;
        return l;
    }

    private static JsonObject orderLineJson(JsonObject seed, Store.OrderLine l) {
        return Json.obj("goods_id", l.goodsId, "goods_name", l.goodsName, "goods_thumb", l.goodsThumb,
                "goods_price", Store.money(l.price), "goods_number", String.valueOf(l.number),
                "good_size", l.goodSize, "shipping_time", shippingTime(goods(seed, l.goodsId)));
    }

    private static List<String> goodsIds(List<Store.OrderLine> lines) {
        List<String> r = new ArrayList<>();
        for (Store.OrderLine l : lines) {
            r.add(l.goodsId);
        }
        return r;
    }

    private static double money(List<Store.OrderLine> lines) {
        double m = 0;
        for (Store.OrderLine l : lines) {
            m += l.price * l.number;
        }
        return Store.round(m);
    }

    private static JsonObject orderAddrJson(Store store, Store.Address a) {
        return Json.obj("address_id", String.valueOf(a.id), "user_name", a.userName, "name", a.addressName,
                "mobile", a.mobile, "address", Regions.fullAddress(store.seed(), a.regionId, a.address),
                "region_id", a.regionId);
    }

    private static Reply goodsToBuy(Req req) {
        User u = req.user();
        if (u == null) {
            return AccountActs.notLoggedIn(req);
        }
        Store store = req.server().store();
        List<Store.CartLine> fromCart = new ArrayList<>();
        List<Store.OrderLine> lines = buyLines(store, u.id, req.param("rec_ids"), req.param("goods_id"),
                Math.max(1, req.intParam("goods_number", 1)), fromCart);
        if (lines == null || lines.isEmpty()) {
            return Reply.error(2004, "商品不存在");
        }
        JsonArray list = new JsonArray();
        for (Store.OrderLine l : lines) {
            list.add(orderLineJson(store.seed(), l));
        }
        double all = money(lines);
        JsonObject r = Json.obj("goods_list", list, "all_money", all, "invoice_type", "1", "invoice", "");
        Store.Address a = defaultAddress(store, u.id);
        if (a != null) {
            r.add("default_address", orderAddrJson(store, a));
        }
        Store.Bonus best = null;
        for (Store.Bonus b : store.bonuses) {
            if (AccountActs.bonusProblem(b, u.id, all, goodsIds(lines)) == null
                    && (best == null || AccountActs.bonusMoney(b, all) > AccountActs.bonusMoney(best, all))) {
                best = b;
            }
        }
        if (best != null) {
            r.add("bonus", AccountActs.bonusJson(store, best));
        }
        return Reply.ok(r);
    }

    private static Reply addOrder(Req req) {
        User u = req.user();
        if (u == null) {
            return AccountActs.notLoggedIn(req);
        }
        Store store = req.server().store();
        Store.Address a = address(store, u.id, req.intParam("address_id", 0));
        if (a == null) {
            return Reply.error(2004, "请先设置收货地址");
        }
        List<Store.CartLine> fromCart = new ArrayList<>();
        List<Store.OrderLine> lines = buyLines(store, u.id, req.param("rec_id"), req.param("goods_id"),
                req.intParam("goods_number", 0), fromCart);
        if (lines == null || lines.isEmpty()) {
            return Reply.error(2004, "商品不存在");
        }
        double goodsMoney = money(lines);
        Store.Bonus bonus = null;
        if (req.intParam("bonus_id", 0) != 0) {
            bonus = store.bonus(req.intParam("bonus_id", 0));
            String problem = AccountActs.bonusProblem(bonus, u.id, goodsMoney, goodsIds(lines));
            if (problem != null) {
                return Reply.error(1, problem);
            }
        }
        Store.Order o = new Store.Order();
        o.id = store.nextId();
        o.sn = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + o.id;
        o.userId = u.id;
        o.addTime = Store.now();
        o.lines.addAll(lines);
        setOrderAddress(store, o, a);
        String invType = req.param("invoice_type", "1");
        o.invType = invType.isEmpty() ? "1" : invType;
        o.invoice = req.param("invoice_content", "");
        if (bonus != null) {
            o.bonusId = bonus.id;
            o.bonusMoney = AccountActs.bonusMoney(bonus, goodsMoney);
            bonus.orderId = o.id;
        }
        store.orders.add(o);
        store.cart.removeAll(fromCart);
        return Reply.ok(Json.obj("order_id", String.valueOf(o.id)));
    }

    private static JsonArray linesJson(JsonObject seed, Store.Order o) {
        JsonArray goods = new JsonArray();
        for (Store.OrderLine l : o.lines) {
            goods.add(orderLineJson(seed, l));
        }
        return goods;
    }

    private static JsonObject orderInfoJson(Store store, Store.Order o) {
        return Json.obj("order_id", String.valueOf(o.id), "order_sn", o.sn, "add_time", o.addTime,
                "pay_status", String.valueOf(o.payStatus), "consignee", o.consignee, "mobile", o.mobile,
                "address", o.address, "region_id", o.regionId, "goods_list", linesJson(store.seed(), o),
                "inv_type", o.invType, "invoice_no", o.invoice, "all_goods_money", Store.money(o.goodsMoney()),
                "bonus_id", String.valueOf(o.bonusId), "bonus_money", Store.money(o.bonusMoney),
                "order_amount", Store.money(o.amount()));
    }

    /** order_info: one order by order_id; without it the user's orders, newest first, by pay_status if given. */
    private static Reply orderInfo(Req req) {
        User u = req.user();
        if (u == null) {
            return AccountActs.notLoggedIn(req);
        }
        Store store = req.server().store();
        if (req.has("order_id")) {
            Store.Order o = store.order(req.intParam("order_id", 0));
            if (o == null || o.userId != u.id) {
                return Reply.error(2004, "订单不存在");
            }
            return Reply.ok(orderInfoJson(store, o));
        }
        String status = req.param("pay_status", req.param("status", ""));
        List<Store.Order> mine = new ArrayList<>();
        for (int i = store.orders.size() - 1; i >= 0; i--) {
            Store.Order o = store.orders.get(i);
            if (o.userId == u.id && (status.isEmpty() || matches(o.payStatus, AccountActs.intOf(status)))) {
                mine.add(o);
            }
        }
        int page = Math.max(1, pageOf(req.param("page", "1")));
        int from = (page - 1) * PAGE_SIZE;
        if (from >= mine.size()) {
            return Reply.error(2004, "暂无订单");
        }
        JsonArray list = new JsonArray();
        for (Store.Order o : mine.subList(from, Math.min(mine.size(), from + PAGE_SIZE))) {
            JsonObject j = orderInfoJson(store, o);
            j.addProperty("pay_status", o.payStatus);
            list.add(j);
        }
        String next = from + PAGE_SIZE < mine.size() ? "?act=order_info&page=" + (page + 1) : "";
        return Reply.page(list, next);
    }

    /** The "to receive" tab (2) holds paid (1) and shipped (2) orders. */
    private static boolean matches(int payStatus, int filter) {
        return payStatus == filter || (filter == 2 && payStatus == 1);
    }

    /** The page number: the trailing digits of the page parameter (which may be a whole next_page). */
    static int pageOf(String page) {
        String digits = page.replaceAll("^.*?(\\d+)$", "$1");
        return digits.matches("\\d+") ? Integer.parseInt(digits) : 1;
    }

    private static Reply orderGoodsList(Req req) {
        User u = req.user();
        if (u == null) {
            return AccountActs.notLoggedIn(req);
        }
        Store store = req.server().store();
        Store.Order o = store.order(req.intParam("order_id", 0));
        if (o == null || o.userId != u.id) {
            return Reply.error(2004, "订单不存在");
        }
        return Reply.ok(Json.obj("all_money", Store.money(o.amount()), "goods_list", linesJson(store.seed(), o),
                "default_address", Json.obj("user_name", o.consignee, "mobile", o.mobile, "address", o.address)));
    }

    private static Store.Order ownOrder(Req req, User u) {
        Store.Order o = req.server().store().order(req.intParam("order_id", 0));
        return o != null && o.userId == u.id ? o : null;
    }

    private static Reply deleteOrder(Req req) {
        User u = req.user();
        if (u == null) {
            return AccountActs.notLoggedIn(req);
        }
        Store store = req.server().store();
        Store.Order o = ownOrder(req, u);
        if (o == null || (o.payStatus != 0 && o.payStatus != 3 && o.payStatus != 5)) {
            return Reply.ok(2).message("该订单不能删除");
        }
        if (o.payStatus == 0 && o.bonusId != 0) {
            Store.Bonus b = store.bonus(o.bonusId);
            if (b != null) {
                b.orderId = 0;
            }
        }
        store.orders.remove(o);
        return Reply.ok(1);
    }

    private static Reply confirmReceipt(Req req) {
        User u = req.user();
        if (u == null) {
            return AccountActs.notLoggedIn(req);
        }
        Store.Order any = req.server().store().order(req.intParam("order_id", 0));
        if (any != null && any.userId != u.id) {
            return Reply.ok(2);
        }
        if (any == null || (any.payStatus != 1 && any.payStatus != 2)) {
            return Reply.ok(3);
        }
        any.payStatus = 3;
        return Reply.ok(1);
    }

    private static Reply editInvoice(Req req) {
        User u = req.user();
        if (u == null) {
            return AccountActs.notLoggedIn(req);
        }
        Store.Order o = ownOrder(req, u);
        if (o == null) {
            return Reply.ok(2).message("订单不存在");
        }
        if (req.has("type")) {
            o.invType = req.param("type");
        }
        o.invoice = req.param("invoice", "");
        return Reply.ok(1);
    }

    private static Reply useBonus(Req req) {
        User u = req.user();
        if (u == null) {
            return AccountActs.notLoggedIn(req);
        }
        Store store = req.server().store();
        Store.Order o = ownOrder(req, u);
        if (o == null || o.payStatus != 0) {
            return Reply.error(2004, "订单不存在或已支付");
        }
        Store.Bonus b = store.bonus(req.intParam("bonus_id", 0));
        if (b != null && b.orderId == o.id) {
            return Reply.ok(Store.money(o.amount()));
        }
        String problem = AccountActs.bonusProblem(b, u.id, o.goodsMoney(), goodsIds(o.lines));
        if (problem != null) {
            return Reply.error(1, problem);
        }
        Store.Bonus old = store.bonus(o.bonusId);
        if (old != null) {
            old.orderId = 0;
        }
        o.bonusId = b.id;
        o.bonusMoney = AccountActs.bonusMoney(b, o.goodsMoney());
        b.orderId = o.id;
        return Reply.ok(Store.money(o.amount()));
    }

    // ---- payments

    /**
     * A payment for an order, top-up or 3D house of the user (order_id, account_id or house_id), registered
     * as a trade waiting for the payment service's notice; an error reply if there is nothing to pay.
     */
    private static Object newTrade(Req req, User u, boolean ordersOnly) {
        Store store = req.server().store();
        Store.Trade t = new Store.Trade();
        t.userId = u.id;
        if (req.has("order_id")) {
            Store.Order o = ownOrder(req, u);
            if (o == null || o.payStatus != 0) {
                return Reply.error(2004, "订单不存在或已支付");
            }
            t.payFor = 1;
            t.id = String.valueOf(o.id);
            t.money = o.amount();
        } else if (!ordersOnly && req.has("account_id")) {
            Store.TopUp top = null;
            for (Store.TopUp x : store.topUps) {
                if (String.valueOf(x.id).equals(req.param("account_id")) && x.userId == u.id && !x.paid) {
                    top = x;
                }
            }
            if (top == null) {
                return Reply.error(2004, "充值记录不存在");
            }
            t.payFor = 2;
            t.id = String.valueOf(top.id);
            t.money = top.money;
        } else if (!ordersOnly && req.has("house_id")) {
            if (store.isHousePaid(req.param("house_id"))) {
                return Reply.error(2004, "该户型已支付");
            }
            t.payFor = 3;
            t.id = req.param("house_id");
            t.money = Json.num(store.seed(), "house_price", 0);
        } else {
            return Reply.error(2003, "缺少支付对象");
        }
        t.tradeNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + store.nextId();
        store.trades.put(t.tradeNo, t);
        return t;
    }

    private static String subject(Store.Trade t) {
        return t.payFor == 1 ? "家居订单" : t.payFor == 2 ? "账户充值" : "3D户型制作";
    }

    /**
     * The method makes a fresh 1024-bit RSA pair on first use. Alipay checks an order's sign
     * against the public key the merchant registered with it, so signs made with this new key
     * would fail there.
     */
    private static synchronized KeyPair alipayKey() throws Exception {
        if (alipayKey == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            alipayKey = g.generateKeyPair();
        }
        return alipayKey;
    }

    /** confirm_order: the data of the Alipay order string and the server's RSA sign over that string. */
    private static Reply confirmOrder(Req req) throws Exception {
        User u = req.user();
        if (u == null) {
            return AccountActs.notLoggedIn(req);
        }
        Object made = newTrade(req, u, false);
        if (made instanceof Reply) {
            return (Reply) made;
        }
        Store.Trade t = (Store.Trade) made;
        JsonObject ali = req.server().seed().getAsJsonObject("alipay");
        String subject = subject(t);
        String body = subject + " " + t.id;
        String fee = Store.money(t.money);
        String orderInfo = "partner=\"" + Json.str(ali, "partner") + "\""
                + "&seller_id=\"" + Json.str(ali, "seller") + "\""
                + "&out_trade_no=\"" + t.tradeNo + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + fee + "\""
                + "&notify_url=\"" + Json.str(ali, "notify_url") + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\""
                + "&return_url=\"m.alipay.com\"";
        Signature sig = Signature.getInstance("SHA1withRSA");
        sig.initSign(alipayKey().getPrivate());
        sig.update(orderInfo.getBytes(StandardCharsets.UTF_8));
        String sign = URLEncoder.encode(Base64.getEncoder().encodeToString(sig.sign()), "UTF-8");
        return Reply.ok(Json.obj("out_trade_no", t.tradeNo, "subject", subject, "body", body, "total_fee", fee,
                "sign", sign, "order_string", orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\""));
    }

    /** wechatAppPay: prepay data for the WeChat client, signed with the server's WeChat Pay key. */
    private static Reply wechatPay(Req req) {
        User u = req.user();
        if (u == null) {
            return AccountActs.notLoggedIn(req);
        }
        Object made = newTrade(req, u, true);
        if (made instanceof Reply) {
            return (Reply) made;
        }
        Store.Trade t = (Store.Trade) made;
        JsonObject wx = req.server().seed().getAsJsonObject("wechat_pay");
        String appid = Json.str(wx, "appid");
        String partnerid = Json.str(wx, "partnerid");
        // The prepay id is built here from the trade number. In WeChat Pay it is issued by
        // WeChat's order service.
        String prepayid = "wx" + t.tradeNo;
        String noncestr = Store.random(16);
        String timestamp = String.valueOf(Store.now());
        String signed = "appid=" + appid + "&noncestr=" + noncestr + "&package=Sign=WXPay&partnerid=" + partnerid
                + "&prepayid=" + prepayid + "&timestamp=" + timestamp + "&key=" + WECHAT_KEY;
        return Reply.ok(Json.obj("appid", appid, "partnerid", partnerid, "prepayid", prepayid, "package", "Sign=WXPay",
                "noncestr", noncestr, "timestamp", timestamp, "sign", Store.md5(signed).toUpperCase(Locale.US)));
    }

    /** upacp: a UnionPay trade number (tn). */
    private static Reply unionPay(Req req) {
        User u = req.user();
        if (u == null) {
            return AccountActs.notLoggedIn(req);
        }
        Object made = newTrade(req, u, false);
        if (made instanceof Reply) {
            return (Reply) made;
        }
        // The tn is this server's own trade number. UnionPay's app payment expects a tn issued by
        // UnionPay's backend.
        return Reply.ok(Json.obj("tn", ((Store.Trade) made).tradeNo));
    }

    /** user_money_pay: pays an order or a 3D house from the account balance; result 2 if it is too low. */
    private static Reply moneyPay(Req req) {
        User u = req.user();
        if (u == null) {
            return AccountActs.notLoggedIn(req);
        }
        Store store = req.server().store();
        if (req.has("order_id")) {
            Store.Order o = ownOrder(req, u);
            if (o == null || o.payStatus != 0) {
                return Reply.ok(2).message("订单不存在或已支付");
            }
            if (u.money < o.amount()) {
                return Reply.ok(2).message("账户余额不足");
            }
            store.changeMoney(u, -o.amount(), "订单支付 " + o.sn);
            store.orderPaid(o);
            return Reply.ok(1);
        }
        String houseId = req.param("house_id", "");
        if (houseId.isEmpty() || store.isHousePaid(houseId)) {
            return Reply.ok(2).message("该户型不需支付");
        }
        double price = Json.num(store.seed(), "house_price", 0);
        if (u.money < price) {
            return Reply.ok(2).message("账户余额不足");
        }
        store.changeMoney(u, -price, "3D户型制作");
        store.setHousePaid(houseId, u.id);
        return Reply.ok(1);
    }

    /** account_top_up: a top-up of move_money waiting for its payment; the result is its account_id. */
    private static Reply topUp(Req req) {
        User u = req.user();
        if (u == null) {
            return AccountActs.notLoggedIn(req);
        }
        double money = Store.round(Json.num(Json.obj("m", req.param("move_money", "")), "m", 0));
        if (money <= 0) {
            return Reply.error(2003, "请输入充值金额");
        }
        Store store = req.server().store();
        Store.TopUp top = new Store.TopUp();
        top.id = store.nextId();
        top.userId = u.id;
        top.money = money;
        store.topUps.add(top);
        return Reply.ok(String.valueOf(top.id));
    }
}
