// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): a user's request to
// withdraw wallet balance to an Alipay account (user/withdrawal type 0). The amount leaves the
// balance at once through a ledger entry; the platform keeps 1 % as its fee (as the withdrawal
// screen says) and pays the rest out after its review (status 0 waiting, as the app's
// "等待后台审核" dialog says).
package standin.backend;

import java.math.BigDecimal;

public class WithdrawalRecord {

    public static final int STATUS_WAITING = 0;

    public final int id;
    public final int userId;
    public final String alipayAccount;
    public final String alipayRealName;
    public final BigDecimal amount;
    public final BigDecimal fee;
    public final int ledgerEntryId;
    public final long createTime;
    public int status = STATUS_WAITING;

    WithdrawalRecord(int id, int userId, String alipayAccount, String alipayRealName, BigDecimal amount,
                     BigDecimal fee, int ledgerEntryId) {
        this.id = id;
        this.userId = userId;
        this.alipayAccount = alipayAccount;
        this.alipayRealName = alipayRealName;
        this.amount = amount;
        this.fee = fee;
        this.ledgerEntryId = ledgerEntryId;
        this.createTime = System.currentTimeMillis();
    }
}
