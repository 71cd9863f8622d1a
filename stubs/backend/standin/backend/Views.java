// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): the JSON of the store's
// records, keyed by the field names of the app's beans (Gson maps by field name). Later routes
// nest personInfo as "userInfo" in their own items.
package standin.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Views {

    private Views() {
    }

    /**
     * PersonInfoBean. The phone, counts and walletInfo go only to the user himself. isSignIn is
     * today's check-in, deviceNum the user's devices, pushTotalNum his publications (rental
     * requests, machinery for rent, second-hand, jobs and drivers). The follow state and the
     * follow and fan counts come from the store's follows; applicationNum counts the sign-ups to
     * his rental requests, joinHireNum the rental requests he signed up for.
     */
    public static Map<String, Object> personInfo(UserRecord u, UserRecord viewer) {
        boolean self = viewer != null && viewer.id == u.id;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.id);
        m.put("nickname", u.nickname);
        m.put("headIcon", u.headIcon);
        m.put("sex", u.sex);
        m.put("address", u.address);
        m.put("vipStatus", u.vipStatus);
        // Follows (SocialRoutes): isCare the viewer follows him, isEachOtherCare both follow each other.
        boolean care = viewer != null && u.store != null && u.store.follows(viewer.id, u.id);
        m.put("isCare", care ? 1 : 0);
        m.put("isEachOtherCare", care && u.store.follows(u.id, viewer.id) ? 1 : 0);
        m.put("caresNum", String.valueOf(u.store == null ? 0 : u.store.followed(u.id).size()));
        m.put("fansNum", String.valueOf(u.store == null ? 0 : u.store.fans(u.id).size()));
        if (self) {
            m.put("phone", u.phone);
            m.put("localCity", u.localCity);
            m.put("isSignIn", u.store != null && u.store.signedInToday(u) ? 1 : 0);
            m.put("applicationNum", u.store == null ? 0 : u.store.signUpsToRequestsOf(u.id));
            m.put("joinHireNum", u.store == null ? 0 : u.store.hiresSignedUpBy(u.id, null).size());
            m.put("deviceNum", u.store == null ? 0 : u.store.countListings(u.id, ListingRecord.Kind.DEVICE));
            m.put("pushTotalNum", u.store == null ? 0 : u.store.countListings(u.id, ListingRecord.Kind.HIRE,
                    ListingRecord.Kind.LEASE, ListingRecord.Kind.SECOND_HAND, ListingRecord.Kind.RECRUIT));
            m.put("certificatesMoney", u.store == null ? 0.0 : u.store.certificateFee().doubleValue());
            m.put("walletInfo", walletInfo(u));
            ShopRecord shop = u.store == null ? null : u.store.shopByOwner(u.id);
            if (shop != null) {
                m.put("shopInfo", ShopRoutes.shopInfo(shop, true));
            }
        }
        return m;
    }

    /** PersonInfoBean.WalletInfoBean. */
    public static Map<String, Object> walletInfo(UserRecord u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("balance", u.balance.doubleValue());
        m.put("goldCoin", u.coins.doubleValue());
        m.put("commission", u.commission.doubleValue());
        return m;
    }

    /** LoginInfoBean: the token of this login, the user id and phone, and the user's own profile. */
    public static Map<String, Object> loginInfo(UserRecord u, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", token);
        m.put("userId", u.id);
        m.put("phone", u.phone);
        m.put("userInfo", personInfo(u, u));
        return m;
    }

    /** KindInfoBean as a banner. */
    public static Map<String, Object> banner(BannerRecord b) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(b.id));
        m.put("name", b.name);
        m.put("url", b.url);
        m.put("picUrl", b.picUrl);
        m.put("skipHtml", b.skipHtml);
        m.put("path", b.path);
        m.put("ident", b.ident);
        m.put("type", b.type);
        m.put("isAdvert", b.isAdvert);
        return m;
    }

    /** XieyiBean. */
    public static Map<String, Object> xieyi(String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("content", content);
        return m;
    }

    /**
     * ZhaozuInfoBean: a listing of any kind, with its publisher as userInfo (and nickName), the
     * names of its category and model, picUrl (its first image), discoverNum (= viewNum) and
     * distanceUnit, the great-circle distance from the origin ("850m", "12.3km"; "" when the
     * origin or the listing has no position). maxPrice goes along for second-hand (the bean reads
     * minPrice); rentPrice is the listing's price (minPrice). A rental request carries the
     * viewer's own sign-up to it as userHireDevice (id 0: none) and the count of its sign-ups as
     * alreadyReportNum.
     */
    public static Map<String, Object> listing(BackendStore store, ListingRecord l, UserRecord viewer, double[] origin) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", l.id);
        m.put("type", l.type);
        m.put("status", l.status);
        m.put("title", l.title);
        m.put("description", l.description);
        m.put("photo", l.photo);
        m.put("picUrl", l.picUrl());
        m.put("brand", l.brand);
        m.put("categoryId", l.categoryId);
        m.put("categoryName", categoryName(store, l.categoryId));
        m.put("modelId", l.modelId);
        m.put("modelName", categoryName(store, l.modelId));
        if (l.categoryIds != null) {
            m.put("categoryIds", l.categoryIds);
            StringBuilder names = new StringBuilder();
            for (String id : l.categoryIds.split(",")) {
                String name = id.trim().isEmpty() ? "" : categoryName(store, Integer.parseInt(id.trim()));
                if (!name.isEmpty()) {
                    names.append(names.length() == 0 ? "" : ",").append(name);
                }
            }
            m.put("categoryNames", names.toString());
        }
        m.put("num", l.num);
        m.put("workYears", l.workYears);
        m.put("minPrice", l.minPrice);
        m.put("maxPrice", l.maxPrice);
        m.put("rentPrice", l.minPrice);
        m.put("isInvoice", l.isInvoice);
        m.put("contactName", l.contactName);
        m.put("contactPhone", l.contactPhone);
        m.put("province", l.province);
        m.put("city", l.city);
        m.put("county", l.county);
        m.put("localCity", l.localCity);
        m.put("address", l.address);
        m.put("lat", l.lat);
        m.put("lon", l.lon);
        m.put("distanceUnit", origin == null || !l.hasPosition() ? ""
                : distanceText(BackendStore.distanceKm(origin[0], origin[1], l.lat, l.lon)));
        m.put("startTimeStr", l.startTimeStr);
        m.put("endTimeStr", l.endTimeStr);
        m.put("leaveFactoryTimeStr", l.leaveFactoryTimeStr);
        m.put("viewNum", l.viewNum);
        m.put("discoverNum", l.viewNum);
        m.put("createTime", l.createTime);
        UserRecord owner = store.user(l.userId);
        if (owner != null) {
            m.put("nickName", owner.nickname);
            m.put("userInfo", personInfo(owner, viewer));
        }
        if (l.kind == ListingRecord.Kind.HIRE) {
            // The viewer's own sign-up to the request (SignUpRoutes), with its pay and entry state.
            Map<String, Object> mine = SignUpRoutes.mine(store, l, viewer);
            m.put("userHireDevice", mine);
            m.put("isPay", mine.getOrDefault("isPay", 0));
            m.put("isAlreadyArrive", mine.getOrDefault("isAlreadyArrive", 0));
            m.put("alreadyReportNum", store.signUps(s -> s.hireId == l.id).size());
        }
        return m;
    }

    private static String categoryName(BackendStore store, int id) {
        CategoryRecord c = id == 0 ? null : store.category(id);
        return c == null ? "" : c.name;
    }

    /** "850m" below 1 km, else km with one decimal ("12.3km"). */
    public static String distanceText(double km) {
        if (km < 1) {
            return Math.round(km * 1000) + "m";
        }
        return String.format(java.util.Locale.ROOT, "%.1fkm", km);
    }

    /** KindInfoBean of a place (type = its level), with its direct children as items. */
    public static Map<String, Object> area(AreaRecord a, boolean withChildren) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("name", a.name);
        m.put("parentId", Integer.parseInt(a.parentId));
        m.put("type", a.level);
        if (withChildren) {
            java.util.List<Object> items = new java.util.ArrayList<>();
            for (AreaRecord c : a.children) {
                items.add(area(c, false));
            }
            m.put("items", items);
        }
        return m;
    }

    /** KindInfoBean of a category; items are the given children (its models), when not null. */
    public static Map<String, Object> category(CategoryRecord c, java.util.List<CategoryRecord> children) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(c.id));
        m.put("name", c.name);
        m.put("parentId", c.parentId);
        m.put("type", c.type);
        if (children != null) {
            java.util.List<Object> items = new java.util.ArrayList<>();
            for (CategoryRecord child : children) {
                items.add(category(child, null));
            }
            m.put("items", items);
        }
        return m;
    }

    /** KindInfoBean of a hot search word. */
    public static Map<String, Object> hotWord(int index, String word) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(index + 1));
        m.put("name", word);
        return m;
    }

    /** GoodInfoBean. */
    public static Map<String, Object> goods(BackendStore store, GoodsRecord g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("goodsId", g.id);
        m.put("shopId", g.shopId);
        m.put("type", g.type);
        m.put("name", g.name);
        m.put("photo", g.photo);
        m.put("picUrl", g.picUrl());
        m.put("description", g.description);
        m.put("price", g.price);
        m.put("originalPrice", g.originalPrice);
        m.put("saleNum", g.saleNum);
        m.put("goodsNum", g.goodsNum);
        m.put("categoryId", g.categoryId);
        m.put("categoryName", categoryName(store, g.categoryId));
        return m;
    }

    /**
     * QiandaoBean: goldCoin the user's coin balance, isSignIn today's check-in, seriesDay and
     * signInNum the running streak (the check-in dialog shows signInNum as 已连续签到), integral
     * the coins today's check-in earned (0 before it), tomorrowIntegral what tomorrow's would.
     */
    public static Map<String, Object> qiandao(BackendStore store, UserRecord u) {
        boolean today = store.signedInToday(u);
        int streak = store.currentStreak(u);
        SignInRecord last = store.lastSignIn(u);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("goldCoin", u.coins.doubleValue());
        m.put("seriesDay", streak);
        m.put("isSignIn", today ? 1 : 0);
        m.put("integral", today ? last.coins.doubleValue() : 0.0);
        m.put("tomorrowIntegral", store.signInCoinsForDay((today ? streak : streak + 1) + 1).doubleValue());
        m.put("signInNum", streak);
        return m;
    }
}
