// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): one order (order/*), of
// one shop, as OrderInfoBean reads it. status follows Constant.ORDER_STATUS_*: 0 to pay, 1 paid
// and to ship, 2 shipped and to receive, 3 completed, 10 cancelled. paymentStatus follows
// Constant.PAY_STATUS_*: 0 unpaid, 1 paid, 3 refunded. paymentType is the channel the app's
// ZhifuDialogFragment names (0 Alipay, 1 WeChat, 2 balance) or 3 for coins (OrderUtil). The
// items keep the good's name, picture, spec name and price as they were when ordered.
package standin.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderRecord {

    public static final int STATUS_TO_PAY = 0;
    public static final int STATUS_TO_SHIP = 1;
    public static final int STATUS_TO_RECEIVE = 2;
    public static final int STATUS_COMPLETED = 3;
    public static final int STATUS_CANCELLED = 10;

    public static final int PAY_UNPAID = 0;
    public static final int PAY_PAID = 1;
    public static final int PAY_REFUNDED = 3;

    public static final int PAY_ALIPAY = 0;
    public static final int PAY_WECHAT = 1;
    public static final int PAY_BALANCE = 2;
    public static final int PAY_COIN = 3;

    /** One good of an order. */
    public static class Item {
        public final int goodsId;
        public final int specId;
        public final String name;
        public final String photo;
        public final String specName;
        public final double price;
        public final int num;

        Item(int goodsId, int specId, String name, String photo, String specName, double price, int num) {
            this.goodsId = goodsId;
            this.specId = specId;
            this.name = name;
            this.photo = photo;
            this.specName = specName;
            this.price = price;
            this.num = num;
        }
    }

    public final String id;
    /** The buyer. */
    public final int userId;
    public final int shopId;
    /** 0 goods bought with money, 1 goods exchanged for coins. */
    public final int type;
    public final List<Item> items = new ArrayList<>();
    /** The order's sum: the specs' prices times the quantities (yuan, or coins for type 1). */
    public BigDecimal total = BigDecimal.ZERO;
    public String buyerRemark;
    /** The delivery address as it was when ordered (AddressListBean's fields). */
    public Map<String, Object> address;
    public int status = STATUS_TO_PAY;
    public int paymentStatus = PAY_UNPAID;
    public int paymentType;
    public String logisticsName;
    public String logisticsNo;
    public boolean deletedByBuyer;
    public boolean deletedByShop;
    public final long createTime;

    OrderRecord(String id, int userId, int shopId, int type) {
        this.id = id;
        this.userId = userId;
        this.shopId = shopId;
        this.type = type;
        this.createTime = System.currentTimeMillis();
    }
}
