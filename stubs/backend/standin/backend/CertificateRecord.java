// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): an application for an
// operator licence (payment/apply_certificate), with the four ID photos and the address the licence
// is mailed to. It counts, and user/certificatePage lists it, once its fee is paid; then its status
// goes 0 审核中, 1 办理中, 2 已完成 (the labels CzzListFragment shows), the courier's name and
// number coming with the mailing.
package standin.backend;

import java.math.BigDecimal;

public class CertificateRecord {

    public static final int STATUS_REVIEWING = 0;
    public static final int STATUS_PROCESSING = 1;
    public static final int STATUS_DONE = 2;

    public final int id;
    public final int userId;
    /** 0 excavator, 1 loader. */
    public final int type;
    public final String name;
    public final String phone;
    public final String address;
    public final String cardJust;
    public final String cardBack;
    public final String holdCardJust;
    public final String holdCardBack;
    public final BigDecimal fee;
    public final long createTime;
    public boolean paid;
    /** The order number of its payment through Alipay or WeChat, or null. */
    public String paymentNo;
    public int status = STATUS_REVIEWING;
    public String logisticsName;
    public String logisticsNo;

    CertificateRecord(int id, int userId, int type, String name, String phone, String address, String cardJust,
                      String cardBack, String holdCardJust, String holdCardBack, BigDecimal fee) {
        this.id = id;
        this.userId = userId;
        this.type = type;
        this.name = name;
        this.phone = phone;
        this.address = address;
        this.cardJust = cardJust;
        this.cardBack = cardBack;
        this.holdCardJust = holdCardJust;
        this.holdCardBack = holdCardBack;
        this.fee = fee;
        this.createTime = System.currentTimeMillis();
    }
}
