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
    /** The funds of the shop the user owns (ShopRecord.funds). */
    public static final int ACCOUNT_SHOP = 3;

    /** Entry types (what moved the account). */
    public static final int TYPE_SIGN_IN = 10;
    /** Coins: the reward of sharing the app (BackendStore.addShare). */
    public static final int TYPE_SHARE = 12;
    /** Wallet balance: a rental sign-up's commission paid from the balance (billType 0 租赁). */
    public static final int TYPE_HIRE_SIGN_UP = 0;
    /** Wallet balance (ACCOUNT_BALANCE): a paid top-up (targetType 2, target its order number), a
     *  withdrawal to Alipay (targetType 1, target the account), an operator-licence fee paid from the
     *  balance (targetType 3, target the application's id). */
    public static final int TYPE_RECHARGE = 4;
    public static final int TYPE_WITHDRAWAL = 5;
    public static final int TYPE_CERTIFICATE = 11;
    /** Shop funds (ACCOUNT_SHOP): an order's income (targetType 0, target the order id; the shop's
     *  bill list opens that order) and a withdrawal. */
    public static final int TYPE_SHOP_ORDER_INCOME = 0;
    public static final int TYPE_SHOP_WITHDRAWAL = 30;
    /** An order paid by balance or coins (targetType 0, target the order id), its refund on
     *  cancelling, and the shop's income taken back then (ACCOUNT_SHOP). */
    public static final int TYPE_ORDER_PAY = 40;
    public static final int TYPE_ORDER_REFUND = 41;
    public static final int TYPE_SHOP_ORDER_REFUND = 42;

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
