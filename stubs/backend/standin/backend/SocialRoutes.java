// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): delivery addresses, feedback and reports, sharing, follows, fans, friends and blocks.
// Addresses are per user, with at most one default; only their owner lists, changes or deletes
// them. Follows and blocks are per user pair: user/care toggles a follow (answered as ResultBean,
// result 1 following now, 0 not), friends are users who follow each other, user/shield toggles a
// block (a blocked user can't follow the blocker, and his follow of him ends). Feedback and reports
// keep their text and up to four screenshot URLs (YijianFankuiActivity.SELECT_LIMIT_NUM).
package standin.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.backend.Route.Access;

final class SocialRoutes {

    /** The most screenshots a feedback or report carries (YijianFankuiActivity.SELECT_LIMIT_NUM). */
    static final int MAX_PICTURES = 4;

    private SocialRoutes() {
    }

    static void register(BackendServer server) {
        server.route("user/receiverAddrPage", Access.USER, SocialRoutes::addressPage);
        server.route("user/receiverAddrSave", Access.USER, SocialRoutes::addressSave);
        server.route("user/receiverAddrUpdate", Access.USER, SocialRoutes::addressUpdate);
        server.route("user/receiverAddrDelete", Access.USER, SocialRoutes::addressDelete);
        server.route("platform/feedback", Access.USER, SocialRoutes::feedback);
        server.route("platform/reportAdd", Access.USER, SocialRoutes::report);
        server.route("user/share", Access.USER, SocialRoutes::share);
        server.route("user/care", Access.USER, SocialRoutes::care);
        server.route("user/care_list", Access.VIEWER, req -> people(req, req.store.followed(userId(req))));
        server.route("user/fans_list", Access.VIEWER, req -> people(req, req.store.fans(userId(req))));
        server.route("user/friend_list", Access.VIEWER, req -> people(req, req.store.friends(userId(req))));
        server.route("user/shield", Access.USER, SocialRoutes::shield);
        server.route("user/search", Access.VIEWER, req -> people(req, req.store.searchUsers(req.strOrEmpty("content"))));
    }

    // ---------------------------------------------------------------- addresses

    /** AddressListBean. */
    static Map<String, Object> address(AddressRecord a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("linkman", a.linkman);
        m.put("mobile", a.mobile);
        m.put("province", a.province);
        m.put("city", a.city);
        m.put("county", a.county);
        m.put("area", a.area);
        m.put("address", a.address);
        m.put("lat", a.lat);
        m.put("lon", a.lon);
        m.put("isDefault", a.isDefault);
        return m;
    }

    /** page, limit, content (a keyword in the name, phone or address): my addresses, the default first. */
    private static Object addressPage(Req req) {
        String k = req.strOrEmpty("content").trim().toLowerCase();
        List<AddressRecord> out = new ArrayList<>();
        for (AddressRecord a : req.store.addresses(req.user.id)) {
            String text = a.linkman + " " + a.mobile + " " + a.province + a.city + a.county + a.area + a.address;
            if (k.isEmpty() || text.toLowerCase().contains(k)) {
                out.add(a);
            }
        }
        return Page.of(req, out, SocialRoutes::address);
    }

    /** A coordinate as AddressUpdateActivity formats it ("#.000000": ".500000" for 0.5); 0 when blank. */
    private static double coordinate(Req req, String name) {
        String v = req.strOrEmpty(name).trim().replace(',', '.');
        if (v.isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw ApiError.fail("参数错误: " + name);
        }
    }

    /**
     * linkman, mobile, province, city, county, area, address, lon, lat: the checks
     * AddressUpdateActivity makes; the record changes only when all pass.
     */
    private static void apply(Req req, AddressRecord a) {
        String linkman = req.required("linkman", "请填写收货人的姓名");
        String mobile = req.strOrEmpty("mobile").trim();
        if (!BackendStore.isPhone(mobile)) {
            throw ApiError.fail("请填写正确的手机号码");
        }
        String province = req.strOrEmpty("province").trim();
        String city = req.strOrEmpty("city").trim();
        String county = req.strOrEmpty("county").trim();
        String area = req.strOrEmpty("area").trim();
        if ((province + city + county + area).isEmpty()) {
            throw ApiError.fail("请选择收货地址");
        }
        String address = req.required("address", "请填写详细地址");
        double lon = coordinate(req, "lon");
        double lat = coordinate(req, "lat");
        a.linkman = linkman;
        a.mobile = mobile;
        a.province = province;
        a.city = city;
        a.county = county;
        a.area = area;
        a.address = address;
        a.lon = lon;
        a.lat = lat;
    }

    private static Object addressSave(Req req) {
        apply(req, new AddressRecord(0, req.user.id));
        AddressRecord a = req.store.addAddress(req.user);
        apply(req, a);
        req.store.setDefaultAddress(a, req.intOr("isDefault", 0) != 0);
        return "创建成功";
    }

    /** The address of that id, when it is the signed-in user's. */
    private static AddressRecord own(Req req, String field) {
        Integer id = req.intOrNull(field);
        AddressRecord a = id == null ? null : req.store.address(id);
        if (a == null || a.userId != req.user.id) {
            throw ApiError.fail("地址不存在");
        }
        return a;
    }

    private static Object addressUpdate(Req req) {
        AddressRecord a = own(req, "id");
        apply(req, a);
        req.store.setDefaultAddress(a, req.intOr("isDefault", 0) != 0);
        return "修改成功";
    }

    private static Object addressDelete(Req req) {
        req.store.removeAddress(own(req, "receiverAddrId").id);
        return "删除成功";
    }

    // ---------------------------------------------------------------- feedback and reports

    /** The comma-separated screenshot URLs, at most MAX_PICTURES. */
    private static List<String> pictures(Req req, String field) {
        List<String> out = new ArrayList<>();
        for (String p : req.strOrEmpty(field).split(",")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        if (out.size() > MAX_PICTURES) {
            throw ApiError.fail("最多上传" + MAX_PICTURES + "张图片");
        }
        return out;
    }

    /** content, picture. */
    private static Object feedback(Req req) {
        String content = req.required("content", "请简单描述你的建议与反馈");
        req.store.addFeedback(req.user, false, 0, 0, content, pictures(req, "picture"));
        return "反馈成功";
    }

    /** type (the kind of the reported thing; 0 a user), reportedId, reason, pics. */
    private static Object report(Req req) {
        Integer type = req.intOrNull("type");
        if (type == null) {
            throw ApiError.fail("参数错误: type");
        }
        int reportedId = req.intOr("reportedId", 0);
        if (reportedId <= 0) {
            throw ApiError.fail("举报对象不存在");
        }
        if (type == 0) {
            if (req.store.user(reportedId) == null) {
                throw ApiError.fail("举报对象不存在");
            }
            if (reportedId == req.user.id) {
                throw ApiError.fail("不能举报自己");
            }
        }
        String reason = req.required("reason", "请简单描述你的举报理由");
        req.store.addFeedback(req.user, true, type, reportedId, reason, pictures(req, "pics"));
        return "举报成功";
    }

    /** The signed-in user shared the app. */
    private static Object share(Req req) {
        req.store.addShare(req.user);
        return "分享成功";
    }

    // ---------------------------------------------------------------- follows and blocks

    /** hisId: follows or unfollows him; ResultBean with the new state. */
    private static Object care(Req req) {
        UserRecord other = req.store.user(req.intOr("hisId", 0));
        if (other == null) {
            throw ApiError.fail("用户不存在");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", req.store.toggleFollow(req.user, other) ? 1 : 0);
        return m;
    }

    /** targetId, type (0 a user, 1 a shop): blocks it or lifts the block. */
    private static Object shield(Req req) {
        int type = req.intOr("type", 0);
        if (type != 0 && type != 1) {
            throw ApiError.fail("参数错误: type");
        }
        int targetId = req.intOr("targetId", 0);
        if (type == 0) {
            if (req.store.user(targetId) == null) {
                throw ApiError.fail("用户不存在");
            }
            if (targetId == req.user.id) {
                throw ApiError.fail("不能屏蔽自己");
            }
        } else if (targetId <= 0) {
            throw ApiError.fail("店铺不存在");
        }
        return req.store.toggleBlock(req.user, targetId, type) ? "屏蔽成功" : "已取消屏蔽";
    }

    /** userId (the signed-in user when left out or 0). */
    private static int userId(Req req) {
        Integer id = req.intOrNull("userId");
        if (id == null || id == 0) {
            id = req.requireUser().id;
        }
        if (req.store.user(id) == null) {
            throw ApiError.fail("用户不存在");
        }
        return id;
    }

    /** A page of PersonInfoBean, filtered by content (the phone, or a part of the nickname). */
    private static Object people(Req req, List<UserRecord> all) {
        String k = req.strOrEmpty("content").trim().toLowerCase();
        List<UserRecord> out = new ArrayList<>();
        for (UserRecord u : all) {
            if (k.isEmpty() || k.equals(u.phone) || (u.nickname != null && u.nickname.toLowerCase().contains(k))) {
                out.add(u);
            }
        }
        return Page.of(req, out, u -> Views.personInfo(u, req.user));
    }
}
