// Part of the backend stand-in (stubs/backend, see README): the app's servers cannot be had here.
package latin100.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static latin100.backend.State.num;
import static latin100.backend.State.str;
import static latin100.backend.State.strings;

/**
 * The native mall (MallApi, https://www.mall.example/api/...): product detail, favourites, the
 * cart, addresses, the "me" summary, checkout (preview and create), orders, receipt, after-sale,
 * and payment (prepare, query, cancel). Mall/home and the product cards are in {@link HomeRoutes}.
 * <p>
 * Every call except Mall/product needs "Authorization: Bearer &lt;mall session token&gt;"
 * ({@link AccountRoutes#sessionUser}); a missing or expired session is answered with HTTP 401.
 * Refused requests get a 4xx status, which the app treats as definitive. Amounts are integer fen.
 * <p>
 * Lists of the data: "products" and their "skus" (stock is the available stock; an order takes
 * it, a closed order gives it back), "mallSettings" (paymentChannels, shippingFen,
 * freeShippingFromFen, payMinutes, wechatAppId, wechatPartnerId, returnAddress, support),
 * "mallAddresses" (id, userId, receiver, mobile, province, city, district, detail, isDefault),
 * "mallFavorites" (userId, productId, createdAt), "mallCarts" (userId, skuId, quantity),
 * "mallCartChanges" (userId, idempotencyKey, the cart it produced), "mallOrders" (orderNo, userId,
 * status, items, amounts, address, remark, createdAt/expiresAt/paidAt/receivedAt/closedAt in epoch
 * seconds, paymentChannel, shipment, afterSale, idempotencyKey), "mallPayments" (orderNo, channel,
 * prepayId, status "unpaid" or "paid"). No payment service exists here: a payment stays unpaid
 * unless a test marks its "mallPayments" entry paid, which MallPayment/query then applies.
 */
public final class MallRoutes {

    private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");
    private static final int ORDER_PAGE_SIZE = 10;

    private MallRoutes() {
    }

    static void register() {
        Backend.route("Mall/product", MallRoutes::product);
        Backend.route("Mall/favorites", MallRoutes::favorites);
        Backend.route("Mall/favoriteAction", MallRoutes::favoriteAction);
        Backend.route("Mall/cart", MallRoutes::cartList);
        Backend.route("Mall/cartChange", MallRoutes::cartChange);
        Backend.route("Mall/addresses", MallRoutes::addresses);
        Backend.route("Mall/addressSave", MallRoutes::addressSave);
        Backend.route("Mall/addressAction", MallRoutes::addressAction);
        Backend.route("Mall/me", MallRoutes::me);
        Backend.route("MallOrder/preview", MallRoutes::preview);
        Backend.route("MallOrder/create", MallRoutes::create);
        Backend.route("MallOrder/index", MallRoutes::orders);
        Backend.route("MallOrder/detail", MallRoutes::detail);
        Backend.route("MallOrder/receive", MallRoutes::receive);
        Backend.route("MallOrder/afterSale", MallRoutes::afterSale);
        Backend.route("MallOrder/returnParcel", MallRoutes::returnParcel);
        Backend.route("MallOrder/afterSales", MallRoutes::afterSales);
        Backend.route("MallPayment/prepare", MallRoutes::prepare);
        Backend.route("MallPayment/query", MallRoutes::query);
        Backend.route("MallPayment/cancel", MallRoutes::cancel);
    }

    // ---- products ----

    static Object product(Req r, State s) {
        Map<String, Object> p = s.find("products", "id", r.str("id"));
        if (p == null || num(p, "onSale") == 0) throw refused(404, "商品不存在或已下架");
        Map<String, Object> card = HomeRoutes.productCard(p, s);
        Map<String, Object> out = new LinkedHashMap<>(card);
        out.put("images", strings(p, "images"));
        out.put("detailImages", strings(p, "detailImages"));
        out.put("description", str(p, "description"));
        out.put("sizeGuide", str(p, "sizeGuide"));
        List<Map<String, Object>> skus = new ArrayList<>();
        boolean purchasable = false;
        for (Map<String, Object> sku : skus(p)) {
            boolean enabled = !sku.containsKey("enabled") || num(sku, "enabled") != 0;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", str(sku, "id"));
            item.put("specs", Json.copy(sku.get("specs")));
            item.put("priceFen", num(sku, "priceFen"));
            item.put("availableStock", num(sku, "stock"));
            item.put("enabled", enabled);
            skus.add(item);
            if (enabled && num(sku, "stock") > 0) purchasable = true;
        }
        out.put("skus", skus);
        out.put("purchasable", purchasable);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> skus(Map<String, Object> product) {
        Object v = product.get("skus");
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
    }

    /** The SKU and its product, or null. */
    private static Map<String, Object>[] sku(State s, String skuId) {
        for (Map<String, Object> p : s.list("products")) {
            for (Map<String, Object> sku : skus(p)) {
                if (str(sku, "id").equals(skuId)) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object>[] pair = new Map[]{p, sku};
                    return pair;
                }
            }
        }
        return null;
    }

    /** A SKU that can be sold now, or a refusal. */
    private static Map<String, Object>[] saleableSku(State s, String skuId) {
        Map<String, Object>[] pair = sku(s, skuId);
        if (pair == null || num(pair[0], "onSale") == 0
                || pair[1].containsKey("enabled") && num(pair[1], "enabled") == 0) {
            throw refused(409, "商品规格已下架");
        }
        return pair;
    }

    // ---- favourites ----

    static Object favorites(Req r, State s) {
        String userId = user(r, s);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> f : s.list("mallFavorites")) {
            if (!str(f, "userId").equals(userId)) continue;
            Map<String, Object> p = s.find("products", "id", str(f, "productId"));
            if (p == null) continue;
            Map<String, Object> card = HomeRoutes.productCard(p, s);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("productId", str(p, "id"));
            item.put("title", card.get("title"));
            item.put("cover", card.get("cover"));
            item.put("priceFen", card.get("priceFen"));
            item.put("onSale", num(p, "onSale"));
            items.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("items", items);
        return data;
    }

    static Object favoriteAction(Req r, State s) {
        String userId = user(r, s);
        String productId = r.str("productId");
        String action = r.str("action");
        List<Map<String, Object>> list = s.list("mallFavorites");
        list.removeIf(f -> str(f, "userId").equals(userId) && str(f, "productId").equals(productId));
        if ("add".equals(action)) {
            if (s.find("products", "id", productId) == null) throw refused(404, "商品不存在或已下架");
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("userId", userId);
            f.put("productId", productId);
            f.put("createdAt", now());
            list.add(f);
        } else if (!"remove".equals(action)) {
            throw refused(400, "不支持的收藏操作");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("productId", productId);
        data.put("favorite", "add".equals(action));
        return data;
    }

    // ---- cart ----

    static Object cartList(Req r, State s) {
        return cart(user(r, s), s);
    }

    /**
     * action=add puts quantity of the SKU into the caller's cart, at most min(99, stock) of one
     * SKU; action=set makes a line in the cart hold quantity (a decrease may stay above the stock,
     * as the cart page's quantity rule clamps it down); action=remove takes the SKU's line out.
     * The idempotencyKey makes a repeated request answer the first result without changing again.
     */
    static Object cartChange(Req r, State s) {
        String userId = user(r, s);
        String key = r.str("idempotencyKey");
        if (key.isEmpty()) throw refused(400, "缺少请求标识");
        for (Map<String, Object> c : s.list("mallCartChanges")) {
            if (str(c, "userId").equals(userId) && str(c, "idempotencyKey").equals(key)) return Json.copy(c.get("cart"));
        }
        String action = r.str("action");
        if (!"add".equals(action) && !"set".equals(action) && !"remove".equals(action)) throw refused(400, "不支持的购物车操作");
        String skuId = r.str("skuId");
        Map<String, Object> line = null;
        for (Map<String, Object> c : s.list("mallCarts")) {
            if (str(c, "userId").equals(userId) && str(c, "skuId").equals(skuId)) line = c;
        }
        if (!"add".equals(action) && line == null) throw refused(404, "购物车中没有该商品");
        if ("remove".equals(action)) {
            s.list("mallCarts").remove(line);
            return recordCartChange(userId, key, s);
        }
        int quantity = r.num("quantity", 0);
        if (quantity < 1 || quantity > 99) throw refused(400, "购买数量不正确");
        Map<String, Object>[] pair = saleableSku(s, skuId);
        long next = "set".equals(action) ? quantity : (line == null ? 0 : num(line, "quantity")) + quantity;
        boolean increase = line == null || next > num(line, "quantity");
        if (increase && next > Math.min(99, num(pair[1], "stock"))) throw refused(409, "库存不足");
        if (line == null) {
            line = new LinkedHashMap<>();
            line.put("userId", userId);
            line.put("skuId", skuId);
            s.list("mallCarts").add(line);
        }
        line.put("quantity", next);
        return recordCartChange(userId, key, s);
    }

    /** The caller's cart after a change, kept under the change's key for a repeated request. */
    private static Map<String, Object> recordCartChange(String userId, String key, State s) {
        Map<String, Object> cart = cart(userId, s);
        Map<String, Object> change = new LinkedHashMap<>();
        change.put("userId", userId);
        change.put("idempotencyKey", key);
        change.put("cart", Json.copy(cart));
        s.list("mallCartChanges").add(change);
        return cart;
    }

    /** The caller's cart: items (skuId, productId, title, cover, specs, priceFen, quantity, availableStock), totalQuantity, totalFen. */
    private static Map<String, Object> cart(String userId, State s) {
        List<Map<String, Object>> items = new ArrayList<>();
        long count = 0;
        long total = 0;
        for (Map<String, Object> c : s.list("mallCarts")) {
            if (!str(c, "userId").equals(userId)) continue;
            Map<String, Object>[] pair = sku(s, str(c, "skuId"));
            if (pair == null) continue;
            Map<String, Object> item = line(pair, num(c, "quantity"));
            item.put("availableStock", num(pair[1], "stock"));
            items.add(item);
            count += num(c, "quantity");
            total += num(c, "quantity") * num(pair[1], "priceFen");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("items", items);
        out.put("totalQuantity", count);
        out.put("totalFen", total);
        return out;
    }

    private static Map<String, Object> line(Map<String, Object>[] pair, long quantity) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("skuId", str(pair[1], "id"));
        item.put("productId", str(pair[0], "id"));
        item.put("title", str(pair[0], "title"));
        item.put("cover", str(pair[0], "cover"));
        item.put("specs", Json.copy(pair[1].get("specs")));
        item.put("priceFen", num(pair[1], "priceFen"));
        item.put("quantity", quantity);
        return item;
    }

    // ---- addresses ----

    static Object addresses(Req r, State s) {
        return addressList(user(r, s), s);
    }

    /** The caller's addresses, the default first. */
    private static List<Map<String, Object>> addressList(String userId, State s) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> a : s.list("mallAddresses")) {
            if (str(a, "userId").equals(userId)) mine.add(a);
        }
        mine.sort(Comparator.comparingLong((Map<String, Object> a) -> -num(a, "isDefault")).thenComparingLong(a -> num(a, "id")));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : mine) {
            out.add(address(a, true));
        }
        return out;
    }

    private static Map<String, Object> address(Map<String, Object> a, boolean withId) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (withId) out.put("id", str(a, "id"));
        for (String key : new String[]{"receiver", "mobile", "province", "city", "district", "detail"}) {
            out.put(key, str(a, key));
        }
        if (withId) out.put("isDefault", num(a, "isDefault") == 1);
        return out;
    }

    private static Map<String, Object> ownAddress(String userId, String id, State s) {
        Map<String, Object> a = id.isEmpty() ? null : s.find("mallAddresses", "id", id);
        if (a == null || !str(a, "userId").equals(userId)) throw refused(404, "收货地址不存在");
        return a;
    }

    static Object addressSave(Req r, State s) {
        String userId = user(r, s);
        Map<String, Object> fields = new LinkedHashMap<>();
        for (String key : new String[]{"receiver", "mobile", "province", "city", "district", "detail"}) {
            fields.put(key, r.str(key).trim());
            if (r.str(key).trim().isEmpty()) throw refused(400, "请填写完整的收货信息");
        }
        if (!r.str("mobile").trim().matches("1\\d{10}")) throw refused(400, "请输入11位手机号");
        if (r.str("receiver").trim().length() > 60 || r.str("detail").trim().length() > 300) throw refused(400, "收货信息过长");
        List<Map<String, Object>> list = s.list("mallAddresses");
        Map<String, Object> a;
        if (r.str("id").isEmpty()) {
            a = new LinkedHashMap<>();
            a.put("id", String.valueOf(s.nextId("mallAddresses", "id")));
            a.put("userId", userId);
            a.put("isDefault", false);
            list.add(a);
        } else {
            a = ownAddress(userId, r.str("id"), s);
        }
        a.putAll(fields);
        boolean hasDefault = false;
        for (Map<String, Object> other : list) {
            if (other != a && str(other, "userId").equals(userId) && num(other, "isDefault") == 1) hasDefault = true;
        }
        // The first address is the default; isDefault=1 makes this one the default.
        if (!hasDefault || "1".equals(r.str("isDefault")) || "true".equals(r.str("isDefault"))) makeDefault(a, userId, s);
        return address(a, true);
    }

    private static void makeDefault(Map<String, Object> a, String userId, State s) {
        for (Map<String, Object> other : s.list("mallAddresses")) {
            if (str(other, "userId").equals(userId)) other.put("isDefault", other == a);
        }
    }

    static Object addressAction(Req r, State s) {
        String userId = user(r, s);
        Map<String, Object> a = ownAddress(userId, r.str("id"), s);
        String action = r.str("action");
        if ("default".equals(action)) {
            makeDefault(a, userId, s);
        } else if ("delete".equals(action)) {
            s.list("mallAddresses").remove(a);
            if (num(a, "isDefault") == 1) {
                for (Map<String, Object> other : s.list("mallAddresses")) {
                    if (str(other, "userId").equals(userId)) {
                        makeDefault(other, userId, s);
                        break;
                    }
                }
            }
        } else {
            throw refused(400, "不支持的地址操作");
        }
        return addressList(userId, s);
    }

    // ---- me ----

    static Object me(Req r, State s) {
        String userId = user(r, s);
        Map<String, Object> u = s.find("users", "userid", userId);
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("userId", userId);
        profile.put("name", str(u, "name"));
        profile.put("avatar", str(u, "avatar"));
        profile.put("mobile", str(u, "mobile"));
        Map<String, Object> counts = new LinkedHashMap<>();
        for (String status : new String[]{"pending", "paid", "shipped", "completed"}) {
            counts.put(status, 0L);
        }
        for (Map<String, Object> o : s.list("mallOrders")) {
            if (!str(o, "userId").equals(userId) || !counts.containsKey(str(o, "status"))) continue;
            counts.put(str(o, "status"), (Long) counts.get(str(o, "status")) + 1);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user", profile);
        data.put("counts", counts);
        data.put("settings", Json.copy(s.object("mallSettings").get("support")));
        return data;
    }

    // ---- checkout ----

    /** The priced order of items for the address: what preview answers and create checks. */
    private static Map<String, Object> quote(String userId, Req r, State s) {
        Map<String, Object> address = ownAddress(userId, r.str("addressId"), s);
        Object parsed = r.json instanceof Map ? ((Map<?, ?>) r.json).get("items") : Json.parse(r.str("items", "[]"));
        if (!(parsed instanceof List) || ((List<?>) parsed).isEmpty()) throw refused(400, "请选择要购买的商品");
        Map<String, Long> wanted = new LinkedHashMap<>();
        for (Object o : (List<?>) parsed) {
            if (!(o instanceof Map)) throw refused(400, "商品信息不正确");
            @SuppressWarnings("unchecked")
            Map<String, Object> item = (Map<String, Object>) o;
            long quantity = num(item, "quantity");
            if (quantity < 1 || quantity > 99) throw refused(400, "购买数量不正确");
            wanted.merge(str(item, "skuId"), quantity, Long::sum);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        long goods = 0;
        StringBuilder version = new StringBuilder(str(address, "id"));
        for (Map.Entry<String, Long> e : wanted.entrySet()) {
            Map<String, Object>[] pair = saleableSku(s, e.getKey());
            if (e.getValue() > num(pair[1], "stock")) throw refused(409, str(pair[0], "title") + " 库存不足");
            items.add(line(pair, e.getValue()));
            goods += e.getValue() * num(pair[1], "priceFen");
            version.append('|').append(e.getKey()).append(':').append(e.getValue()).append(':').append(num(pair[1], "priceFen"));
        }
        Map<String, Object> settings = s.object("mallSettings");
        long shipping = goods >= num(settings, "freeShippingFromFen") && num(settings, "freeShippingFromFen") > 0 ? 0 : num(settings, "shippingFen");
        Map<String, Object> addressCopy = address(address, true);
        for (String key : new String[]{"receiver", "mobile", "province", "city", "district", "detail"}) {
            version.append('|').append(str(address, key));
        }
        version.append('|').append(shipping);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("quoteVersion", sha256(version.toString()).substring(0, 16));
        out.put("items", items);
        out.put("goodsAmountFen", goods);
        out.put("shippingFen", shipping);
        out.put("payAmountFen", goods + shipping);
        out.put("address", addressCopy);
        return out;
    }

    static Object preview(Req r, State s) {
        return quote(user(r, s), r, s);
    }

    /**
     * Creates a pending order from a quote that is still current; the same idempotencyKey answers
     * the order it made before. The stock is taken now and given back when the order closes.
     */
    static Object create(Req r, State s) {
        String userId = user(r, s);
        String key = r.str("idempotencyKey");
        if (key.isEmpty()) throw refused(400, "缺少请求标识");
        for (Map<String, Object> o : s.list("mallOrders")) {
            if (str(o, "userId").equals(userId) && str(o, "idempotencyKey").equals(key)) return orderDetail(o, s);
        }
        Map<String, Object> quote = quote(userId, r, s);
        if (!str(quote, "quoteVersion").equals(r.str("quoteVersion"))) throw refused(409, "商品价格或运费已变化，请重新确认订单");
        String remark = r.str("remark").trim();
        if (remark.length() > 300) throw refused(400, "订单备注不能超过300字");
        long now = now();
        Map<String, Object> order = new LinkedHashMap<>();
        String day = LocalDateTime.now(CHINA).format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        order.put("orderNo", "M" + day + String.format("%04d", s.count("mallOrderNo", 1)));
        order.put("userId", userId);
        order.put("status", "pending");
        order.put("items", quote.get("items"));
        order.put("goodsAmountFen", quote.get("goodsAmountFen"));
        order.put("shippingFen", quote.get("shippingFen"));
        order.put("payAmountFen", quote.get("payAmountFen"));
        order.put("remark", remark);
        Map<String, Object> address = address(ownAddress(userId, r.str("addressId"), s), false);
        order.put("address", address);
        order.put("createdAt", now);
        order.put("expiresAt", now + Math.max(1, num(s.object("mallSettings"), "payMinutes")) * 60);
        order.put("paymentChannel", "");
        order.put("idempotencyKey", key);
        for (Object o : (List<?>) quote.get("items")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> item = (Map<String, Object>) o;
            Map<String, Object>[] pair = sku(s, str(item, "skuId"));
            pair[1].put("stock", num(pair[1], "stock") - num(item, "quantity"));
            if ("true".equals(r.str("fromCart")) || "1".equals(r.str("fromCart"))) {
                s.list("mallCarts").removeIf(c -> str(c, "userId").equals(userId) && str(c, "skuId").equals(str(item, "skuId")));
            }
        }
        s.list("mallOrders").add(order);
        return orderDetail(order, s);
    }

    // ---- orders ----

    static Object orders(Req r, State s) {
        String userId = user(r, s);
        String status = r.str("status");
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : s.list("mallOrders")) {
            if (!str(o, "userId").equals(userId)) continue;
            if (!status.isEmpty() && !str(o, "status").equals(status)) continue;
            mine.add(o);
        }
        mine.sort(Comparator.comparingLong((Map<String, Object> o) -> -num(o, "createdAt")));
        int page = Math.max(1, r.num("page", 1));
        int from = Math.min((page - 1) * ORDER_PAGE_SIZE, mine.size());
        int to = Math.min(from + ORDER_PAGE_SIZE, mine.size());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> o : mine.subList(from, to)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("orderNo", str(o, "orderNo"));
            item.put("status", str(o, "status"));
            item.put("payAmountFen", num(o, "payAmountFen"));
            item.put("items", Json.copy(o.get("items")));
            item.put("createdAt", num(o, "createdAt"));
            items.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("items", items);
        data.put("hasMore", to < mine.size());
        data.put("page", page);
        return data;
    }

    private static Map<String, Object> ownOrder(Req r, State s) {
        String userId = user(r, s);
        String orderNo = r.str("orderNo");
        Map<String, Object> o = orderNo.isEmpty() ? null : s.find("mallOrders", "orderNo", orderNo);
        if (o == null || !str(o, "userId").equals(userId)) throw refused(404, "订单不存在");
        return o;
    }

    static Object detail(Req r, State s) {
        return orderDetail(ownOrder(r, s), s);
    }

    /** An order as the order page reads it, with the actions its status allows. */
    private static Map<String, Object> orderDetail(Map<String, Object> o, State s) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : new String[]{"orderNo", "status", "remark", "paymentChannel"}) {
            out.put(key, str(o, key));
        }
        out.put("items", Json.copy(o.get("items")));
        for (String key : new String[]{"goodsAmountFen", "shippingFen", "payAmountFen", "createdAt", "expiresAt", "paidAt", "receivedAt", "closedAt"}) {
            out.put(key, num(o, key));
        }
        out.put("address", Json.copy(o.get("address")));
        if (o.get("shipment") instanceof Map) out.put("shipment", Json.copy(o.get("shipment")));
        out.put("serverTime", now());
        out.put("paymentChannels", Json.copy(s.object("mallSettings").get("paymentChannels")));
        @SuppressWarnings("unchecked")
        Map<String, Object> sale = o.get("afterSale") instanceof Map ? (Map<String, Object>) o.get("afterSale") : null;
        String saleStatus = sale == null ? "none" : str(sale, "status");
        if (sale != null) out.put("afterSale", Json.copy(sale));
        out.put("afterSaleStatus", saleStatus);
        if ("awaiting_return".equals(saleStatus)) out.put("returnAddress", str(s.object("mallSettings"), "returnAddress"));
        List<String> actions = new ArrayList<>();
        String status = str(o, "status");
        if ("pending".equals(status)) {
            actions.add("pay");
            actions.add("cancel");
        }
        if ("shipped".equals(status)) actions.add("receive");
        boolean saleOpen = sale != null && !"rejected".equals(saleStatus);
        if (!saleOpen && ("paid".equals(status) || "shipped".equals(status) || "completed".equals(status))) actions.add("afterSale");
        if ("awaiting_return".equals(saleStatus)) actions.add("returnParcel");
        out.put("allowedActions", actions);
        return out;
    }

    static Object receive(Req r, State s) {
        Map<String, Object> o = ownOrder(r, s);
        if (!"shipped".equals(str(o, "status"))) throw refused(409, "订单当前状态不能确认收货");
        o.put("status", "completed");
        o.put("receivedAt", now());
        return orderDetail(o, s);
    }

    static Object afterSale(Req r, State s) {
        Map<String, Object> o = ownOrder(r, s);
        String reason = r.str("reason").trim();
        if (reason.isEmpty()) throw refused(400, "请填写申请原因");
        if (reason.length() > 500) throw refused(400, "申请原因不能超过500字");
        String status = str(o, "status");
        Object old = o.get("afterSale");
        boolean open = old instanceof Map && !"rejected".equals(str(castMap(old), "status"));
        if (open || !("paid".equals(status) || "shipped".equals(status) || "completed".equals(status))) {
            throw refused(409, "订单当前状态不能申请售后");
        }
        Map<String, Object> sale = new LinkedHashMap<>();
        sale.put("status", "requested");
        sale.put("reason", reason);
        sale.put("reviewNote", "");
        sale.put("amountFen", num(o, "payAmountFen"));
        sale.put("createdAt", now());
        sale.put("returnCarrier", "");
        sale.put("returnTracking", "");
        o.put("afterSale", sale);
        return orderDetail(o, s);
    }

    static Object returnParcel(Req r, State s) {
        Map<String, Object> o = ownOrder(r, s);
        Object sale = o.get("afterSale");
        if (!(sale instanceof Map) || !"awaiting_return".equals(str(castMap(sale), "status"))) {
            throw refused(409, "当前售后不需要填写退货物流");
        }
        String carrier = r.str("carrier").trim();
        String tracking = r.str("trackingNo").trim();
        if (carrier.isEmpty() || tracking.isEmpty()) throw refused(400, "请填写完整信息");
        castMap(sale).put("returnCarrier", carrier);
        castMap(sale).put("returnTracking", tracking);
        return orderDetail(o, s);
    }

    static Object afterSales(Req r, State s) {
        String userId = user(r, s);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : s.list("mallOrders")) {
            if (!str(o, "userId").equals(userId) || !(o.get("afterSale") instanceof Map)) continue;
            Map<String, Object> sale = castMap(o.get("afterSale"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("orderNo", str(o, "orderNo"));
            row.put("status", str(sale, "status"));
            row.put("reason", str(sale, "reason"));
            row.put("amountFen", num(sale, "amountFen"));
            row.put("createdAt", num(sale, "createdAt"));
            row.put("items", Json.copy(o.get("items")));
            rows.add(row);
        }
        rows.sort(Comparator.comparingLong((Map<String, Object> x) -> -num(x, "createdAt")));
        return rows;
    }

    // ---- payment ----

    static Object prepare(Req r, State s) {
        Map<String, Object> o = ownOrder(r, s);
        String channel = r.str("channel");
        Map<String, Object> settings = s.object("mallSettings");
        if (!strings(settings, "paymentChannels").contains(channel)) throw refused(400, "不支持的支付方式");
        if (!"pending".equals(str(o, "status"))) throw refused(409, "订单当前状态不能支付");
        if (num(o, "expiresAt") <= now()) throw refused(409, "订单已超时，请重新下单");
        o.put("paymentChannel", channel);
        // The prepay id is made here from a random UUID, where WeChat's prepay id is issued by
        // WeChat's own order call.
        String prepayId = "prepay" + UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> payment = new LinkedHashMap<>();
        payment.put("orderNo", str(o, "orderNo"));
        payment.put("channel", channel);
        payment.put("prepayId", prepayId);
        payment.put("amountFen", num(o, "payAmountFen"));
        payment.put("status", "unpaid");
        payment.put("createdAt", now());
        s.list("mallPayments").add(payment);
        Map<String, Object> parameters = new LinkedHashMap<>();
        if ("wechat".equals(channel)) {
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String timestamp = String.valueOf(now());
            parameters.put("appid", str(settings, "wechatAppId"));
            parameters.put("partnerid", str(settings, "wechatPartnerId"));
            parameters.put("prepayid", prepayId);
            parameters.put("noncestr", nonce);
            parameters.put("package", "Sign=WXPay");
            parameters.put("timestamp", timestamp);
            // This sign is a SHA-256 of four fields with no merchant key, cut to 32 letters and
            // upper-cased. WeChat's app payment instead checks a signature made over the sorted
            // parameters with the merchant's key.
            parameters.put("sign", sha256(str(settings, "wechatAppId") + nonce + prepayId + timestamp).substring(0, 32).toUpperCase());
        } else {
            // The order string holds only the order number, the amount in yuan and the prepay id,
            // with no app_id, method or sign, which a real Alipay app payment requires.
            parameters.put("orderString", "out_trade_no=" + str(o, "orderNo") + "&total_amount="
                    + String.format("%d.%02d", num(o, "payAmountFen") / 100, num(o, "payAmountFen") % 100)
                    + "&trade_no=" + prepayId);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderNo", str(o, "orderNo"));
        data.put("channel", channel);
        data.put("parameters", parameters);
        return data;
    }

    /** The order after applying a payment marked paid (only a test's own call marks one). */
    static Object query(Req r, State s) {
        Map<String, Object> o = ownOrder(r, s);
        if ("pending".equals(str(o, "status"))) {
            for (Map<String, Object> p : s.list("mallPayments")) {
                if (str(p, "orderNo").equals(str(o, "orderNo")) && "paid".equals(str(p, "status"))) {
                    o.put("status", "paid");
                    o.put("paidAt", now());
                    o.put("paymentChannel", str(p, "channel"));
                    break;
                }
            }
        }
        return orderDetail(o, s);
    }

    /** Closes a pending order and gives its stock back; another status is answered unchanged. */
    static Object cancel(Req r, State s) {
        Map<String, Object> o = ownOrder(r, s);
        if ("pending".equals(str(o, "status"))) {
            o.put("status", "closed");
            o.put("closedAt", now());
            for (Object x : (List<?>) o.get("items")) {
                Map<String, Object> item = castMap(x);
                Map<String, Object>[] pair = sku(s, str(item, "skuId"));
                if (pair != null) pair[1].put("stock", num(pair[1], "stock") + num(item, "quantity"));
            }
        }
        return orderDetail(o, s);
    }

    // ---- helpers ----

    /** The user of the request's mall session, or HTTP 401. */
    private static String user(Req r, State s) {
        String userId = AccountRoutes.sessionUser(r.bearer(), s);
        if (userId == null) throw new Backend.Fail("登录状态已失效，请重新登录", 401, 401);
        return userId;
    }

    private static Backend.Fail refused(int httpStatus, String reason) {
        return new Backend.Fail(reason, httpStatus, 0);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object value) {
        return (Map<String, Object>) value;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String sha256(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder();
            for (byte b : hash) out.append(String.format("%02x", b & 0xff));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
