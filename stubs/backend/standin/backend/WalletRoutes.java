// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): the wallet, the coins and the operator licence (user/wallet_*, user/withdrawal, payment/*, user/certificate*).
// The wallet balance, coins and commission move only through ledger entries (BackendStore.addLedgerEntry);
// user/wallet_bill_list lists one account's entries. Payments go by the channel the app sends
// (pay: 0 Alipay, 1 WeChat, 2 balance, as ZhifuDialogFragment reports it): Alipay and WeChat get the
// payload their SDK takes and stay unpaid until the channel reports them paid, which no stand-in
// does (BackendStore.confirmPayment); the balance pays at once, or is refused when short.
package standin.backend;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.backend.Route.Access;

final class WalletRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    private WalletRoutes() {
    }

    static void register(BackendServer server) {
        server.route("user/wallet_bill_list", Access.USER, WalletRoutes::billList);
        server.route("payment/recharge_balance", Access.USER, WalletRoutes::recharge);
        server.route("user/withdrawal", Access.USER, WalletRoutes::withdrawal);
        server.route("payment/apply_certificate", Access.USER, WalletRoutes::applyCertificate);
        server.route("user/certificatePage", Access.USER, WalletRoutes::certificatePage);
        server.route("user/certificateDelete", Access.USER, WalletRoutes::certificateDelete);
    }

    /**
     * page, limit, billType: the account whose entries are listed, as QianbaoMingxiListFragment
     * sends its entryType (0 balance, 1 coins, 2 commission), newest first.
     */
    private static Object billList(Req req) {
        Integer account = req.intOrNull("billType");
        if (account == null || account < LedgerEntry.ACCOUNT_BALANCE || account > LedgerEntry.ACCOUNT_COMMISSION) {
            throw ApiError.fail("参数错误: billType");
        }
        return Page.of(req, req.store.ledger(req.user.id, account), WalletRoutes::bill);
    }

    /** QianbaoListInfoBean. */
    static Map<String, Object> bill(LedgerEntry e) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", e.id);
        m.put("type", e.type);
        m.put("targetType", e.targetType);
        m.put("target", e.target);
        m.put("money", e.amount.doubleValue());
        m.put("description", e.description);
        m.put("createTime", e.createTime);
        return m;
    }

    /** pay (0 Alipay, 1 WeChat; not the balance), money: the payload of an unpaid top-up. */
    private static Object recharge(Req req) {
        int pay = channel(req);
        BigDecimal money = money(req, "money", "请输入充值金额");
        return payload(req.store.recharge(req.user, pay, money));
    }

    /**
     * alipayAccount, alipayRealName, money, type 0 (my wallet balance; 1 is a shop's funds, with
     * shopId): the request is kept and the amount leaves the balance; refused above it.
     */
    private static Object withdrawal(Req req) {
        int type = req.intOr("type", 0);
        if (type == 1) {
            return shopWithdrawal(req);
        }
        if (type != 0) {
            throw ApiError.fail("参数错误: type");
        }
        BigDecimal money = money(req, "money", "请输入提现金额");
        req.store.withdraw(req.user, req.strOrEmpty("alipayAccount"), req.strOrEmpty("alipayRealName"), money);
        return "提现申请已提交";
    }

    /** user/withdrawal type 1, a shop's funds: the shop's paths (helper "shop") answer it. */
    private static Object shopWithdrawal(Req req) {
        return ShopRoutes.withdrawal(req);
    }

    /**
     * pay, type (0 excavator, 1 loader), name, phone, address (where the licence is mailed),
     * cardJust, cardBack, holdCardJust, holdCardBack (the uploaded ID photos): "" when paid from
     * the balance, else the payload of the unpaid fee.
     */
    private static Object applyCertificate(Req req) {
        int pay = channel(req);
        Integer type = req.intOrNull("type");
        if (type == null || (type != 0 && type != 1)) {
            throw ApiError.fail("请选择操作证类型");
        }
        String name = req.required("name", "请输入姓名");
        String phone = req.required("phone", "请输入手机号");
        if (!BackendStore.isPhone(phone)) {
            throw ApiError.fail("请输入正确的手机号");
        }
        String address = req.required("address", "请输入邮寄地址");
        String cardJust = req.required("cardJust", "请上传办证人身份证人像面");
        String cardBack = req.required("cardBack", "请上传办证人身份证国徽面");
        String holdCardJust = req.required("holdCardJust", "请上传办证人手持身份证人像面");
        String holdCardBack = req.required("holdCardBack", "请上传办证人手持身份证国徽面");
        CertificateRecord c = req.store.applyCertificate(req.user, pay, type, name, phone, address,
                cardJust, cardBack, holdCardJust, holdCardBack);
        return c.paymentNo == null ? "" : payload(req.store.payment(c.paymentNo));
    }

    /** page, limit, userId (mine; another's is refused), type, status (-1 or left out: any). */
    private static Object certificatePage(Req req) {
        Integer userId = req.intOrNull("userId");
        if (userId != null && userId != 0 && userId != req.user.id) {
            throw ApiError.fail("无权查看他人的操作证");
        }
        Integer type = req.intOrNull("type");
        Integer status = req.intOrNull("status");
        List<CertificateRecord> out = new ArrayList<>();
        for (CertificateRecord c : req.store.certificates(req.user.id)) {
            if ((type == null || type == -1 || c.type == type) && (status == null || status == -1 || c.status == status)) {
                out.add(c);
            }
        }
        return Page.of(req, out, WalletRoutes::certificate);
    }

    /** ids (comma-separated): my applications; refused whole when one is not mine. */
    private static Object certificateDelete(Req req) {
        req.store.removeCertificates(req.user, Listings.ids(req, "ids"));
        return "删除成功";
    }

    /** CzzInfoBean. */
    static Map<String, Object> certificate(CertificateRecord c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("type", c.type);
        m.put("status", c.status);
        m.put("name", c.name);
        m.put("phone", c.phone);
        m.put("address", c.address);
        m.put("logisticsName", c.logisticsName);
        m.put("logisticsNo", c.logisticsNo);
        m.put("createTime", c.createTime);
        return m;
    }

    // ---------------------------------------------------------------- payments

    /** The pay field: 0 Alipay, 1 WeChat, 2 balance. */
    static int channel(Req req) {
        Integer pay = req.intOrNull("pay");
        if (pay == null || pay < PaymentRecord.CHANNEL_ALIPAY || pay > PaymentRecord.CHANNEL_BALANCE) {
            throw ApiError.fail("请选择支付方式");
        }
        return pay;
    }

    /** A money field: more than 0, at most two decimals. */
    static BigDecimal money(Req req, String field, String emptyMsg) {
        String v = req.required(field, emptyMsg);
        BigDecimal money;
        try {
            money = new BigDecimal(v);
        } catch (NumberFormatException e) {
            throw ApiError.fail("金额格式不正确");
        }
        if (money.signum() <= 0) {
            throw ApiError.fail("金额必须大于0");
        }
        if (money.stripTrailingZeros().scale() > 2) {
            throw ApiError.fail("金额最多保留两位小数");
        }
        return money.setScale(2);
    }

    /**
     * What the app hands the channel's SDK for an unpaid payment: Alipay's order string for
     * PayTask.payV2, or WeChat's PayReq fields as JSON (partnerid, prepayid, noncestr, timestamp,
     * package, sign).
     */
    static String payload(PaymentRecord p) {
        String amount = p.amount.setScale(2).toPlainString();
        if (p.channel == PaymentRecord.CHANNEL_WECHAT) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("partnerid", "standin");
            m.put("prepayid", p.orderNo);
            m.put("noncestr", nonce());
            m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            m.put("package", "Sign=WXPay");
            m.put("sign", sign(m.toString()));
            return BackendServer.GSON.toJson(m);
        }
        Map<String, Object> biz = new LinkedHashMap<>();
        biz.put("out_trade_no", p.orderNo);
        biz.put("total_amount", amount);
        biz.put("subject", p.subject);
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        String query = "method=alipay.trade.app.pay&charset=utf-8&version=1.0&biz_content="
                + URLEncoder.encode(BackendServer.GSON.toJson(biz), StandardCharsets.UTF_8);
        return query + "&sign=" + sign(query);
    }

    private static String nonce() {
        byte[] b = new byte[12];
        RANDOM.nextBytes(b);
        return BackendStore.hex(b);
    }

    private static String sign(String text) {
        try {
            return BackendStore.hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
