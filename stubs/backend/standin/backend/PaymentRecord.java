// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): one payment the server
// asked a channel for (a wallet top-up, an operator-licence fee...). It starts unpaid; only the
// channel's notice that it was paid (BackendStore.confirmPayment, which no stand-in of Alipay or
// WeChat ever sends: tests alone call it) marks it paid and runs what the payment was for.
package standin.backend;

import java.math.BigDecimal;
import java.util.function.Consumer;

public class PaymentRecord {

    /** Payment channels, as ZhifuDialogFragment reports them (way) and the app sends them (pay). */
    public static final int CHANNEL_ALIPAY = 0;
    public static final int CHANNEL_WECHAT = 1;
    public static final int CHANNEL_BALANCE = 2;

    public final String orderNo;
    public final int userId;
    public final int channel;
    public final BigDecimal amount;
    public final String subject;
    public final long createTime;
    public boolean paid;
    public long paidTime;
    /** What the payment was for: run once, under the store's lock, when it is paid. */
    final Consumer<PaymentRecord> onPaid;

    PaymentRecord(String orderNo, int userId, int channel, BigDecimal amount, String subject,
                  Consumer<PaymentRecord> onPaid) {
        this.orderNo = orderNo;
        this.userId = userId;
        this.channel = channel;
        this.amount = amount;
        this.subject = subject;
        this.onPaid = onPaid;
        this.createTime = System.currentTimeMillis();
    }
}
