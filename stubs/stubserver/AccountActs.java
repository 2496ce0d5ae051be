// A small working replacement of the app's API server for running here: session, login and account acts
// (device session, register and password reset by SMS code, login, user info, balance log, coupons,
// designer promotion and commissions, bank cards, feedback).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class AccountActs {
    /** Seconds before another SMS code may be sent to the same phone. */
    private static final int SMS_INTERVAL = 60;

    private AccountActs() {
    }

    static void register(ApiServer s) {
        s.act("app_login", AccountActs::appLogin);
        s.act("relogin", AccountActs::relogin);
        s.act("is_register", AccountActs::isRegister);
        s.act("sms_auth", req -> sendSms(req, false));
        s.act("find_password", req -> sendSms(req, true));
        s.act("register", AccountActs::registerUser);
        s.act("mobile_login", AccountActs::resetPassword);
        s.act("login", AccountActs::login);
        s.act("wx_login_check", req -> Reply.error(2006, "微信登录暂不可用"));
        s.act("wx_login", req -> Reply.error(2006, "微信登录暂不可用"));
        s.act("logout", AccountActs::logout);
        s.act("user_info", AccountActs::userInfo);
        s.act("my_account", AccountActs::myAccount);
        s.act("account_log", AccountActs::accountLog);
        s.act("add_opinion", AccountActs::addOpinion);
        s.act("is_tester", AccountActs::isTester);
        s.act("get_user_bonus", AccountActs::userBonus);
        s.act("delete_user_bonus", AccountActs::deleteBonus);
        s.act("promo_code", AccountActs::promoCode);
        s.act("promo_code_exchange", req -> exchange(req, false));
        s.act("qrscan", req -> exchange(req, true));
        s.act("make_promote", AccountActs::makePromote);
        s.act("percentage_list", AccountActs::percentageList);
        s.act("percentage_detail", AccountActs::percentageDetail);
        s.act("pay_detail", AccountActs::payDetail);
        s.act("get_pay_type", AccountActs::payTypes);
        s.act("set_pay_type", AccountActs::setPayType);
        s.act("get_bank", req -> banks(req));
    }

    /** The reply for an act that needs a signed-in user: session invalid (2005) or not logged in (2007). */
    static Reply notLoggedIn(Req req) {
        return req.session() == null ? Reply.error(2005, "session_id无效") : Reply.error(2007, "用户未登录");
    }

    // ---- session

    private static Reply appLogin(Req req) {
        Session s = req.server().store().newSession();
        return Reply.ok(Json.obj("session_id", s.sessionId, "msgId", s.msgId, "authKey", s.authKey));
    }

    private static Reply relogin(Req req) {
        Store store = req.server().store();
        String userId = req.param("user_id", "");
        User u = null;
        if (!userId.isEmpty()) {
            u = store.user(intOf(userId));
            String code = req.param("login_code", "");
            if (u == null || code.isEmpty() || !code.equals(u.loginCode)) {
                return Reply.ok(Json.obj("result", 2, "user_id", userId));
            }
        }
        Session s = store.newSession();
        JsonObject r = Json.obj("result", 1, "session_id", s.sessionId, "msgId", s.msgId, "authKey", s.authKey);
        if (u != null) {
            s.userId = u.id;
            r.addProperty("user_id", String.valueOf(u.id));
            r.addProperty("login_code", u.loginCode);
        }
        return Reply.ok(r);
    }

    // ---- register, SMS codes, login

    private static boolean isPhone(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    private static Reply isRegister(Req req) {
        String mobile = req.param("mobile", "").trim();
        if (!isPhone(mobile)) {
            return Reply.error(2003, "手机号码格式错误");
        }
        boolean registered = req.server().store().userByMobile(mobile) != null;
        return Reply.ok(Json.obj("result", registered ? 1 : 2));
    }

    private static Reply sendSms(Req req, boolean forReset) {
        Store store = req.server().store();
        String mobile = req.param("mobile", "").trim();
        if (!isPhone(mobile)) {
            return Reply.error(2003, "手机号码格式错误");
        }
        if (forReset && store.userByMobile(mobile) == null) {
            return Reply.error(2004, "该手机号未注册");
        }
        if (System.currentTimeMillis() - store.smsTime(mobile) < SMS_INTERVAL * 1000L) {
            return Reply.ok(2);
        }
        store.newSmsCode(mobile);
        return Reply.ok(1);
    }

    private static Reply registerUser(Req req) {
        Store store = req.server().store();
        String mobile = req.param("mobile", "").trim();
        String password = req.param("password", "");
        if (!isPhone(mobile)) {
            return Reply.error(2003, "手机号码格式错误");
        }
        if (store.userByMobile(mobile) != null) {
            return Reply.ok(Json.obj("result", 2)).message("该手机号已注册");
        }
        if (password.isEmpty() || !store.takeSmsCode(mobile, req.param("msgcode", "").trim())) {
            return Reply.ok(Json.obj("result", 2)).message("验证码错误");
        }
        store.addUser(mobile, Store.md5(password));
        return Reply.ok(Json.obj("result", 1));
    }

    private static Reply resetPassword(Req req) {
        Store store = req.server().store();
        String mobile = req.param("mobile", "").trim();
        String password = req.param("password", "");
        User u = store.userByMobile(mobile);
        if (u == null || password.isEmpty() || !store.takeSmsCode(mobile, req.param("msgcode", "").trim())) {
            return Reply.ok(Json.obj("result", 2)).message("验证码错误");
        }
        u.password = Store.md5(password);
        u.loginCode = "";
        return Reply.ok(Json.obj("result", 1));
    }

    private static Reply login(Req req) {
        Session s = req.session();
        if (s == null) {
            return Reply.error(2005, "session_id无效");
        }
        User u = req.server().store().userByMobile(req.param("mobile", "").trim());
        if (u == null || !u.password.equalsIgnoreCase(req.param("password", ""))) {
            return Reply.ok(Json.obj("result", 2));
        }
        String suppliersId = u.get("suppliers_id");
        if ("1".equals(req.param("is_merchants")) && (suppliersId.isEmpty() || "0".equals(suppliersId))) {
            return Reply.ok(Json.obj("result", 3));
        }
        s.userId = u.id;
        u.loginCode = Store.random(16);
        u.times++;
        return Reply.ok(Json.obj("result", 1, "user_id", String.valueOf(u.id), "login_code", u.loginCode,
                "session_id", s.sessionId, "user_type", u.userType, "times", u.times, "is_admin", u.isAdmin,
                "user_info", Json.obj("suppliers_id", suppliersId, "welcome_page", u.get("welcome_page"))));
    }

    private static Reply logout(Req req) {
        Session s = req.session();
        if (s == null) {
            return Reply.error(2005, "session_id无效");
        }
        User u = req.server().store().user(s.userId);
        if (u != null) {
            u.loginCode = "";
        }
        s.userId = 0;
        return Reply.ok(Json.obj("result", 1));
    }

    // ---- user and account

    /** The user's profile as user_info sends it. */
    static JsonObject userJson(User u) {
        JsonObject o = u.profile.deepCopy();
        o.remove("bank_card");
        o.remove("user_money");
        o.addProperty("user_id", String.valueOf(u.id));
        o.addProperty("mobile_phone", u.mobile);
        o.addProperty("user_type", u.userType);
        o.addProperty("is_admin", u.isAdmin);
        if (!o.has("is_designer")) {
            o.addProperty("is_designer", u.userType == 2 ? "1" : "-2");
        }
        return o;
    }

    private static Reply userInfo(Req req) {
        User u = req.user();
        return u == null ? notLoggedIn(req) : Reply.ok(userJson(u));
    }

    private static Reply myAccount(Req req) {
        User u = req.user();
        if (u == null) {
            return notLoggedIn(req);
        }
        return Reply.ok(Json.obj("user_money", u.money == 0 ? "0" : Store.money(u.money)));
    }

    private static Reply accountLog(Req req) {
        User u = req.user();
        if (u == null) {
            return notLoggedIn(req);
        }
        JsonArray list = new JsonArray();
        List<Store.AccountLog> logs = req.server().store().accountLogs;
        for (int i = logs.size() - 1; i >= 0; i--) {
            Store.AccountLog l = logs.get(i);
            if (l.userId == u.id) {
                list.add(Json.obj("log_id", String.valueOf(l.id), "user_money", Store.money(l.amount),
                        "change_time", l.time, "change_type", l.changeType, "change_desc", l.desc));
            }
        }
        return list.size() == 0 ? Reply.error(2004, "暂无记录") : Reply.ok(list);
    }

    private static Reply addOpinion(Req req) {
        String content = req.param("content", "").trim();
        if (content.isEmpty()) {
            return Reply.ok(2);
        }
        req.server().store().opinions.add(new String[]{req.param("phone", ""), content});
        return Reply.ok(1);
    }

    private static Reply isTester(Req req) {
        int id = req.userId();
        JsonObject seed = req.server().seed();
        if (id != 0 && seed.has("testers")) {
            for (JsonElement e : seed.getAsJsonArray("testers")) {
                if (e.getAsInt() == id) {
                    return Reply.ok(1);
                }
            }
        }
        return Reply.ok(2);
    }

    // ---- coupons

    static JsonObject bonusJson(Store store, Store.Bonus b) {
        JsonObject t = store.bonusTemplate(b.typeId);
        User designer = b.designerId.isEmpty() ? null : store.user(intOf(b.designerId));
        return Json.obj("bonus_id", String.valueOf(b.id), "bonus_sn", b.sn,
                "user_name", designer != null ? designer.name() : Json.str(t, "type_name"),
                "type_name", Json.str(t, "type_name"), "money", Store.money(b.money),
                "min_goods_amount", b.minGoodsAmount, "designer_id", b.designerId,
                "use_start_date", b.startDate, "use_end_date", b.endDate, "discount", b.discount);
    }

    /** Whether a coupon may be used now on goods worth money (goodsIds: the goods ordered, null if not known). */
    static String bonusProblem(Store.Bonus b, int userId, double money, List<String> goodsIds) {
        long now = Store.now();
        if (b == null || b.userId != userId) {
            return "优惠券不存在";
        }
        if (b.orderId != 0) {
            return "优惠券已使用";
        }
        if (now < b.startDate || (b.endDate != 0 && now > b.endDate)) {
            return "优惠券不在使用期内";
        }
        if (money < b.minGoodsAmount) {
            return "未达到优惠券使用金额";
        }
        if (goodsIds != null && !b.goodsIds.isEmpty() && !b.goodsIds.containsAll(goodsIds)) {
            return "下单商品包含除活动外的商品";
        }
        return null;
    }

    /** What a coupon takes off goods worth money. */
    static double bonusMoney(Store.Bonus b, double money) {
        double cut = b.discount > 0 ? money * (1 - b.discount / 10) : b.money;
        return Store.round(Math.min(money, cut));
    }

    private static Reply userBonus(Req req) {
        User u = req.user();
        if (u == null) {
            return notLoggedIn(req);
        }
        Store store = req.server().store();
        boolean all = "1".equals(req.param("all"));
        String goodsId = req.param("goods_id", "");
        long now = Store.now();
        JsonArray list = new JsonArray();
        for (Store.Bonus b : store.bonuses) {
            if (b.userId != u.id || b.orderId != 0) {
                continue;
            }
            if (!all && b.endDate != 0 && now > b.endDate) {
                continue;
            }
            if (!goodsId.isEmpty() && !b.goodsIds.isEmpty() && !b.goodsIds.contains(goodsId)) {
                continue;
            }
            list.add(bonusJson(store, b));
        }
        return list.size() == 0 ? Reply.error(2004, "暂无优惠券") : Reply.ok(list);
    }

    private static Reply deleteBonus(Req req) {
        User u = req.user();
        if (u == null) {
            return notLoggedIn(req);
        }
        Store store = req.server().store();
        Store.Bonus b = store.bonus(req.intParam("bonus_id", 0));
        if (b == null || b.userId != u.id || b.orderId != 0) {
            return Reply.ok(2);
        }
        store.bonuses.remove(b);
        return Reply.ok(1);
    }

    private static String newCode(Store store) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            String r = Store.random(6);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i += 1) {
                sb.append(letters.charAt(Integer.parseInt(r.substring(i * 2, i * 2 + 2), 16) % letters.length()));
            }
            String code = sb.toString();
            if (codeOwner(store, code) == null) {
                return code;
            }
        }
    }

    private static Object codeOwner(Store store, String code) {
        for (User u : store.users()) {
            if (code.equalsIgnoreCase(u.promoCode)) {
                return u;
            }
        }
        for (Store.Promote p : store.promotes) {
            if (code.equalsIgnoreCase(p.code)) {
                return p;
            }
        }
        return null;
    }

    private static Reply promoCode(Req req) {
        User u = req.user();
        if (u == null) {
            return notLoggedIn(req);
        }
        if (u.userType != 2) {
            return Reply.error(2006, "只有设计师可以发红包");
        }
        if (u.promoCode.isEmpty()) {
            u.promoCode = newCode(req.server().store());
        }
        return Reply.ok(Json.obj("promo_code", u.promoCode));
    }

    private static Reply makePromote(Req req) {
        User u = req.user();
        if (u == null) {
            return notLoggedIn(req);
        }
        if (u.userType != 2) {
            return Reply.error(2006, "只有设计师可以发红包");
        }
        int discount = req.intParam("discount", 0);
        if (discount < 80 || discount > 99) {
            return Reply.error(2003, "折扣应在80到99之间");
        }
        Store store = req.server().store();
        Store.Promote p = new Store.Promote();
        p.id = store.nextId();
        p.designerId = u.id;
        p.discount = discount;
        p.code = newCode(store);
        store.promotes.add(p);
        return Reply.ok(Json.obj("promote_id", String.valueOf(p.id), "code", p.code));
    }

    /**
     * promo_code_exchange and qrscan: a coupon template's code, a designer's promotion code (his invitation
     * coupon) or a designer's discount code gives the user a coupon, once per code.
     */
    private static Reply exchange(Req req, boolean scan) {
        User u = req.user();
        if (u == null) {
            return notLoggedIn(req);
        }
        Store store = req.server().store();
        String code = req.param("code", "").trim();
        JsonObject template = null;
        String designerId = "";
        double discount = 0;
        Object owner = code.isEmpty() ? null : codeOwner(store, code);
        if (owner instanceof User) {
            template = store.bonusTemplate(store.seed().get("invite_bonus_type").getAsInt());
            designerId = String.valueOf(((User) owner).id);
        } else if (owner instanceof Store.Promote) {
            Store.Promote p = (Store.Promote) owner;
            template = store.bonusTemplate(store.seed().get("promote_bonus_type").getAsInt());
            designerId = String.valueOf(p.designerId);
            discount = p.discount / 10.0;
        } else if (!code.isEmpty() && store.seed().has("bonus")) {
            for (JsonElement e : store.seed().getAsJsonArray("bonus")) {
                if (code.equalsIgnoreCase(Json.str(e.getAsJsonObject(), "code"))) {
                    template = e.getAsJsonObject();
                }
            }
        }
        if (template == null) {
            return Reply.error(2004, "兑换码错误");
        }
        if (designerId.equals(String.valueOf(u.id))) {
            return Reply.error(2006, "不能领取自己的红包");
        }
        int typeId = template.get("type_id").getAsInt();
        for (Store.Bonus b : store.bonuses) {
            if (b.userId == u.id && b.typeId == typeId && b.designerId.equals(designerId) && b.discount == discount) {
                return Reply.error(2006, "您已领取过该红包");
            }
        }
        Store.Bonus b = store.grantBonus(u.id, template);
        b.designerId = designerId;
        if (discount > 0) {
            b.discount = discount;
            b.money = 0;
        }
        if (scan) {
            JsonArray sns = new JsonArray();
            sns.add(b.sn);
            return Reply.ok(Json.obj("bonus_sn", sns)).message("兑换成功");
        }
        return Reply.ok(bonusJson(store, b)).message("兑换成功");
    }

    // ---- designer commissions and bank cards

    private static double commissionRate(Store store) {
        return store.seed().has("commission_rate") ? store.seed().get("commission_rate").getAsDouble() : 0;
    }

    /** The designer's lines of paid orders (goods bought from his designs). */
    private static List<Store.OrderLine> designerLines(Store.Order o, int designerId) {
        List<Store.OrderLine> r = new ArrayList<>();
        if (o.payStatus >= 1 && o.payStatus <= 3) {
            for (Store.OrderLine l : o.lines) {
                if (l.designerId.equals(String.valueOf(designerId))) {
                    r.add(l);
                }
            }
        }
        return r;
    }

    private static Reply percentageList(Req req) {
        User u = req.user();
        if (u == null) {
            return notLoggedIn(req);
        }
        Store store = req.server().store();
        double rate = commissionRate(store);
        double all = 0;
        JsonArray list = new JsonArray();
        for (Store.Order o : store.orders) {
            List<Store.OrderLine> lines = designerLines(o, u.id);
            if (lines.isEmpty()) {
                continue;
            }
            double m = 0;
            for (Store.OrderLine l : lines) {
                m += l.price * l.number * rate;
            }
            all += m;
            list.add(Json.obj("order_id", String.valueOf(o.id), "pay_time", o.payTime,
                    "designer_money", Store.money(m), "expect", o.payStatus < 3 ? "1" : "0",
                    "percentage_status", "1"));
        }
        return Reply.ok(Json.obj("all_money", Store.money(all), "list", list));
    }

    private static Reply percentageDetail(Req req) {
        User u = req.user();
        if (u == null) {
            return notLoggedIn(req);
        }
        Store store = req.server().store();
        Store.Order o = store.order(req.intParam("order_id", 0));
        List<Store.OrderLine> lines = o == null ? new ArrayList<Store.OrderLine>() : designerLines(o, u.id);
        if (lines.isEmpty()) {
            return Reply.error(2004, "订单不存在");
        }
        double rate = commissionRate(store);
        int number = 0;
        double money = 0;
        double designerMoney = 0;
        JsonArray list = new JsonArray();
        for (Store.OrderLine l : lines) {
            double lm = l.price * l.number;
            number += l.number;
            money += lm;
            designerMoney += lm * rate;
            list.add(Json.obj("list_money", Store.money(lm), "goods_name", l.goodsName, "designer_id", l.designerId,
                    "goods_price", Store.money(l.price), "market_price", Store.money(l.marketPrice),
                    "goods_number", String.valueOf(l.number), "logistics", "0.00",
                    "logistics_status", o.payStatus >= 2 ? "1" : "0", "designer_money", Store.money(lm * rate),
                    "expect", o.payStatus < 3 ? "1" : "0"));
        }
        User buyer = store.user(o.userId);
        return Reply.ok(Json.obj("number", String.valueOf(number), "money", Store.money(money),
                "all_designer_money", Store.money(designerMoney), "from_designer", buyer == null ? "" : buyer.name(),
                "all_logistics", 0, "buy_time", o.payTime, "list", list));
    }

    private static JsonObject cardJson(Store.BankCard c) {
        return Json.obj("id", String.valueOf(c.id), "real_name", c.realName, "bank_id", c.bankId,
                "region_id", c.regionId, "bank_name", c.bankName, "name", c.name,
                "is_default", String.valueOf(c.isDefault), "bank_real_name", c.bankRealName);
    }

    private static Reply payDetail(Req req) {
        User u = req.user();
        if (u == null) {
            return notLoggedIn(req);
        }
        Store.BankCard card = null;
        for (Store.BankCard c : req.server().store().bankCards) {
            if (c.userId == u.id && (card == null || c.isDefault == 1)) {
                card = c;
            }
        }
        return card == null ? Reply.error(2004, "暂无银行卡") : Reply.ok(cardJson(card));
    }

    private static Reply payTypes(Req req) {
        User u = req.user();
        if (u == null) {
            return notLoggedIn(req);
        }
        JsonArray list = new JsonArray();
        for (Store.BankCard c : req.server().store().bankCards) {
            if (c.userId == u.id) {
                list.add(cardJson(c));
            }
        }
        return list.size() == 0 ? Reply.error(2004, "暂无银行卡") : Reply.ok(list);
    }

    private static Reply setPayType(Req req) {
        User u = req.user();
        if (u == null) {
            return notLoggedIn(req);
        }
        Store store = req.server().store();
        String name = req.param("name", "").trim();
        if (name.isEmpty() || req.param("real_name", "").trim().isEmpty() || req.param("bank_id", "").isEmpty()) {
            return Reply.error(2003, "请填写完整的银行卡信息");
        }
        int payId = req.intParam("pay_id", 0);
        Store.BankCard card = null;
        for (Store.BankCard c : store.bankCards) {
            if (c.userId == u.id && c.id == payId) {
                card = c;
            }
        }
        if (card == null) {
            card = new Store.BankCard();
            card.id = store.nextId();
            card.userId = u.id;
            store.bankCards.add(card);
        }
        card.realName = req.param("real_name", "");
        card.bankId = req.param("bank_id", "");
        card.regionId = req.param("region_id", "");
        card.bankName = req.param("bank_name", "");
        card.name = name;
        card.bankRealName = req.param("bank_real_name", "");
        if ("1".equals(req.param("is_default", "1"))) {
            for (Store.BankCard c : store.bankCards) {
                if (c.userId == u.id) {
                    c.isDefault = c == card ? 1 : 0;
                }
            }
        }
        return Reply.ok(1);
    }

    private static Reply banks(Req req) {
        JsonObject seed = req.server().seed();
        JsonArray banks = seed.has("banks") ? seed.getAsJsonArray("banks") : new JsonArray();
        return banks.size() == 0 ? Reply.error(2004, "暂无银行") : Reply.ok(banks);
    }

    static int intOf(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
