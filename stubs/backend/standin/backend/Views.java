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
     * PersonInfoBean. The phone, counts and walletInfo go only to the user himself. The follow
     * state, counts and check-in flag are 0 while the store holds no follows, devices,
     * publications, sign-ups or check-ins; the issues that add those count them here.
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
        m.put("isCare", 0);
        m.put("isEachOtherCare", 0);
        m.put("caresNum", "0");
        m.put("fansNum", "0");
        if (self) {
            m.put("phone", u.phone);
            m.put("localCity", u.localCity);
            m.put("isSignIn", 0);
            m.put("applicationNum", 0);
            m.put("joinHireNum", 0);
            m.put("deviceNum", 0);
            m.put("pushTotalNum", 0);
            m.put("certificatesMoney", 0.0);
            m.put("walletInfo", walletInfo(u));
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
}
