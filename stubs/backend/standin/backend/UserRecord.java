// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): one account as the store
// keeps it. Money and coins start at 0; only the store's ledger methods (later issues) change them.
// Read and change records only through BackendStore, which guards them with its lock.
package standin.backend;

import java.math.BigDecimal;

public class UserRecord {

    public final int id;
    public final long createTime;
    public String phone;
    /** Salted SHA-256 of the password, or null for an account without one. */
    String passwordHash;
    String passwordSalt;
    public String nickname;
    public String headIcon;
    /** 0 male, otherwise female (as the app shows it). */
    public int sex;
    public String address;
    public String lon;
    public String lat;
    public String localCity;
    public int vipStatus;
    /** Wallet balance in yuan. */
    public BigDecimal balance = BigDecimal.ZERO;
    /** Coins (goldCoin). */
    public BigDecimal coins = BigDecimal.ZERO;
    /** Commission in yuan. */
    public BigDecimal commission = BigDecimal.ZERO;
    /** The token of the current login, or null; earlier tokens are stale. */
    String token;
    /** The store that holds the account (Views counts its listings and check-ins there). */
    BackendStore store;

    UserRecord(int id, String phone) {
        this.id = id;
        this.phone = phone;
        this.createTime = System.currentTimeMillis();
    }
}
