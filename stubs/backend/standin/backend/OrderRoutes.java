// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): the cart, the orders and the logistics (shop/shoppingCart*, order/*, platform/get_logistics).
// The cart is per user, one line per spec, within the spec's stock. An order is of one shop; its
// sum comes from the specs' prices and quantities; its states are Constant.ORDER_STATUS_*. The
// payment channel codes are those the app sends (ZhifuDialogFragment: 0 Alipay, 1 WeChat, 2
// balance; API.kt's comment on payGoodsOrder numbers them otherwise, the app's code decides).
// Alipay and WeChat answer the payload their SDK takes and leave the order to pay (the SDK
// stand-ins never report paid); the balance and coins pay at once (BackendStore.payOrder).
package standin.backend;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.backend.Route.Access;

final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(BackendServer server) {
        server.route("shop/shoppingCartJoin", Access.USER, OrderRoutes::cartJoin);
        server.route("shop/shoppingCartPage", Access.USER, OrderRoutes::cartPage);
        server.route("shop/shoppingCartUpdate", Access.USER, OrderRoutes::cartUpdate);
        server.route("shop/shoppingCartDelete", Access.USER, OrderRoutes::cartDelete);
        server.route("order/createGoodsOrder", Access.USER, OrderRoutes::createGoodsOrder);
        server.route("order/createExchangeOrder", Access.USER, OrderRoutes::createExchangeOrder);
        server.route("order/payGoodsOrder", Access.USER, OrderRoutes::payGoodsOrder);
        server.route("order/orderList", Access.USER, OrderRoutes::orderList);
        server.route("order/orderInfo", Access.USER, OrderRoutes::orderInfo);
        server.route("order/orderCancel", Access.USER, OrderRoutes::orderCancel);
        server.route("order/orderDelete", Access.USER, OrderRoutes::orderDelete);
        server.route("order/completeOrder", Access.USER, OrderRoutes::completeOrder);
        server.route("order/orderUpdate", Access.USER, OrderRoutes::orderUpdate);
        server.route("platform/get_logistics", Access.VIEWER, OrderRoutes::logistics);
    }

    // ---------------------------------------------------------------- cart

    /** shopId, items: JSON [{goodsId, goodsSpecId, num}] (GoodDetailActivity's AddCarInfo). */
    private static Object cartJoin(Req req) {
        int shopId = req.intOr("shopId", 0);
        for (JsonObject o : objects(req.required("items", "请选择商品"), "items")) {
            req.store.addToCart(req.user, shopId, intField(o, "goodsId"), intField(o, "goodsSpecId"), intField(o, "num"));
        }
        return "";
    }

    /** page, limit: the user's cart as CarInfoBean groups, one per shop, the latest added first. */
    private static Object cartPage(Req req) {
        Map<Integer, List<CartLineRecord>> byShop = new LinkedHashMap<>();
        for (CartLineRecord l : req.store.cartLines(req.user.id)) {
            byShop.computeIfAbsent(l.shopId, k -> new ArrayList<>()).add(l);
        }
        return Page.of(req, new ArrayList<>(byShop.values()), lines -> cartGroup(req.store, lines));
    }

    /** id, num, goodsSpecId (optional: another spec of the line's good). */
    private static Object cartUpdate(Req req) {
        req.store.updateCartLine(req.user, req.intOr("id", 0), req.intOr("num", 0), req.intOrNull("goodsSpecId"));
        return "";
    }

    /** shoppingCartIds: comma-separated. */
    private static Object cartDelete(Req req) {
        List<Integer> ids = new ArrayList<>();
        for (String id : req.required("shoppingCartIds", "请选择商品").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(parseInt(id, "shoppingCartIds"));
            }
        }
        req.store.removeCartLines(req.user, ids);
        return "";
    }

    private static Map<String, Object> cartGroup(BackendStore store, List<CartLineRecord> lines) {
        ShopRecord shop = store.shop(lines.get(0).shopId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", lines.get(0).shopId);
        m.put("name", shop == null ? "" : shop.name);
        m.put("logo", shop == null ? "" : shop.logo);
        List<Object> goods = new ArrayList<>();
        for (CartLineRecord l : lines) {
            goods.add(cartGood(store, l));
        }
        m.put("goodsList", goods);
        return m;
    }

    /** GoodInfoBean of a cart line: the good, shoppingCartId, goodsNum the line's quantity, goodsSpecInfo its spec. */
    private static Map<String, Object> cartGood(BackendStore store, CartLineRecord l) {
        GoodsRecord g = store.goods(l.goodsId);
        SpecRecord spec = store.spec(l.specId);
        ShopRecord shop = store.shop(l.shopId);
        Map<String, Object> m = g == null ? new LinkedHashMap<>() : Views.goods(store, g);
        m.put("goodsId", l.goodsId);
        m.put("shopId", l.shopId);
        m.put("shoppingCartId", l.id);
        m.put("goodsNum", l.num);
        m.put("shopName", shop == null ? "" : shop.name);
        m.put("shopLogo", shop == null ? "" : shop.logo);
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", l.specId);
        s.put("goodsId", l.goodsId);
        s.put("name", spec == null ? "" : spec.name);
        s.put("price", spec == null ? 0.0 : spec.price);
        s.put("stock", spec == null ? 0 : spec.stock);
        s.put("goodsNum", l.num);
        m.put("goodsSpecInfo", s);
        return m;
    }

    // ---------------------------------------------------------------- placing and paying

    /** shopItems: JSON [{shopId, buyerRemark, items:[{goodsId, goodsSpecId, orderNum}]}], receiverAddrId, paymentType. */
    private static Object createGoodsOrder(Req req) {
        List<BackendStore.OrderDraft> drafts = new ArrayList<>();
        for (JsonObject shop : objects(req.required("shopItems", "请选择商品"), "shopItems")) {
            BackendStore.OrderDraft d = new BackendStore.OrderDraft(intField(shop, "shopId"), stringField(shop, "buyerRemark"));
            JsonElement items = shop.get("items");
            for (JsonObject item : objects(items == null ? "[]" : items.toString(), "shopItems")) {
                d.items.add(new int[]{intField(item, "goodsId"), intField(item, "goodsSpecId"), intField(item, "orderNum")});
            }
            drafts.add(d);
        }
        int way = req.intOr("paymentType", -1);
        List<OrderRecord> made = req.store.createOrders(req.user, 0, drafts, address(req), way);
        return payload(made, way);
    }

    /**
     * items: JSON [{goodsId, goodsSpecId, orderNum}] of coin goods, receiverAddrId, buyerRemark.
     * The coins taken are the specs' prices times the quantities (the app's orderTotalAmount is
     * not the sum: it sends 1).
     */
    private static Object createExchangeOrder(Req req) {
        Map<Integer, BackendStore.OrderDraft> byShop = new LinkedHashMap<>();
        for (JsonObject item : objects(req.required("items", "请选择商品"), "items")) {
            GoodsRecord g = req.store.goods(intField(item, "goodsId"));
            if (g == null) {
                throw ApiError.fail("商品不存在或已下架");
            }
            byShop.computeIfAbsent(g.shopId, k -> new BackendStore.OrderDraft(k, req.str("buyerRemark")))
                    .items.add(new int[]{g.id, intField(item, "goodsSpecId"), intField(item, "orderNum")});
        }
        req.store.createOrders(req.user, 1, new ArrayList<>(byShop.values()), address(req), OrderRecord.PAY_COIN);
        return "";
    }

    /** orderId, pay (the app's channel code). */
    private static Object payGoodsOrder(Req req) {
        OrderRecord o = req.store.orderFor(req.user, req.str("orderId"));
        int way = req.intOr("pay", -1);
        req.store.payOrder(req.user, o, way);
        List<OrderRecord> one = new ArrayList<>();
        one.add(o);
        return payload(one, way);
    }

    /** The buyer's delivery address receiverAddrId (AddressListBean's fields), or null. */
    private static Map<String, Object> address(Req req) {
        int id = req.intOr("receiverAddrId", 0);
        if (id == 0) {
            return null;
        }
        AddressRecord a = req.store.address(id);
        if (a == null || a.userId != req.user.id) {
            throw ApiError.fail("收货地址不存在");
        }
        return SocialRoutes.address(a);
    }

    /**
     * What the app hands the channel's SDK: "" when paid already (balance, coins); for Alipay the
     * order string PayTask.payV2 takes; for WeChat the JSON of PayReq's fields.
     */
    private static String payload(List<OrderRecord> orders, int way) {
        if (orders.isEmpty() || orders.get(0).status != OrderRecord.STATUS_TO_PAY) {
            return "";
        }
        StringBuilder ids = new StringBuilder();
        BigDecimal sum = BigDecimal.ZERO;
        for (OrderRecord o : orders) {
            ids.append(ids.length() == 0 ? "" : ",").append(o.id);
            sum = sum.add(o.total);
        }
        String amount = sum.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        if (way == OrderRecord.PAY_ALIPAY) {
            String body = "out_trade_no=" + ids + "&total_amount=" + amount + "&subject=商品订单";
            // The sign is a plain SHA-256 hex digest of the body, made without any key. Real
            // Alipay order strings for PayTask.payV2 carry an RSA or RSA2 signature with a
            // sign_type field, made with the merchant's private key.
            return body + "&sign=" + sha256(body);
        }
        // Every channel other than Alipay gets this WeChat-shaped JSON, including -1 and any
        // unknown code. In it, partnerid is fixed, prepayid is built from the order ids, and sign
        // is a keyless SHA-256 of the map's toString. Real WeChat PayReq values come from WeChat's
        // prepay order, and their sign uses the merchant key.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("partnerid", "standin");
        m.put("prepayid", "wx" + ids.toString().replace(",", "_"));
        m.put("noncestr", sha256(ids + "#" + System.nanoTime()).substring(0, 16));
        m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        m.put("package", "Sign=WXPay");
        m.put("total_fee", amount);
        m.put("sign", sha256(m.toString()));
        return BackendServer.GSON.toJson(m);
    }

    // ---------------------------------------------------------------- orders

    /**
     * page, status (1, 2, 3; -1 or left out: any), shopId (the shop's orders: its owner only) or
     * userId (the user's own orders).
     */
    private static Object orderList(Req req) {
        Integer status = req.intOrNull("status");
        if (status != null && status < 0) {
            status = null;
        }
        Integer shopId = req.intOrNull("shopId");
        List<OrderRecord> list;
        if (shopId != null && shopId != 0) {
            ShopRecord shop = req.store.shop(shopId);
            if (shop == null || shop.userId != req.user.id) {
                throw ApiError.fail("店铺不存在");
            }
            list = req.store.orders(null, shopId, status);
        } else {
            int userId = req.intOr("userId", req.user.id);
            if (userId != req.user.id && userId != 0) {
                throw ApiError.fail("无权查看");
            }
            list = req.store.orders(req.user.id, null, status);
        }
        return Page.of(req, list, o -> order(req.store, o));
    }

    private static Object orderInfo(Req req) {
        return order(req.store, req.store.orderFor(req.user, req.str("orderId")));
    }

    private static Object orderCancel(Req req) {
        req.store.cancelOrder(req.user, req.store.orderFor(req.user, req.str("orderId")));
        return "";
    }

    private static Object completeOrder(Req req) {
        req.store.completeOrder(req.user, req.store.orderFor(req.user, req.str("orderId")));
        return "";
    }

    /** orderId: comma-separated. */
    private static Object orderDelete(Req req) {
        List<OrderRecord> list = new ArrayList<>();
        for (String id : req.required("orderId", "请选择订单").split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(req.store.orderFor(req.user, id));
            }
        }
        req.store.deleteOrders(req.user, list);
        return "";
    }

    /** id, status (2: shipped, the only change the app makes here), logisticsName, logisticsNo. */
    private static Object orderUpdate(Req req) {
        if (req.intOr("status", 2) != OrderRecord.STATUS_TO_RECEIVE) {
            throw ApiError.fail("不支持的订单状态");
        }
        req.store.shipOrder(req.user, req.store.orderFor(req.user, req.str("id")),
                req.str("logisticsName"), req.str("logisticsNo"));
        return "";
    }

    /** content: a courier number; its trace as KindInfoBean rows (name the step, nameTitle its time), the latest first. */
    private static Object logistics(Req req) {
        List<Object> out = new ArrayList<>();
        String no = req.strOrEmpty("content").trim();
        int i = 0;
        for (String[] step : req.store.logisticsTrace(no)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(++i));
            m.put("name", step[1]);
            m.put("nameTitle", step[0]);
            out.add(m);
        }
        return out;
    }

    /** OrderInfoBean. */
    private static Map<String, Object> order(BackendStore store, OrderRecord o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("shopId", o.shopId);
        m.put("authorId", o.userId);
        m.put("type", o.type);
        m.put("buyerRemark", o.buyerRemark);
        m.put("status", o.status);
        m.put("paymentStatus", o.paymentStatus);
        m.put("paymentType", o.paymentType);
        m.put("businessOrderNo", o.id);
        m.put("orderTotalAmount", o.total.intValue());
        m.put("orderSum", o.total.doubleValue());
        m.put("actualPaymentSum", o.total.doubleValue());
        m.put("logisticsName", o.logisticsName);
        m.put("logisticsNo", o.logisticsNo);
        m.put("createTime", o.createTime);
        m.put("orderReceiverAddressInfo", o.address);
        UserRecord buyer = store.user(o.userId);
        if (buyer != null) {
            m.put("authorInfo", Views.personInfo(buyer, null));
        }
        ShopRecord shop = store.shop(o.shopId);
        if (shop != null) {
            m.put("shopInfo", shopInfo(shop));
        }
        List<Object> items = new ArrayList<>();
        for (OrderRecord.Item item : o.items) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("goodsId", item.goodsId);
            g.put("shopId", o.shopId);
            g.put("type", o.type);
            g.put("name", item.name);
            g.put("photo", item.photo);
            g.put("price", item.price);
            g.put("goodsNum", item.num);
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("id", item.specId);
            s.put("goodsId", item.goodsId);
            s.put("name", item.specName);
            s.put("price", item.price);
            s.put("goodsNum", item.num);
            g.put("goodsSpecInfo", s);
            items.add(g);
        }
        m.put("itemList", items);
        return m;
    }

    /** ShopInfoBean's name and logo, as an order or a cart group shows the shop. */
    private static Map<String, Object> shopInfo(ShopRecord shop) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("shopId", shop.id);
        m.put("name", shop.name);
        m.put("logo", shop.logo);
        return m;
    }

    // ---------------------------------------------------------------- helpers

    private static List<JsonObject> objects(String json, String field) {
        JsonArray rows;
        try {
            rows = BackendServer.GSON.fromJson(json, JsonArray.class);
        } catch (RuntimeException e) {
            throw ApiError.fail("参数错误: " + field);
        }
        List<JsonObject> out = new ArrayList<>();
        if (rows != null) {
            for (JsonElement row : rows) {
                if (!row.isJsonObject()) {
                    throw ApiError.fail("参数错误: " + field);
                }
                out.add(row.getAsJsonObject());
            }
        }
        return out;
    }

    private static int intField(JsonObject o, String name) {
        try {
            return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsInt() : 0;
        } catch (RuntimeException e) {
            throw ApiError.fail("参数错误: " + name);
        }
    }

    private static String stringField(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static int parseInt(String s, String field) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw ApiError.fail("参数错误: " + field);
        }
    }

    private static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
