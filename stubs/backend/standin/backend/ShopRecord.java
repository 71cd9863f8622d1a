// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): one shop as the store
// keeps it (ShopInfoBean's fields). One shop per user, created under review (isAuthentication 0);
// the platform staff's review (BackendStore.reviewShop, which the app never calls) approves it (1)
// or refuses it (2, with a reason); an edit (shop/addShopRecord) puts it under review again.
// funds is the shop's money (LedgerEntry.ACCOUNT_SHOP of the owner): it moves only through
// BackendStore.addLedgerEntry.
package standin.backend;

import java.math.BigDecimal;

public class ShopRecord {

    public static final int REVIEW_PENDING = 0;
    public static final int REVIEW_APPROVED = 1;
    public static final int REVIEW_REFUSED = 2;

    public final int id;
    /** The owner's user id. */
    public final int userId;
    public final long createTime;
    public String name;
    public String logo;
    public String description;
    public String province;
    public String city;
    public String county;
    public String localCity;
    public String address;
    public double lat;
    public double lon;
    public String legalName;
    public String phone;
    public String cardNo;
    public String cardFront;
    public String cardBack;
    /** Licence photos, comma-separated. */
    public String businessPhoto;
    /** REVIEW_*. */
    public int isAuthentication = REVIEW_PENDING;
    /** Why the last review refused the shop, or null. */
    public String reviewReason;
    /** The shop's funds in yuan (withdrawable). */
    public BigDecimal funds = BigDecimal.ZERO;

    ShopRecord(int id, int userId) {
        this.id = id;
        this.userId = userId;
        this.createTime = System.currentTimeMillis();
    }

    public boolean approved() {
        return isAuthentication == REVIEW_APPROVED;
    }
}
