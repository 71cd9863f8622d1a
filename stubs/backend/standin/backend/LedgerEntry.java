// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): one entry of a user's
// ledger. Each account of a user (wallet balance, coins, commission) moves only through entries:
// BackendStore.addLedgerEntry appends one and applies its signed amount to the account. The
// fields are those of the app's QianbaoListInfoBean (type, targetType, target, money,
// description, createTime).
package standin.backend;

import java.math.BigDecimal;

public class LedgerEntry {

    /** The accounts of a user. */
    public static final int ACCOUNT_BALANCE = 0;
    public static final int ACCOUNT_COIN = 1;
    public static final int ACCOUNT_COMMISSION = 2;

    /** Entry types (what moved the account). */
    public static final int TYPE_SIGN_IN = 10;

    public final int id;
    public final int userId;
    public final int account;
    public final int type;
    /** Signed: positive credits the account, negative debits it. */
    public final BigDecimal amount;
    public final String description;
    public final int targetType;
    public final String target;
    public final long createTime;

    LedgerEntry(int id, int userId, int account, int type, BigDecimal amount, String description,
                int targetType, String target, long createTime) {
        this.id = id;
        this.userId = userId;
        this.account = account;
        this.type = type;
        this.amount = amount;
        this.description = description;
        this.targetType = targetType;
        this.target = target;
        this.createTime = createTime;
    }
}
