// A small working replacement of the app's API server for running here: the server's state, kept in memory
// (sessions, users, SMS codes, addresses, carts, orders, coupons, balances), started from the seed.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final JsonObject seed;
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, Long> smsTimes = new LinkedHashMap<>();
    private int nextMsgId = 1;
    private int nextUserId = 1;

    Store(JsonObject seed) {
        this.seed = seed;
        if (seed.has("users")) {
            for (JsonElement e : seed.getAsJsonArray("users")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                int id = o.get("user_id").getAsInt();
                User u = new User(id, str(o, "mobile"), str(o, "password").toLowerCase(), o);
                u.userType = o.has("user_type") ? o.get("user_type").getAsInt() : 1;
                u.isAdmin = o.has("is_admin") ? o.get("is_admin").getAsInt() : 0;
                u.money = o.has("user_money") ? o.get("user_money").getAsDouble() : 0;
                o.remove("password");
                users.put(id, u);
                nextUserId = Math.max(nextUserId, id + 1);
                if (o.has("bank_card")) {
                    JsonObject c = o.getAsJsonObject("bank_card");
                    BankCard card = new BankCard();
                    card.id = nextId();
                    card.userId = id;
                    card.realName = str(c, "real_name");
                    card.bankId = str(c, "bank_id");
                    card.regionId = str(c, "region_id");
                    card.bankName = str(c, "bank_name");
                    card.name = str(c, "name");
                    card.bankRealName = str(c, "bank_real_name");
                    bankCards.add(card);
                }
            }
        }
        if (seed.has("bonus")) {
            for (JsonElement e : seed.getAsJsonArray("bonus")) {
                JsonObject t = e.getAsJsonObject();
                if (t.has("owners")) {
                    for (JsonElement owner : t.getAsJsonArray("owners")) {
                        grantBonus(owner.getAsInt(), t);
                    }
                }
            }
        }
    }

    /** The coupon template of the seed's "bonus" list with this type_id, null if none. */
    public JsonObject bonusTemplate(int typeId) {
        if (seed.has("bonus")) {
            for (JsonElement e : seed.getAsJsonArray("bonus")) {
                if (e.getAsJsonObject().get("type_id").getAsInt() == typeId) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Gives a user a coupon made from a template of the seed's "bonus" list. */
    public Bonus grantBonus(int userId, JsonObject template) {
        Bonus b = new Bonus();
        b.id = nextId();
        b.sn = String.valueOf(1000000000L + RANDOM.nextInt(900000000));
        b.userId = userId;
        b.typeId = template.get("type_id").getAsInt();
        b.money = template.has("money") ? template.get("money").getAsDouble() : 0;
        b.discount = template.has("discount") ? template.get("discount").getAsDouble() : 0;
        b.minGoodsAmount = template.has("min_goods_amount") ? template.get("min_goods_amount").getAsDouble() : 0;
        b.startDate = day(str(template, "use_start_date"), false);
        b.endDate = day(str(template, "use_end_date"), true);
        if (template.has("goods_ids")) {
            for (JsonElement g : template.getAsJsonArray("goods_ids")) {
                b.goodsIds.add(g.getAsString());
            }
        }
        bonuses.add(b);
        return b;
    }

    /** Seconds at the start (or end) of a "yyyy-MM-dd" day; 0 for "". */
    private static long day(String date, boolean end) {
        if (date.isEmpty()) {
            return 0;
        }
        java.time.LocalDate d = java.time.LocalDate.parse(date);
        java.time.ZonedDateTime t = (end ? d.plusDays(1) : d).atStartOfDay(java.time.ZoneId.systemDefault());
        return t.toEpochSecond() - (end ? 1 : 0);
    }

    public JsonObject seed() {
        return seed;
    }

    // ---- sessions

    public Session newSession() {
        String id = random(16);
        Session s = new Session(id, nextMsgId++, random(16));
        sessions.put(id, s);
        return s;
    }

    /** The session with this id, null if none. */
    public Session session(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    // ---- users

    public User user(int id) {
        return users.get(id);
    }

    public User userByMobile(String mobile) {
        if (mobile == null) {
            return null;
        }
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    public List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** Registers a new normal user; password is the md5 of the plain password. */
    public User addUser(String mobile, String passwordMd5) {
        JsonObject profile = new JsonObject();
        profile.addProperty("user_name", mobile);
        profile.addProperty("mobile_phone", mobile);
        User u = new User(nextUserId++, mobile, passwordMd5, profile);
        u.userType = 1;
        users.put(u.id, u);
        return u;
    }

    // ---- SMS codes

    /** Makes a new 6-digit code for the phone, as if sent by SMS. */
    public String newSmsCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone, code);
        smsTimes.put(phone, System.currentTimeMillis());
        return code;
    }

    /** When the last code was sent to this phone, 0 if never. */
    public long smsTime(String phone) {
        Long t = smsTimes.get(phone);
        return t == null ? 0 : t;
    }

    /** The last SMS code sent to this phone (what the user reads on the phone), null if none. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Checks the code and uses it up. */
    public boolean takeSmsCode(String phone, String code) {
        String c = smsCodes.get(phone);
        if (c == null || !c.equals(code)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    // ---- shop and account records

    /** A delivery address of a user. */
    public static final class Address {
        public int id;
        public int userId;
        public String userName = "";
        public String addressName = "";
        public String mobile = "";
        public String address = "";
        public String regionId = "";
        public boolean isDefault;
    }

    /** One line of a user's cart. */
    public static final class CartLine {
        public int recId;
        public int userId;
        public String goodsId;
        public int number;
        public String workId = "";
        public String designerId = "";
        public String textureIds = "";
        public long addTime;
    }

    /** One goods line of an order, with the goods' name and price copied at ordering time. */
    public static final class OrderLine {
        public String goodsId;
        public String goodsName = "";
        public String goodsThumb = "";
        public String goodSize = "";
        public double price;
        public double marketPrice;
        public int number;
        public String workId = "";
        public String designerId = "";
    }

    /** An order. payStatus: 0 unpaid, 1 paid, 2 shipped, 3 received, 4 after-sale, 5 cancelled. */
    public static final class Order {
        public int id;
        public String sn;
        public int userId;
        public long addTime;
        public long payTime;
        public int payStatus;
        public String consignee = "";
        public String mobile = "";
        public String address = "";
        public String regionId = "";
        public String invType = "1";
        public String invoice = "";
        public final List<OrderLine> lines = new ArrayList<>();
        public int bonusId;
        public double bonusMoney;

        public double goodsMoney() {
            double m = 0;
            for (OrderLine l : lines) {
                m += l.price * l.number;
            }
            return m;
        }

        public double amount() {
            return Math.max(0, goodsMoney() - bonusMoney);
        }
    }

    /** A coupon owned by a user, made from a template of the seed's "bonus" list or by a designer's promotion. */
    public static final class Bonus {
        public int id;
        public String sn;
        public int userId;
        public int typeId;
        public double money;
        public double discount;
        public double minGoodsAmount;
        public long startDate;
        public long endDate;
        public String designerId = "";
        public List<String> goodsIds = new ArrayList<>();
        public int orderId;
    }

    /** A change of a user's balance. changeType: 1 spend, 2 top-up. */
    public static final class AccountLog {
        public int id;
        public int userId;
        public double amount;
        public int changeType;
        public long time;
        public String desc = "";
    }

    /** A top-up waiting for its payment (account_id). */
    public static final class TopUp {
        public int id;
        public int userId;
        public double money;
        public boolean paid;
    }

    /** A payment started through a payment service (Alipay, WeChat, UnionPay), keyed by its trade number. */
    public static final class Trade {
        public String tradeNo;
        /** 1 order, 2 top-up, 3 3D house (PayFor codes). */
        public int payFor;
        public String id;
        public int userId;
        public double money;
        public boolean paid;
    }

    /** A designer's bank card for commissions. */
    public static final class BankCard {
        public int id;
        public int userId;
        public String realName = "";
        public String bankId = "";
        public String regionId = "";
        public String bankName = "";
        public String name = "";
        public String bankRealName = "";
        public int isDefault = 1;
    }

    /** A discount a designer made to share (make_promote). */
    public static final class Promote {
        public int id;
        public int designerId;
        public int discount;
        public String code;
    }

    public final List<Address> addresses = new ArrayList<>();
    public final List<CartLine> cart = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Bonus> bonuses = new ArrayList<>();
    public final List<AccountLog> accountLogs = new ArrayList<>();
    public final List<TopUp> topUps = new ArrayList<>();
    public final Map<String, Trade> trades = new LinkedHashMap<>();
    public final List<BankCard> bankCards = new ArrayList<>();
    public final List<Promote> promotes = new ArrayList<>();
    /** Feedback sent with add_opinion: phone, content. */
    public final List<String[]> opinions = new ArrayList<>();
    /** 3D houses paid for: house id to the paying user's id. */
    private final Map<String, Integer> paidHouses = new LinkedHashMap<>();
    private int nextId = 1;

    /** A new id for any record. */
    public int nextId() {
        return nextId++;
    }

    public Order order(int id) {
        for (Order o : orders) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    public Bonus bonus(int id) {
        for (Bonus b : bonuses) {
            if (b.id == id) {
                return b;
            }
        }
        return null;
    }

    /** Whether the 3D house has been paid for (is_paid of a house). */
    public synchronized boolean isHousePaid(String houseId) {
        return paidHouses.containsKey(houseId);
    }

    public void setHousePaid(String houseId, int userId) {
        paidHouses.put(houseId, userId);
    }

    /** Whether the user has paid for any 3D house. */
    public boolean hasPaidHouse(int userId) {
        return paidHouses.containsValue(userId);
    }

    /** Adds to (or, negative, takes from) a user's balance and logs the change. */
    public void changeMoney(User u, double amount, String desc) {
        u.money = round(u.money + amount);
        AccountLog log = new AccountLog();
        log.id = nextId();
        log.userId = u.id;
        log.amount = amount;
        log.changeType = amount < 0 ? 1 : 2;
        log.time = now();
        log.desc = desc;
        accountLogs.add(log);
    }

    /** Marks an order paid: it waits for shipping, and its coupon stays used. */
    public void orderPaid(Order o) {
        o.payStatus = 1;
        o.payTime = now();
    }

    /**
     * The payment service's notice that a trade was paid (what its notify_url call does on a real server):
     * the order is paid, the top-up is credited or the 3D house is paid. False if the trade is unknown or
     * already paid.
     */
    public synchronized boolean tradePaid(String tradeNo) {
        Trade t = trades.get(tradeNo);
        if (t == null || t.paid) {
            return false;
        }
        t.paid = true;
        if (t.payFor == 1) {
            Order o = order(Integer.parseInt(t.id));
            if (o != null && o.payStatus == 0) {
                orderPaid(o);
            }
        } else if (t.payFor == 2) {
            for (TopUp top : topUps) {
                if (String.valueOf(top.id).equals(t.id) && !top.paid) {
                    top.paid = true;
                    User u = user(top.userId);
                    if (u != null) {
                        changeMoney(u, top.money, "充值");
                    }
                }
            }
        } else if (t.payFor == 3) {
            setHousePaid(t.id, t.userId);
        }
        return true;
    }

    // ---- helpers

    public static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    public static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Money as the API writes it: "12.50". */
    public static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return hex(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] d) {
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
