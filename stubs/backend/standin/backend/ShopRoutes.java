// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): the shop and its goods (shop/*).
// A user opens one shop (shop/save), which waits for the platform staff's review; an edit
// (shop/addShopRecord) sends it back to review. The review itself is no app path: tests call
// BackendStore.reviewShop, a person running the stand-in alone calls admin/shop_review. Goods
// are added, edited and deleted by the owner of an approved shop; the mall lists the goods on
// sale of approved shops (and the platform's coin goods). Shop funds and statistics come from the
// owner's ACCOUNT_SHOP ledger: an order's income entry (TYPE_SHOP_ORDER_INCOME, target the order)
// counts as turnover and as one order, unless a refund entry (TYPE_SHOP_ORDER_REFUND) took it back.
package standin.backend;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.backend.Route.Access;

final class ShopRoutes {

    /** platform/category_list type of the goods categories. */
    static final int CATEGORY_GOODS = 2;

    private ShopRoutes() {
    }

    static void register(BackendServer server) {
        server.route("shop/info", Access.VIEWER, ShopRoutes::info);
        server.route("shop/save", Access.USER, ShopRoutes::save);
        server.route("shop/addShopRecord", Access.USER, ShopRoutes::update);
        server.route("shop/goodsInfo", Access.VIEWER, ShopRoutes::goodsInfo);
        server.route("shop/goodsPage", Access.VIEWER, ShopRoutes::goodsPage);
        server.route("shop/goodsAdd", Access.USER, ShopRoutes::goodsAdd);
        server.route("shop/goodsUpdate", Access.USER, ShopRoutes::goodsUpdate);
        server.route("shop/goodsDelete", Access.USER, ShopRoutes::goodsDelete);
        server.route("shop/wallet", Access.USER, ShopRoutes::wallet);
        server.route("shop/wallet_bill_list", Access.USER, ShopRoutes::walletBills);
        server.route("admin/shop_review", Access.PUBLIC, ShopRoutes::review);
    }

    // ---------------------------------------------------------------- views

    /**
     * ShopInfoBean. The owner's papers (legal person, ID number and photos, licence) and the review
     * state go only to the owner; others see the shop's public face.
     */
    static Map<String, Object> shopInfo(ShopRecord s, boolean owner) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("shopId", s.id);
        m.put("name", nz(s.name));
        m.put("logo", nz(s.logo));
        m.put("description", nz(s.description));
        m.put("province", nz(s.province));
        m.put("city", nz(s.city));
        m.put("county", nz(s.county));
        m.put("localCity", nz(s.localCity));
        m.put("address", nz(s.address));
        m.put("lat", s.lat);
        m.put("lon", s.lon);
        m.put("phone", nz(s.phone));
        m.put("isAuthentication", s.isAuthentication);
        if (owner) {
            m.put("legalName", s.legalName);
            m.put("cardNo", s.cardNo);
            m.put("cardFront", s.cardFront);
            m.put("cardBack", s.cardBack);
            m.put("businessPhoto", s.businessPhoto);
            m.put("reviewReason", s.reviewReason);
        }
        return m;
    }

    /** GoodInfoBean with its shop's name and logo, the owner as userInfo and the specs. */
    static Map<String, Object> goods(Req req, GoodsRecord g) {
        Map<String, Object> m = Views.goods(req.store, g);
        m.put("tag", g.tag);
        m.put("status", g.status);
        ShopRecord shop = req.store.shop(g.shopId);
        if (shop != null) {
            m.put("shopName", shop.name);
            m.put("shopLogo", shop.logo);
            UserRecord owner = req.store.user(shop.userId);
            if (owner != null) {
                m.put("userInfo", Views.personInfo(owner, req.user));
            }
        }
        List<Object> specs = new ArrayList<>();
        for (SpecRecord s : g.specs) {
            Map<String, Object> sm = new LinkedHashMap<>();
            sm.put("id", s.id);
            sm.put("goodsId", s.goodsId);
            sm.put("name", s.name);
            sm.put("price", s.price);
            sm.put("stock", s.stock);
            specs.add(sm);
        }
        m.put("goodsSpecList", specs);
        return m;
    }

    // ---------------------------------------------------------------- the shop

    /** shopId: the shop; one not yet approved only to its owner. */
    private static Object info(Req req) {
        ShopRecord shop = req.store.shop(req.intOr("shopId", 0));
        boolean owner = shop != null && req.user != null && shop.userId == req.user.id;
        if (shop == null || !shop.approved() && !owner) {
            throw ApiError.fail("店铺不存在");
        }
        return shopInfo(shop, owner);
    }

    /** shop/save: the user's shop, new, under review. */
    private static Object save(Req req) {
        if (req.store.shopByOwner(req.user.id) != null) {
            throw ApiError.fail("您已申请过店铺");
        }
        ShopRecord probe = new ShopRecord(0, req.user.id);
        apply(req, probe);
        ShopRecord shop = req.store.createShop(req.user);
        apply(req, shop);
        return "";
    }

    /** shop/addShopRecord: the owner's changes, back under review. */
    private static Object update(Req req) {
        ShopRecord shop = ownShop(req, req.intOr("shopId", 0));
        ShopRecord probe = new ShopRecord(0, req.user.id);
        copy(shop, probe);
        apply(req, probe);
        apply(req, shop);
        shop.isAuthentication = ShopRecord.REVIEW_PENDING;
        shop.reviewReason = null;
        return "";
    }

    /** The user's own shop of that id, or a refusal. */
    private static ShopRecord ownShop(Req req, int shopId) {
        ShopRecord shop = req.store.shop(shopId);
        if (shop == null || shop.userId != req.user.id) {
            throw ApiError.fail("店铺不存在");
        }
        return shop;
    }

    private static void copy(ShopRecord from, ShopRecord to) {
        to.name = from.name;
        to.logo = from.logo;
        to.description = from.description;
        to.province = from.province;
        to.city = from.city;
        to.county = from.county;
        to.localCity = from.localCity;
        to.address = from.address;
        to.lat = from.lat;
        to.lon = from.lon;
        to.legalName = from.legalName;
        to.phone = from.phone;
        to.cardNo = from.cardNo;
        to.cardFront = from.cardFront;
        to.cardBack = from.cardBack;
        to.businessPhoto = from.businessPhoto;
    }

    /**
     * Takes the form onto the shop (a field left out keeps its value) and checks what the app's
     * form checks: logo, name, area, address, legal person, an ID number of 15 or 18 characters,
     * phone, both ID photos, a licence and the introduction.
     */
    private static void apply(Req req, ShopRecord s) {
        if (req.has("logo")) s.logo = req.str("logo").trim();
        if (req.has("name")) s.name = req.str("name").trim();
        if (req.has("lon")) s.lon = Listings.dbl(req, "lon");
        if (req.has("lat")) s.lat = Listings.dbl(req, "lat");
        if (req.has("province")) s.province = req.str("province").trim();
        if (req.has("city")) s.city = req.str("city").trim();
        if (req.has("county")) s.county = req.str("county").trim();
        if (req.has("localCity")) s.localCity = req.str("localCity").trim();
        if (req.has("address")) s.address = req.str("address").trim();
        if (req.has("legalName")) s.legalName = req.str("legalName").trim();
        if (req.has("phone")) s.phone = req.str("phone").trim();
        if (req.has("cardNo")) s.cardNo = req.str("cardNo").trim();
        if (req.has("cardFront")) s.cardFront = req.str("cardFront").trim();
        if (req.has("cardBack")) s.cardBack = req.str("cardBack").trim();
        if (req.has("businessPhoto")) s.businessPhoto = req.str("businessPhoto").trim();
        if (req.has("description")) s.description = req.str("description").trim();
        if (blank(s.logo)) throw ApiError.fail("请上传店铺logo");
        if (blank(s.name)) throw ApiError.fail("请输入店铺名称");
        if (blank(s.province) && blank(s.city) && blank(s.localCity)) throw ApiError.fail("请选择店铺地址");
        if (blank(s.address)) throw ApiError.fail("请输入详细地址");
        if (blank(s.legalName)) throw ApiError.fail("请输入法人姓名");
        if (s.cardNo == null || s.cardNo.length() != 15 && s.cardNo.length() != 18) {
            throw ApiError.fail("请输入正确的身份证号");
        }
        if (blank(s.phone)) throw ApiError.fail("请输入联系电话");
        if (blank(s.cardFront)) throw ApiError.fail("请上传身份证人像面");
        if (blank(s.cardBack)) throw ApiError.fail("请上传身份证国徽面");
        if (blank(s.businessPhoto)) throw ApiError.fail("请上传店铺营业执照");
        if (blank(s.description)) throw ApiError.fail("请输入店铺介绍");
        if (Math.abs(s.lat) > 90 || Math.abs(s.lon) > 180) throw ApiError.fail("位置信息有误");
    }

    /** A text field as the form keeps it: "" for one never given. */
    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** admin/shop_review (the platform staff, never the app): shopId, approved 1/0, reason. */
    private static Object review(Req req) {
        Integer shopId = req.intOrNull("shopId");
        if (shopId == null) {
            throw ApiError.fail("参数错误: shopId");
        }
        boolean approved = req.intOr("approved", 0) == 1;
        return shopInfo(req.store.reviewShop(shopId, approved, req.str("reason")), true);
    }

    // ---------------------------------------------------------------- goods

    /** goodsId: a good of an approved shop (or a coin good), or any of the owner's own goods. */
    private static Object goodsInfo(Req req) {
        GoodsRecord g = req.store.goods(req.intOr("goodsId", 0));
        if (g == null || !visible(req, g, true)) {
            throw ApiError.fail("商品不存在");
        }
        return goods(req, g);
    }

    /** The good's own shop, when the signed-in user owns it. */
    private static boolean ownGood(Req req, GoodsRecord g) {
        ShopRecord shop = req.store.shop(g.shopId);
        return shop != null && req.user != null && shop.userId == req.user.id;
    }

    /** Whether the viewer may see the good: the owner always; others on sale in an approved shop. */
    private static boolean visible(Req req, GoodsRecord g, boolean anyStatus) {
        if (ownGood(req, g)) {
            return true;
        }
        ShopRecord shop = req.store.shop(g.shopId);
        boolean platform = g.shopId == 0;
        return (platform || shop != null && shop.approved()) && (anyStatus || g.status == 0);
    }

    /**
     * page, type (0 goods, 1 coin goods), isRecommend, shopId, categoryId, content (in the name),
     * isDiscount, status (-1 off sale, 0 on sale; others see only goods on sale): newest first.
     */
    private static Object goodsPage(Req req) {
        Integer type = req.intOrNull("type");
        boolean recommend = req.intOr("isRecommend", 0) == 1;
        boolean discount = req.intOr("isDiscount", 0) == 1;
        int shopId = Listings.id(req, "shopId");
        int categoryId = Listings.id(req, "categoryId");
        Integer status = req.intOrNull("status");
        String content = req.strOrEmpty("content").trim();
        req.store.recordSearch(content);
        List<GoodsRecord> out = new ArrayList<>();
        for (GoodsRecord g : req.store.allGoods()) {
            boolean own = ownGood(req, g);
            if (!visible(req, g, own)) continue;
            if (status != null ? g.status != status : !own && g.status != 0) continue;
            if (type != null && g.type != type) continue;
            if (recommend && !g.recommend) continue;
            if (discount && !g.discount) continue;
            if (shopId != 0 && g.shopId != shopId) continue;
            if (categoryId != 0 && !inCategory(g, categoryId)) continue;
            if (!content.isEmpty() && (g.name == null || !g.name.toLowerCase().contains(content.toLowerCase()))) continue;
            out.add(g);
        }
        return Page.of(req, out, g -> goods(req, g));
    }

    private static boolean inCategory(GoodsRecord g, int categoryId) {
        if (g.categoryId == categoryId) {
            return true;
        }
        if (g.categoryIds != null) {
            for (String id : g.categoryIds.split(",")) {
                if (id.trim().equals(String.valueOf(categoryId))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The user's approved shop of that id, where goods may be added or changed. */
    private static ShopRecord approvedOwnShop(Req req, int shopId) {
        ShopRecord shop = ownShop(req, shopId);
        if (!shop.approved()) {
            throw ApiError.fail("店铺未通过审核");
        }
        return shop;
    }

    /** shop/goodsAdd: shopId, logo (images), name, price, goodsSpec, categoryId, tag, description. */
    private static Object goodsAdd(Req req) {
        ShopRecord shop = approvedOwnShop(req, req.intOr("shopId", 0));
        GoodsRecord probe = new GoodsRecord(0, shop.id, null, 0);
        applyGoods(req, probe, true);
        GoodsRecord g = req.store.addGoods(shop.id, probe.name, probe.price);
        applyGoods(req, g, false);
        return "";
    }

    /** shop/goodsUpdate: id and the fields of goodsAdd, on the owner's good. */
    private static Object goodsUpdate(Req req) {
        GoodsRecord g = req.store.goods(req.intOr("id", 0));
        if (g == null || !ownGood(req, g)) {
            throw ApiError.fail("商品不存在");
        }
        approvedOwnShop(req, g.shopId);
        if (req.has("shopId") && Listings.id(req, "shopId") != g.shopId) {
            throw ApiError.fail("商品不存在");
        }
        GoodsRecord probe = new GoodsRecord(0, g.shopId, g.name, g.price);
        probe.photo = g.photo;
        probe.description = g.description;
        probe.specs.addAll(g.specs);
        applyGoods(req, probe, true);
        applyGoods(req, g, false);
        return "";
    }

    /**
     * Takes the form onto the good: at least one image, a name, the specs (whose first price is
     * the good's), a known goods category when one is sent, the tag and the details.
     */
    private static void applyGoods(Req req, GoodsRecord g, boolean probe) {
        if (!probe && req.has("goodsSpec")) {
            req.store.setGoodsSpecs(g, req.str("goodsSpec"));
        }
        if (req.has("logo")) g.photo = req.str("logo").trim();
        if (req.has("name")) g.name = req.str("name").trim();
        if (req.has("description")) g.description = req.str("description").trim();
        if (req.has("tag")) g.tag = req.str("tag").trim();
        if (req.has("categoryId")) {
            List<Integer> ids = new ArrayList<>();
            for (String part : req.str("categoryId").split(",")) {
                String p = part.trim();
                if (p.isEmpty() || p.equals("0") || p.equals("-1")) continue;
                int id;
                try {
                    id = Integer.parseInt(p);
                } catch (NumberFormatException e) {
                    throw ApiError.fail("参数错误: categoryId");
                }
                CategoryRecord c = req.store.category(id);
                if (c == null || c.type != CATEGORY_GOODS) {
                    throw ApiError.fail("商品分类不存在");
                }
                if (!ids.contains(id)) ids.add(id);
            }
            g.categoryId = ids.isEmpty() ? 0 : ids.get(0);
            StringBuilder sb = new StringBuilder();
            for (Integer id : ids) sb.append(sb.length() == 0 ? "" : ",").append(id);
            g.categoryIds = sb.toString();
        }
        if (blank(g.photo)) throw ApiError.fail("请上传图片");
        if (blank(g.name)) throw ApiError.fail("请输入商品名称");
        if (probe && req.has("goodsSpec")) {
            req.store.checkGoodsSpecs(req.str("goodsSpec"));
        } else if (g.specs.isEmpty()) {
            throw ApiError.fail("请添加商品型号");
        }
    }

    /** shop/goodsDelete: goodsIds, comma-separated, each the user's own. */
    private static Object goodsDelete(Req req) {
        List<Integer> ids = Listings.ids(req, "goodsIds");
        for (int id : ids) {
            GoodsRecord g = req.store.goods(id);
            if (g == null || !ownGood(req, g)) {
                throw ApiError.fail("商品不存在");
            }
        }
        for (int id : ids) {
            req.store.removeGoods(id);
        }
        return "";
    }

    // ---------------------------------------------------------------- funds

    /**
     * shop/wallet (the owner): WalletInfoBean with balance the withdrawable funds, the turnover
     * and order counts of today, this week (from Monday), this month and in total, and the shop.
     */
    private static Object wallet(Req req) {
        ShopRecord shop = ownShop(req, req.intOr("shopId", 0));
        LocalDate today = req.store.today();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        LocalDate first = today.withDayOfMonth(1);
        BigDecimal[] turnover = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        List<Set<String>> orders = new ArrayList<>();
        for (int i = 0; i < 4; i++) orders.add(new HashSet<>());
        List<LedgerEntry> entries = req.store.ledger(shop.userId, LedgerEntry.ACCOUNT_SHOP);
        // An order cancelled after payment takes its income back: it counts neither as turnover
        // nor as an order.
        Set<String> refunded = new HashSet<>();
        for (LedgerEntry e : entries) {
            if (e.type == LedgerEntry.TYPE_SHOP_ORDER_REFUND) refunded.add(e.target);
        }
        for (LedgerEntry e : entries) {
            if (e.type != LedgerEntry.TYPE_SHOP_ORDER_INCOME || refunded.contains(e.target)) continue;
            LocalDate day = Instant.ofEpochMilli(e.createTime).atZone(ZoneId.systemDefault()).toLocalDate();
            boolean[] in = {day.equals(today), !day.isBefore(monday) && !day.isAfter(today),
                    !day.isBefore(first) && !day.isAfter(today), true};
            for (int i = 0; i < 4; i++) {
                if (in[i]) {
                    turnover[i] = turnover[i].add(e.amount);
                    orders.get(i).add(e.target);
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("balance", shop.funds.doubleValue());
        m.put("toDayTurnover", turnover[0].doubleValue());
        m.put("weekTurnover", turnover[1].doubleValue());
        m.put("monthTurnover", turnover[2].doubleValue());
        m.put("totalTurnover", turnover[3].doubleValue());
        m.put("todayAmount", orders.get(0).size());
        m.put("weekAmount", orders.get(1).size());
        m.put("monthAmount", orders.get(2).size());
        m.put("totalAmount", orders.get(3).size());
        m.put("shopInfo", shopInfo(shop, true));
        return m;
    }

    /** shop/wallet_bill_list (the owner): the shop funds' entries, newest first (QianbaoListInfoBean). */
    private static Object walletBills(Req req) {
        ShopRecord shop = ownShop(req, req.intOr("shopId", 0));
        return Page.of(req, req.store.ledger(shop.userId, LedgerEntry.ACCOUNT_SHOP), WalletRoutes::bill);
    }

    /**
     * user/withdrawal type 1 (WalletRoutes hands it here): alipayAccount, alipayRealName, money,
     * shopId: the amount leaves the owner's approved shop's funds; refused above them.
     */
    static Object withdrawal(Req req) {
        BigDecimal money = WalletRoutes.money(req, "money", "请输入提现金额");
        ShopRecord shop = ownShop(req, req.intOr("shopId", 0));
        if (money.compareTo(shop.funds) > 0 && shop.approved()) {
            throw ApiError.fail("提现金额超过可提现余额");
        }
        req.store.withdrawShopFunds(req.user, shop.id, money, req.str("alipayAccount"), req.str("alipayRealName"));
        return "提现申请已提交";
    }
}
