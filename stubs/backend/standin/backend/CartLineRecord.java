// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): one line of a user's
// shopping cart (shop/shoppingCart*): a spec of a good of a shop and its quantity. The cart page
// answers the lines grouped per shop (CarInfoBean), each line as a GoodInfoBean whose
// shoppingCartId is this id.
package standin.backend;

public class CartLineRecord {

    public final int id;
    public final int userId;
    public final int shopId;
    public final int goodsId;
    public int specId;
    public int num;
    /** When the line was added or last added to (the newest shop group comes first). */
    public long updateTime;

    CartLineRecord(int id, int userId, int shopId, int goodsId, int specId, int num) {
        this.id = id;
        this.userId = userId;
        this.shopId = shopId;
        this.goodsId = goodsId;
        this.specId = specId;
        this.num = num;
        this.updateTime = System.nanoTime();
    }
}
