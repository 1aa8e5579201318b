// Stand-in backend (not the product's code): the live-sale server (sale-api.example) of the
// com.pelvador.sale rooms - rooms, products and prices, cart, coupons, red packets, draws, tasks
// and fan ranks, follows, likes, visits, the SSO token exchange against the account area's users,
// and the MQTT ticket for the room events it publishes through the broker (MqttBroker). Replies are
// {"code":200,"msg":..,"data":..}. A body carrying "sign" is checked as the app signs it:
// MD5(secret + each key and value, keys sorted, "sign" left out + secret); a wrong sign is refused
// with code 4001. The user is known by the live token (header "token" or body "token").
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

public final class LiveSaleArea implements Area, AutoCloseable {
    static final String HOST = "sale-api.example";
    static final String MQ_HOST = "mq.sale-api.example";
    static final String TOPIC_PREFIX = "sale/live/room/";
    public static final int SIGN_REJECTED = 4001;
    public static final int NOT_LOGGED_IN = 401;
    public static final int NOT_FOUND = 404;
    /** Daily tasks: mission id -> reward (missions 1 follow, 2 watch 1 min, 3 watch 10 min, 4 share). */
    private static final String[] MISSION_SCORES = {"", "10", "20", "50", "30"};
    /** Rank tasks: score id -> help value (1 view goods, 2 like, 3 comment, 4 add to cart). */
    private static final int[] RANK_SCORES = {0, 200, 300, 300, 300};

    /** A product of a room. */
    public static final class Product {
        public final int id;
        public final String productId;
        public final String sku;
        public final String name;
        public final String money;
        /** "2": can be put in the cart. */
        public final String type;

        Product(int id, String productId, String sku, String name, String money, boolean cartable) {
            this.id = id;
            this.productId = productId;
            this.sku = sku;
            this.name = name;
            this.money = money;
            this.type = cartable ? "2" : "1";
        }
    }

    /** A room and everything its page reads. */
    public static final class Room {
        public final String roomId;
        public final String title;
        public int status;
        public int type = 1;
        public final String activityId;
        public final String channelId;
        public final int industryId;
        public final String industryName;
        public String notice = "";
        int likes;
        final Set<String> visitors = new HashSet<>();
        final List<Map<String, String>> visits = new ArrayList<>();
        final List<Product> products = new ArrayList<>();
        final List<Map<String, Object>> coupons = new ArrayList<>();
        final List<Map<String, Object>> pendants = new ArrayList<>();
        final Map<Integer, Boolean> switches = new LinkedHashMap<>();
        Product recommended;
        long recommendedAt;
        RedPacket redPacket;
        final Map<String, Draw> draws = new LinkedHashMap<>();

        Room(String roomId, String title, int status, int industryId) {
            this.roomId = roomId;
            this.title = title;
            this.status = status;
            this.activityId = "act-" + roomId;
            this.channelId = String.valueOf(700000 + industryId);
            this.industryId = industryId;
            this.industryName = title + "的店";
            for (int type = 1; type <= 4; type++) {
                switches.put(type, true);
            }
        }

        public String hlsPlayAddr() {
            return "https://" + HOST + "/live/" + roomId + ".m3u8";
        }

        public Room addProduct(String productId, String sku, String name, String money, boolean cartable) {
            products.add(new Product(products.size() + 1, productId, sku, name, money, cartable));
            return this;
        }

        public Room addCoupon(String couponId, String title, String price, int count) {
            Map<String, Object> coupon = new LinkedHashMap<>();
            coupon.put("couponId", couponId);
            coupon.put("couponTitle", title);
            coupon.put("couponPrice", price);
            coupon.put("couponType", 3);
            coupon.put("minAmountDoc", "满100可用");
            coupon.put("effectiveTime", "当日有效");
            coupon.put("liveId", roomId);
            coupon.put("left", count);
            coupon.put("takenBy", new HashSet<String>());
            coupons.add(coupon);
            return this;
        }

        public Room addPendant(String pictureUrl, String skipUrl) {
            Map<String, Object> pendant = new LinkedHashMap<>();
            pendant.put("id", pendants.size() + 1);
            pendant.put("ifShow", 1);
            pendant.put("pictureUrl", pictureUrl);
            pendant.put("skipUrl", skipUrl);
            pendants.add(pendant);
            return this;
        }

        public int likes() {
            return likes;
        }

        public List<Map<String, String>> visits() {
            return new ArrayList<>(visits);
        }
    }

    /** A red packet of a room: count packets share money; NORMAL, COUNTDOWN or PASSWORD. */
    public static final class RedPacket {
        public final String uuid = UUID.randomUUID().toString();
        public final String ruleType;
        public final String password;
        final long endsAt;
        final long opensAt;
        final int seconds;
        int left;
        BigDecimal moneyLeft;
        final Map<String, BigDecimal> grabbed = new LinkedHashMap<>();

        RedPacket(String ruleType, int seconds, int count, String money, String password) {
            this.ruleType = ruleType;
            this.seconds = seconds;
            this.left = count;
            this.moneyLeft = new BigDecimal(money);
            this.password = password;
            long now = System.currentTimeMillis();
            this.endsAt = now + seconds * 1000L;
            this.opensAt = "COUNTDOWN".equals(ruleType) ? endsAt : now;
        }

        public Map<String, BigDecimal> grabbed() {
            return new LinkedHashMap<>(grabbed);
        }
    }

    /** A draw: who signed up, and how many prizes. */
    static final class Draw {
        final String name;
        final int prizes;
        final List<String> entrants = new ArrayList<>();

        Draw(String name, int prizes) {
            this.name = name;
            this.prizes = prizes;
        }
    }

    /** A user of the live server (exchanged from an app account). */
    public static final class LiveUser {
        public final String id;
        public final String nickName;
        final Set<Integer> follows = new HashSet<>();
        final Set<Integer> missions = new HashSet<>();
        final Set<Integer> rankTasks = new HashSet<>();
        final List<String> cart = new ArrayList<>();

        LiveUser(String id, String nickName) {
            this.id = id;
            this.nickName = nickName;
        }

        public List<String> cart() {
            return new ArrayList<>(cart);
        }

        public Set<Integer> missions() {
            return new HashSet<>(missions);
        }
    }

    private final Accounts accounts;
    private final ChatArea chat;
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, LiveUser> tokens = new HashMap<>();
    private final Map<String, LiveUser> users = new HashMap<>();
    /** industry id -> user id -> fan score. */
    private final Map<Integer, Map<String, Integer>> fans = new HashMap<>();
    private String secret = "YOUR_SECRET_KEY";
    private MqttBroker broker;
    private int tickets;

    LiveSaleArea(Accounts accounts, ChatArea chat) {
        this.accounts = accounts;
        this.chat = chat;
    }

    /** The signing key the server checks with (the app's placeholder key unless a test rotates it). */
    public synchronized void setSecret(String secret) {
        this.secret = secret;
    }

    public synchronized Room addRoom(String roomId, String title, int status) {
        Room room = new Room(roomId, title, status, 900 + rooms.size());
        rooms.put(roomId, room);
        chat.addActivity(room.activityId);
        return room;
    }

    public synchronized Room room(String roomId) {
        return rooms.get(roomId);
    }

    public synchronized LiveUser user(String userId) {
        return users.get(userId);
    }

    /** Pushes a product to the screen (MQTT type 2). */
    public void recommend(String roomId, String productId) {
        synchronized (this) {
            Room room = rooms.get(roomId);
            for (Product product : room.products) {
                if (product.productId.equals(productId)) {
                    room.recommended = product;
                    room.recommendedAt = System.currentTimeMillis();
                }
            }
        }
        publish(roomId, 2, productId);
    }

    /** Starts a red packet (MQTT type 1). */
    public RedPacket sendRedPacket(String roomId, String ruleType, int seconds, int count, String money, String password) {
        RedPacket packet = new RedPacket(ruleType, seconds, count, money, password);
        synchronized (this) {
            rooms.get(roomId).redPacket = packet;
        }
        publish(roomId, 1, packet.uuid);
        return packet;
    }

    /** Opens a draw: viewers sign up (MQTT type 8). */
    public String startDraw(String roomId, String name, int prizes) {
        String uuid = UUID.randomUUID().toString();
        synchronized (this) {
            rooms.get(roomId).draws.put(uuid, new Draw(name, prizes));
        }
        publish(roomId, 8, uuid);
        return uuid;
    }

    /** Draws: the first signed-up entrants win (MQTT type 9). */
    public void drawResult(String roomId, String uuid) {
        publish(roomId, 9, uuid);
    }

    /** A pop-screen advert (MQTT type 7). */
    public void popScreen(String roomId, String image, String link, int seconds) {
        JsonObject pop = new JsonObject();
        pop.addProperty("popImage", image);
        pop.addProperty("hrefLink", link);
        pop.addProperty("popDuration", seconds);
        publish(roomId, 7, pop.toString());
    }

    /** The room's pendants as they stand (MQTT type 4). */
    public void publishPendants(String roomId) {
        JsonObject base = new JsonObject();
        base.addProperty("code", 200);
        synchronized (this) {
            base.add("data", Call.GSON.toJsonTree(rooms.get(roomId).pendants));
        }
        publish(roomId, 4, base.toString());
    }

    /** Switches a room function (1 cart, 2 tasks, 3 rank, 4 coupons; MQTT type 10). */
    public void setSwitch(String roomId, int type, boolean open) {
        synchronized (this) {
            rooms.get(roomId).switches.put(type, open);
        }
        JsonObject info = new JsonObject();
        info.addProperty("type", type);
        publish(roomId, 10, info.toString());
    }

    /** A room event to the room's MQTT topic: {type, id, message}. */
    public void publish(String roomId, int type, String message) {
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        event.addProperty("id", UUID.randomUUID().toString());
        event.addProperty("message", message);
        MqttBroker running;
        synchronized (this) {
            running = broker;
        }
        if (running != null) {
            running.publish(TOPIC_PREFIX + roomId, event.toString());
        }
    }

    @Override
    public boolean serves(Call call) {
        return HOST.equals(call.host());
    }

    @Override
    public synchronized MockResponse handle(Call call) throws Exception {
        String path = call.path();
        JsonObject body = call.body().isEmpty() || !call.body().trim().startsWith("{") ? new JsonObject() : call.json(JsonObject.class);
        if (body.has("sign") && !body.get("sign").getAsString().equals(sign(body))) {
            return reply(SIGN_REJECTED, "签名校验失败", null);
        }
        String token = call.header("token") != null ? call.header("token") : string(body, "token");
        LiveUser user = token == null ? null : tokens.get(token);
        if (path.equals("/auth/sso/login")) {
            return ssoLogin(string(body, "uhomeToken"));
        }
        if (path.equals("/watch/room/list")) {
            return roomList(body);
        }
        if (path.equals("/watch/api/act/product/location")) {
            return ok(location(body));
        }
        if (path.startsWith("/watch/api/sys/task/get/")) {
            String[] parts = path.split("/");
            return rankInfo(parts[6], rooms.get(parts[parts.length - 1]), user);
        }
        String roomId = string(body, body.has("roomId") ? "roomId" : "liveId");
        if (roomId == null) {
            roomId = call.query("roomId") != null ? call.query("roomId") : call.query("liveId");
        }
        Room room = roomId == null ? null : rooms.get(roomId);
        switch (path) {
            case "/watch/stp/notice":
                return follow(user, Integer.parseInt(call.query("userId")), true);
            case "/watch/stp/queryNoticeStatus":
                return follow(user, Integer.parseInt(call.query("userId")), false);
            case "/watch/v2/api/act/red/grabNew":
                return grab(user, string(body, "uuid"));
            default:
                break;
        }
        if (room == null) {
            return reply(NOT_FOUND, "直播间不存在", null);
        }
        switch (path) {
            case "/watch/room/get":
                return ok(roomInfo(room));
            case "/watch/room/getRoomStatus":
                return ok(map("status", String.valueOf(room.status)));
            case "/watch/room/variable":
                return ok(map("watch", room.visitors.size(), "like", room.likes));
            case "/watch/getRoomSwitchList":
                return ok(switches(room));
            case "/watch/mqtt/ticket":
                return ok(ticket(room, string(body, "clientId")));
            case "/watch/addLiveVisitHistory":
                return visit(room, body, user);
            case "/watch/view/report":
                room.visitors.add(string(body, "visitorId"));
                return ok("reported");
            case "/watch/like":
                room.likes += body.get("likeNum").getAsInt();
                return ok(String.valueOf(room.likes));
            case "/watch/api/act/product/productListPager":
                return ok(productPage(room, body.get("pageNum").getAsInt(), body.get("pageSize").getAsInt()));
            case "/watch/api/act/product/productCount":
                return ok(String.valueOf(room.products.size()));
            case "/watch/api/act/product/productPrice":
                return ok(prices(room, string(body, "skus")));
            case "/watch/api/act/product/productRecommend":
                return ok(room.recommended == null ? null : product(room.recommended, room.recommendedAt));
            case "/watch/api/act/product/productShoppingCart":
                return addToCart(room, user, string(body, "productId"));
            case "/watch/api/act/widget/getWidgetToAPP":
                return ok(room.pendants);
            case "/watch/v2/api/act/red/queryByLiveId":
                return redPacket(room);
            case "/watch/api/coupon/couponsFront":
                return ok(map("list", coupons(room, Integer.parseInt(string(body, "pageNow")))));
            case "/watch/api/coupon/couponsStatus":
                return ok(couponStatus(room, body.getAsJsonArray("couponIds"), user));
            case "/watch/api/coupon/receiveCoupon":
                return receiveCoupon(room, call.query("couponId"), user);
            case "/watch/api/sys/task/mission/getTodayMissionFinished":
                return ok(missions(user));
            case "/watch/api/sys/task/mission/appearTodayMissionFinished":
                return mission(room, user, Integer.parseInt(string(body, "missionId")));
            case "/watch/api/sys/task/finish/rankTask":
                return rankTask(room, user, Integer.parseInt(string(body, "scoreId")));
            case "/watch/api/act/draw/signUpDraw":
                return signUp(room, string(body, "uuid"), user, token);
            case "/watch/api/act/draw/queryResultByUuid":
                return drawResult(room, string(body, "uuid"), user, token);
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private MockResponse ssoLogin(String uhomeToken) {
        Accounts.Account account = accounts.byToken(uhomeToken);
        if (account == null) {
            return reply(NOT_LOGGED_IN, "登录已失效", null);
        }
        LiveUser user = users.computeIfAbsent(account.userId, id -> new LiveUser(id, account.mobile));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return ok(map("userRoleInfo", map("id", user.id, "nickName", user.nickName), "tokenInfo", map("accessToken", token)));
    }

    private MockResponse roomList(JsonObject body) {
        int page = body.get("pageNum").getAsInt();
        int size = body.get("pageSize").getAsInt();
        List<Map<String, Object>> list = new ArrayList<>();
        List<Room> all = new ArrayList<>(rooms.values());
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            Room room = all.get(i);
            list.add(map("roomId", room.roomId, "title", room.title, "sellerName", room.industryName,
                    "cover", "https://" + HOST + "/cover/" + room.roomId + ".png", "show_time", "今天 20:00",
                    "status", String.valueOf(room.status), "type", room.type, "pv", room.visits.size()));
        }
        return ok(map("list", list));
    }

    /** The region of a position: codes of the 1-degree, 0.1-degree and 0.01-degree cells it lies in. */
    private static Map<String, Object> location(JsonObject body) {
        double lat = Double.parseDouble(string(body, "latitude"));
        double lng = Double.parseDouble(string(body, "longitude"));
        return map("provinceCode", cell(lat, lng, 1), "cityCode", cell(lat, lng, 10), "districtCode", cell(lat, lng, 100),
                "address", lat + "," + lng);
    }

    private static String cell(double lat, double lng, int perDegree) {
        return (long) Math.floor(lat * perDegree) + ":" + (long) Math.floor(lng * perDegree);
    }

    private Map<String, Object> roomInfo(Room room) {
        return map("roomId", room.roomId, "title", room.title, "status", String.valueOf(room.status), "type", room.type,
                "channelId", room.channelId, "activityId", room.activityId, "industryId", room.industryId,
                "industryName", room.industryName, "avatar", "https://" + HOST + "/avatar/" + room.industryId + ".png",
                "hlsPlayAddr", room.hlsPlayAddr(), "playbackUrl", "https://" + HOST + "/vod/" + room.roomId + ".mp4",
                "likeNum", room.likes, "pv", room.visits.size(), "notice", room.notice,
                "watchUrl", "https://" + HOST + "/watch/" + room.roomId, "shareUrl", "https://" + HOST + "/share/" + room.roomId,
                "synopsis", room.title, "introduction", room.industryName, "cover", "https://" + HOST + "/cover/" + room.roomId + ".png");
    }

    private static List<Map<String, Object>> switches(Room room) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : room.switches.entrySet()) {
            list.add(map("type", entry.getKey(), "ifOpen", entry.getValue()));
        }
        return list;
    }

    /** Base64 of "URL,CLIENT_ID,TOPIC"; the broker starts with the first ticket. */
    private String ticket(Room room, String clientId) throws IOException {
        if (broker == null) {
            broker = new MqttBroker(System.getProperty("server.Backend.address", "127.0.0.1"));
        }
        String ticket = "tcp://" + MQ_HOST + ":" + MqttBroker.PORT + ",live-" + room.roomId + "-" + clientId + "-" + (++tickets)
                + "," + TOPIC_PREFIX + room.roomId;
        return Base64.getEncoder().encodeToString(ticket.getBytes(StandardCharsets.UTF_8));
    }

    private MockResponse visit(Room room, JsonObject body, LiveUser user) {
        Map<String, String> visit = new LinkedHashMap<>();
        for (String key : new String[]{"visitorId", "userId", "userName", "latitude", "longitude", "provinceCode"}) {
            visit.put(key, string(body, key));
        }
        visit.put("liveUser", user == null ? null : user.id);
        room.visits.add(visit);
        room.visitors.add(string(body, "visitorId"));
        return reply(200, "访问已记录", null);
    }

    private static Map<String, Object> product(Product product, long recommendTime) {
        return map("id", product.id, "productId", product.productId, "productSku", product.sku, "productName", product.name,
                "productImg", "https://" + HOST + "/product/" + product.productId + ".png",
                "productUrl", "https://shop.example/product/" + product.productId, "productMoney", "",
                "type", product.type, "recommend", recommendTime > 0 ? "1" : "0",
                "recommendTime", String.valueOf(recommendTime), "showSec", 8, "explainStatus", "0");
    }

    private static Map<String, Object> productPage(Room room, int page, int size) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<String> skus = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(room.products.size(), page * size); i++) {
            Product product = room.products.get(i);
            list.add(product(product, product == room.recommended ? room.recommendedAt : 0));
            skus.add(product.sku);
        }
        return map("productList", list, "skus", skus);
    }

    private static List<Map<String, Object>> prices(Room room, String skus) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String sku : skus.split(",")) {
            for (Product product : room.products) {
                if (product.sku.equals(sku)) {
                    list.add(map("productSku", sku, "productMoney", product.money));
                }
            }
        }
        return list;
    }

    private MockResponse addToCart(Room room, LiveUser user, String productId) {
        if (user == null) {
            return reply(NOT_LOGGED_IN, "请先登录", null);
        }
        for (Product product : room.products) {
            if (product.productId.equals(productId) && "2".equals(product.type)) {
                user.cart.add(productId);
                return ok(true);
            }
        }
        return ok(false);
    }

    private MockResponse redPacket(Room room) {
        RedPacket packet = room.redPacket;
        long now = System.currentTimeMillis();
        if (packet == null || now >= packet.endsAt && !"COUNTDOWN".equals(packet.ruleType) || packet.left == 0) {
            return reply(200, "success", null);
        }
        long remain = Math.max(0, (packet.endsAt - now) / 1000);
        Map<String, Object> info = map("uuid", packet.uuid, "ruleType", packet.ruleType, "password", packet.password,
                "remainTime", remain, "showSec", remain, "countdownTime", (long) packet.seconds,
                "countdownSec", "COUNTDOWN".equals(packet.ruleType) ? remain : 0L, "effectiveTime", remain);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("msg", "success");
        reply.add("body", Call.GSON.toJsonTree(info));
        return json(reply);
    }

    /** Each user once; equal shares while packets are left, then nothing ("手慢了"). */
    private MockResponse grab(LiveUser user, String uuid) {
        if (user == null) {
            return reply(NOT_LOGGED_IN, "请先登录", null);
        }
        for (Room room : rooms.values()) {
            RedPacket packet = room.redPacket;
            if (packet == null || !packet.uuid.equals(uuid)) {
                continue;
            }
            if (System.currentTimeMillis() < packet.opensAt) {
                return reply(400, "红包还未开始", null);
            }
            BigDecimal money = packet.grabbed.get(user.id);
            if (money == null) {
                money = packet.left > 0 ? packet.moneyLeft.divide(BigDecimal.valueOf(packet.left), 2, RoundingMode.DOWN) : BigDecimal.ZERO;
                if (packet.left > 0) {
                    packet.left--;
                    packet.moneyLeft = packet.moneyLeft.subtract(money);
                }
                packet.grabbed.put(user.id, money);
            }
            return ok(map("uuid", packet.uuid, "suuid", room.roomId + "-" + packet.uuid, "detailUuid", packet.uuid + "-" + user.id,
                    "money", money.doubleValue(), "userId", user.id, "grabTime", String.valueOf(System.currentTimeMillis())));
        }
        return reply(NOT_FOUND, "红包不存在", null);
    }

    private static List<Map<String, Object>> coupons(Room room, int page) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * 10; i < Math.min(room.coupons.size(), page * 10); i++) {
            Map<String, Object> coupon = new LinkedHashMap<>(room.coupons.get(i));
            coupon.remove("left");
            coupon.remove("takenBy");
            list.add(coupon);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> couponStatus(Room room, JsonArray ids, LiveUser user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement id : ids) {
            for (Map<String, Object> coupon : room.coupons) {
                if (coupon.get("couponId").equals(id.getAsString())) {
                    Set<String> takenBy = (Set<String>) coupon.get("takenBy");
                    int displayType = user != null && takenBy.contains(user.id) ? 2 : (int) coupon.get("left") == 0 ? 5 : 1;
                    list.add(map("couponId", id.getAsString(), "displayType", displayType));
                }
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private MockResponse receiveCoupon(Room room, String couponId, LiveUser user) {
        if (user == null) {
            return reply(NOT_LOGGED_IN, "请先登录", null);
        }
        for (Map<String, Object> coupon : room.coupons) {
            if (coupon.get("couponId").equals(couponId)) {
                Set<String> takenBy = (Set<String>) coupon.get("takenBy");
                if (takenBy.contains(user.id)) {
                    return ok(map("receiveFlag", false, "receiveMsg", "已领取过了"));
                }
                if ((int) coupon.get("left") == 0) {
                    return ok(map("receiveFlag", false, "receiveMsg", "优惠券已抢光"));
                }
                coupon.put("left", (int) coupon.get("left") - 1);
                takenBy.add(user.id);
                return ok(map("receiveFlag", true, "receiveMsg", "领取成功"));
            }
        }
        return reply(NOT_FOUND, "优惠券不存在", null);
    }

    /** toggle: the follow button (switches the state), else the status query. */
    private MockResponse follow(LiveUser user, int industryId, boolean toggle) {
        if (user == null) {
            return reply(NOT_LOGGED_IN, "请先登录", null);
        }
        if (toggle && !user.follows.remove(industryId)) {
            user.follows.add(industryId);
        }
        boolean following = user.follows.contains(industryId);
        return reply(200, toggle ? (following ? "关注成功" : "已取消关注") : "success", following ? "1" : "0");
    }

    private static List<Map<String, Object>> missions(LiveUser user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id = 1; id < MISSION_SCORES.length; id++) {
            list.add(map("missionId", id, "score", MISSION_SCORES[id], "finished", user != null && user.missions.contains(id)));
        }
        return list;
    }

    private MockResponse mission(Room room, LiveUser user, int missionId) {
        if (user == null) {
            return reply(NOT_LOGGED_IN, "请先登录", null);
        }
        if (!user.missions.add(missionId)) {
            return reply(400, "今日任务已完成", null);
        }
        addFanScore(room.industryId, user, Integer.parseInt(MISSION_SCORES[missionId]));
        return reply(200, "任务完成", MISSION_SCORES[missionId]);
    }

    private MockResponse rankTask(Room room, LiveUser user, int scoreId) {
        if (user == null) {
            return reply(NOT_LOGGED_IN, "请先登录", null);
        }
        List<Map<String, Object>> status = new ArrayList<>();
        boolean first = user.rankTasks.add(scoreId);
        if (first) {
            addFanScore(room.industryId, user, RANK_SCORES[scoreId]);
            publish(room.roomId, 11, String.valueOf(room.industryId));
        }
        for (int id = 1; id < RANK_SCORES.length; id++) {
            status.add(map("scoreId", id, "finished", user.rankTasks.contains(id)));
        }
        return reply(200, first ? "打榜成功，助力值+" + RANK_SCORES[scoreId] : "", status);
    }

    private void addFanScore(int industryId, LiveUser user, int score) {
        fans.computeIfAbsent(industryId, id -> new HashMap<>()).merge(user.id, score, Integer::sum);
    }

    /** topInfo: the user's place and the top ten fans; topIndustry: the anchor's place and top three; userRankStatusList: the user's rank tasks. */
    private MockResponse rankInfo(String kind, Room room, LiveUser user) {
        if (room == null) {
            return reply(NOT_FOUND, "直播间不存在", null);
        }
        if (kind.equals("userRankStatusList")) {
            List<Map<String, Object>> status = new ArrayList<>();
            for (int id = 1; id < RANK_SCORES.length; id++) {
                status.add(map("scoreId", id, "finished", user != null && user.rankTasks.contains(id)));
            }
            return ok(status);
        }
        Map<String, Integer> scores = fans.getOrDefault(room.industryId, new HashMap<>());
        List<String> order = new ArrayList<>(scores.keySet());
        order.sort((a, b) -> scores.get(b) - scores.get(a));
        List<Map<String, Object>> top = new ArrayList<>();
        for (String userId : order.subList(0, Math.min(order.size(), kind.equals("topInfo") ? 10 : 3))) {
            top.add(map("nickname", users.get(userId).nickName, "avatar", "", "score", scores.get(userId),
                    "order", order.indexOf(userId) + 1));
        }
        if (kind.equals("topInfo")) {
            int place = user == null ? -1 : order.indexOf(user.id) + 1;
            Map<String, Object> mine = map("nickname", user == null ? "游客" : user.nickName, "avatar", "",
                    "score", user == null ? 0 : scores.getOrDefault(user.id, 0), "order", place);
            return ok(map("myInfo", mine, "top10", top));
        }
        return ok(map("rank", industryRank(room.industryId), "top3", top));
    }

    /** The anchor's place among the anchors by their fans' scores (0: no fan has scored). */
    public synchronized int industryRank(int industryId) {
        List<Integer> industries = new ArrayList<>(fans.keySet());
        industries.sort((a, b) -> total(fans.get(b)) - total(fans.get(a)));
        return industries.indexOf(industryId) + 1;
    }

    private static int total(Map<String, Integer> scores) {
        int total = 0;
        for (int score : scores.values()) {
            total += score;
        }
        return total;
    }

    private MockResponse signUp(Room room, String uuid, LiveUser user, String token) {
        Draw draw = room.draws.get(uuid);
        if (draw == null) {
            return reply(NOT_FOUND, "抽奖不存在", null);
        }
        String entrant = user != null ? user.id : "visitor";
        if (!draw.entrants.contains(entrant)) {
            draw.entrants.add(entrant);
        }
        return ok("报名成功");
    }

    private MockResponse drawResult(Room room, String uuid, LiveUser user, String token) {
        Draw draw = room.draws.get(uuid);
        if (draw == null) {
            return reply(NOT_FOUND, "抽奖不存在", null);
        }
        int place = draw.entrants.indexOf(user != null ? user.id : "visitor");
        boolean win = user != null && place >= 0 && place < draw.prizes;
        return ok(map("uuid", uuid, "drawName", draw.name, "isWin", win ? "1" : "0",
                "drawRemind", win ? "恭喜抽中" + draw.name : "很遗憾未中奖",
                "drawReceiveRemind", win ? "请到奖品中心领取" : ""));
    }

    /** The app's signature of a body: MD5(secret + sorted key/value pairs without "sign" + secret). */
    private String sign(JsonObject body) throws NoSuchAlgorithmException {
        StringBuilder text = new StringBuilder(secret);
        for (String key : new TreeSet<>(body.keySet())) {
            if (!key.equals("sign")) {
                JsonElement value = body.get(key);
                text.append(key).append(value.isJsonNull() ? "null" : value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        text.append(secret);
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    private static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static MockResponse ok(Object data) {
        return reply(200, "success", data);
    }

    private static MockResponse reply(int code, String msg, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", Call.GSON.toJsonTree(data));
        }
        return json(reply);
    }

    private static MockResponse json(JsonObject reply) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(reply.toString());
    }

    @Override
    public synchronized void close() {
        if (broker != null) {
            broker.close();
            broker = null;
        }
    }
}
