// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): the sign-ups to rental requests (device/hireDevice_*) and the machinery-entry records.
// A sign-up (SignUpRecord) joins an applicant, one of his devices (or none) and a rental request
// in progress. Its status moves as Constant.STATUS_BAOMING_* names them and only by the party the
// app lets move it: the applicant cancels while it waits (5); the publisher cooperates (2) or
// rejects (3) while it waits, rejects a cooperation not yet paid for, completes (4) a paid one and
// deletes a rejected or cancelled one. Once cooperating, the applicant pays the sign-up commission
// (payment/recharge_entrance_fee): from the wallet balance through a ledger entry, refused while
// the balance is short; by Alipay or WeChat the answer is the order to pay, which stays unpaid
// (those stand-ins never report a payment). A paid sign-up's machinery entry (time, place, photos)
// is reported by either party.
package standin.backend;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.backend.ListingRecord.Kind;
import standin.backend.Route.Access;

final class SignUpRoutes {

    private SignUpRoutes() {
    }

    static void register(BackendServer server) {
        server.route("device/hireDevice_add", Access.USER, SignUpRoutes::add);
        server.route("device/hireDevice_list", Access.USER, SignUpRoutes::list);
        server.route("device/hireDevice_info", Access.USER, SignUpRoutes::info);
        server.route("device/hireDevice_update", Access.USER, SignUpRoutes::update);
        server.route("device/hireDevice_delete", Access.USER, SignUpRoutes::delete);
        server.route("payment/recharge_entrance_fee", Access.USER, SignUpRoutes::payCommission);
    }

    /** hireId, deviceId (0: without a device): a new sign-up under review. */
    private static Object add(Req req) {
        Integer hireId = req.intOrNull("hireId");
        if (hireId == null) {
            throw ApiError.fail("参数错误: hireId");
        }
        ListingRecord hire = Listings.find(req, Kind.HIRE, hireId);
        if (hire.status != ListingRecord.STATUS_ACTIVE) {
            throw ApiError.fail("信息已下架");
        }
        if (hire.userId == req.user.id) {
            throw ApiError.fail("不能报名自己发布的招租");
        }
        int deviceId = Listings.id(req, "deviceId");
        if (deviceId != 0) {
            ListingRecord device = req.store.listing(Kind.DEVICE, deviceId);
            if (device == null || device.userId != req.user.id) {
                throw ApiError.fail("只能用自己的设备报名");
            }
        }
        SignUpRecord last = req.store.latestSignUp(hireId, req.user.id);
        if (last != null && (last.isOpen() || last.status == SignUpRecord.STATUS_COMPLETED)) {
            throw ApiError.fail("您已报名该招租");
        }
        req.store.addSignUp(hireId, req.user, deviceId);
        return "报名成功";
    }

    /**
     * page, limit, hireId (the applicants to my rental request: only its publisher sees them; left
     * out: my own sign-ups), status, isPay, isAlreadyArrive. Newest first.
     */
    private static Object list(Req req) {
        Integer hireId = req.intOrNull("hireId");
        UserRecord me = req.user;
        if (hireId != null) {
            ListingRecord hire = Listings.find(req, Kind.HIRE, hireId);
            if (hire.userId != me.id) {
                throw ApiError.fail("只有发布人可以查看报名");
            }
        } else {
            Integer userId = req.intOrNull("userId");
            if (userId != null && userId != me.id) {
                throw ApiError.fail("只能查看自己的报名");
            }
        }
        Integer status = req.intOrNull("status");
        Integer isPay = req.intOrNull("isPay");
        Integer arrived = req.intOrNull("isAlreadyArrive");
        List<SignUpRecord> out = req.store.signUps(s -> (hireId != null ? s.hireId == hireId : s.userId == me.id)
                && (status == null || status == -1 || s.status == status)
                && (isPay == null || isPay == -1 || s.isPay == isPay)
                && (arrived == null || arrived == -1 || s.isAlreadyArrive == arrived));
        return Page.of(req, out, s -> view(req.store, s, me));
    }

    /** hireDeviceId: the sign-up with its entry record; for its applicant and the publisher. */
    private static Object info(Req req) {
        return view(req.store, party(req, find(req, "hireDeviceId")), req.user);
    }

    /**
     * id and status (2 cooperate, 3 reject, 4 complete: the publisher; 5 cancel: the applicant), or
     * without status the machinery entry: isAlreadyArrive 1, arriveTimeStr, lat, lon, localCity,
     * address and arriveUrl (the photos).
     */
    private static Object update(Req req) {
        SignUpRecord s = party(req, find(req, "id"));
        ListingRecord hire = req.store.listing(Kind.HIRE, s.hireId);
        boolean publisher = hire != null && hire.userId == req.user.id;
        Integer status = req.intOrNull("status");
        if (status != null) {
            switch (status) {
                case SignUpRecord.STATUS_CANCELLED:
                    if (s.userId != req.user.id) {
                        throw ApiError.fail("只有报名人可以取消报名");
                    }
                    if (!s.isPending()) {
                        throw ApiError.fail("当前状态不能取消报名");
                    }
                    break;
                case SignUpRecord.STATUS_COOPERATING:
                    publisherOnly(publisher);
                    if (!s.isPending()) {
                        throw ApiError.fail("当前状态不能确定合作");
                    }
                    break;
                case SignUpRecord.STATUS_REJECTED:
                    publisherOnly(publisher);
                    if (!s.isPending() && !(s.status == SignUpRecord.STATUS_COOPERATING
                            && s.isPay == 0 && s.isAlreadyArrive == 0)) {
                        throw ApiError.fail("当前状态不能拒绝报名");
                    }
                    break;
                case SignUpRecord.STATUS_COMPLETED:
                    publisherOnly(publisher);
                    if (s.status != SignUpRecord.STATUS_COOPERATING || s.isPay == 0) {
                        throw ApiError.fail("报名佣金未支付，不能完成");
                    }
                    break;
                default:
                    throw ApiError.fail("参数错误: status");
            }
            s.status = status;
            s.updateTime = System.currentTimeMillis();
            return "操作成功";
        }
        if (req.intOr("isAlreadyArrive", 0) != 1) {
            throw ApiError.fail("参数错误: status");
        }
        if (s.status != SignUpRecord.STATUS_COOPERATING || s.isPay == 0) {
            throw ApiError.fail("请先支付报名佣金");
        }
        String time = req.required("arriveTimeStr", "请选择到场时间");
        try {
            LocalDateTime.parse(time, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        } catch (DateTimeParseException e) {
            throw ApiError.fail("到场时间格式应为yyyy-MM-dd HH:mm");
        }
        String address = req.strOrEmpty("localCity").trim() + req.strOrEmpty("address").trim();
        if (address.isEmpty()) {
            throw ApiError.fail("请选择我的位置");
        }
        String photos = req.required("arriveUrl", "请上传设备入场图片");
        double lat = Listings.dbl(req, "lat");
        double lon = Listings.dbl(req, "lon");
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            throw ApiError.fail("位置信息有误");
        }
        s.arriveTimeStr = time;
        s.lat = lat;
        s.lon = lon;
        s.localCity = req.strOrEmpty("localCity").trim();
        s.address = req.strOrEmpty("address").trim();
        s.arriveUrl = photos;
        s.isAlreadyArrive = 1;
        s.updateTime = System.currentTimeMillis();
        return "提交成功";
    }

    /** hireDeviceId (comma-separated): rejected or cancelled sign-ups to my rental requests. */
    private static Object delete(Req req) {
        List<Integer> ids = Listings.ids(req, "hireDeviceId");
        for (int id : ids) {
            SignUpRecord s = req.store.signUp(id);
            if (s == null) {
                throw ApiError.fail("报名信息不存在或已删除");
            }
            ListingRecord hire = req.store.listing(Kind.HIRE, s.hireId);
            publisherOnly(hire != null && hire.userId == req.user.id);
            if (s.status != SignUpRecord.STATUS_REJECTED && s.status != SignUpRecord.STATUS_CANCELLED) {
                throw ApiError.fail("只能删除已拒绝或已取消的报名");
            }
        }
        for (int id : ids) {
            req.store.removeSignUp(id);
        }
        return "删除成功";
    }

    /**
     * pay (0 Alipay, 1 WeChat, 2 balance, as BaomingZhifuDialogFragment reports it), hireDeviceId:
     * the applicant's commission for a cooperating sign-up. The balance pays at once ("" answered,
     * which the app takes as paid); the other channels answer the order the app hands to them.
     */
    private static Object payCommission(Req req) {
        SignUpRecord s = find(req, "hireDeviceId");
        if (s.userId != req.user.id) {
            throw ApiError.fail("只能支付自己的报名佣金");
        }
        if (s.status != SignUpRecord.STATUS_COOPERATING) {
            throw ApiError.fail("发布人确定合作后才能支付报名佣金");
        }
        if (s.isPay != 0) {
            throw ApiError.fail("报名佣金已支付");
        }
        BigDecimal fee = req.store.signUpCommission();
        switch (req.intOr("pay", -1)) {
            case PaymentRecord.CHANNEL_ALIPAY:
            case PaymentRecord.CHANNEL_WECHAT: {
                // An order the channel's SDK takes; it marks the sign-up paid only once the channel
                // reports it paid (BackendStore.confirmPayment), which no stand-in does.
                PaymentRecord p = req.store.createPayment(req.user, req.intOr("pay", -1), fee, "报名佣金", paid -> {
                    if (s.isPay == 0) {
                        s.isPay = 1;
                        s.paidCommission = fee;
                        s.updateTime = System.currentTimeMillis();
                    }
                });
                return WalletRoutes.payload(p);
            }
            case PaymentRecord.CHANNEL_BALANCE:
                req.store.addLedgerEntry(req.user, LedgerEntry.ACCOUNT_BALANCE, LedgerEntry.TYPE_HIRE_SIGN_UP,
                        fee.negate(), "报名佣金", 0, String.valueOf(s.hireId));
                s.isPay = 1;
                s.paidCommission = fee;
                s.updateTime = System.currentTimeMillis();
                return "";
            default:
                throw ApiError.fail("参数错误: pay");
        }
    }

    private static SignUpRecord find(Req req, String field) {
        Integer id = req.intOrNull(field);
        if (id == null) {
            throw ApiError.fail("参数错误: " + field);
        }
        SignUpRecord s = req.store.signUp(id);
        if (s == null) {
            throw ApiError.fail("报名信息不存在或已删除");
        }
        return s;
    }

    /** The sign-up when the user is its applicant or the publisher of its rental request. */
    private static SignUpRecord party(Req req, SignUpRecord s) {
        ListingRecord hire = req.store.listing(Kind.HIRE, s.hireId);
        if (s.userId != req.user.id && (hire == null || hire.userId != req.user.id)) {
            throw ApiError.fail("无权查看该报名");
        }
        return s;
    }

    private static void publisherOnly(boolean publisher) {
        if (!publisher) {
            throw ApiError.fail("只有发布人可以处理报名");
        }
    }

    /**
     * ZhaozuInfoBean of a sign-up: its id, hireId and title (the request's), status, isPay,
     * isAlreadyArrive, the entry record (arriveTimeStr, lat, lon, localCity, address, and the
     * photos as photo, the field the entry screen shows), the applicant as userInfo (and his phone
     * as contactPhone) and his device as userHireDevice (id 0 without one).
     */
    static Map<String, Object> view(BackendStore store, SignUpRecord s, UserRecord viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s.id);
        m.put("hireId", s.hireId);
        ListingRecord hire = store.listing(Kind.HIRE, s.hireId);
        if (hire != null) {
            m.put("title", hire.title);
        }
        m.put("status", s.status);
        m.put("isPay", s.isPay);
        m.put("isAlreadyArrive", s.isAlreadyArrive);
        m.put("arriveTimeStr", s.arriveTimeStr);
        m.put("lat", s.lat);
        m.put("lon", s.lon);
        m.put("localCity", s.localCity);
        m.put("address", s.address);
        m.put("photo", s.arriveUrl);
        m.put("arriveUrl", s.arriveUrl);
        m.put("createTime", s.createTime);
        UserRecord applicant = store.user(s.userId);
        if (applicant != null) {
            m.put("nickName", applicant.nickname);
            // The parties of a sign-up call each other: the applicant's phone is its contact.
            m.put("contactName", applicant.nickname);
            m.put("contactPhone", applicant.phone);
            m.put("userInfo", Views.personInfo(applicant, viewer));
        }
        ListingRecord device = s.deviceId == 0 ? null : store.listing(Kind.DEVICE, s.deviceId);
        Map<String, Object> d = device == null ? new LinkedHashMap<>() : Views.listing(store, device, viewer, null);
        if (device == null) {
            d.put("id", 0);
        }
        m.put("userHireDevice", d);
        return m;
    }

    /**
     * userHireDevice of a rental request as the viewer sees it: his latest sign-up to it (id 0
     * when none), with its isPay and isAlreadyArrive.
     */
    static Map<String, Object> mine(BackendStore store, ListingRecord hire, UserRecord viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        SignUpRecord s = viewer == null ? null : store.latestSignUp(hire.id, viewer.id);
        m.put("id", s == null ? 0 : s.id);
        if (s != null) {
            m.put("status", s.status);
            m.put("isPay", s.isPay);
            m.put("isAlreadyArrive", s.isAlreadyArrive);
            m.put("arriveTimeStr", s.arriveTimeStr);
            m.put("createTime", s.createTime);
        }
        return m;
    }
}
