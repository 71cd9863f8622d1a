// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): one good of a shop as
// the store keeps it (GoodInfoBean's fields). The home page's shop/popularize_goods_list answers
// the goods on sale that are promoted; the shop paths fill and change this list.
package standin.backend;

public class GoodsRecord {

    public final int id;
    public final int shopId;
    /** 0 normal goods, 1 goods bought with coins. */
    public int type;
    public String name;
    /** Images, comma-separated; the first is the picture of a card. */
    public String photo;
    public String description;
    public double price;
    public double originalPrice;
    public int saleNum;
    /** Stock. */
    public int goodsNum;
    public int categoryId;
    /** All the goods categories sent (comma-separated); categoryId is the first. */
    public String categoryIds;
    public String tag;
    /** The specs as the app sends them (goodsSpec JSON). */
    public String goodsSpec;
    /** The specs parsed from goodsSpec (BackendStore.setGoodsSpecs), in the app's order. */
    public final java.util.List<SpecRecord> specs = new java.util.ArrayList<>();
    /** 0 on sale, -1 taken off (as shop/goodsPage's status field names them). */
    public int status;
    public boolean popularize;
    public boolean recommend;
    public boolean discount;
    public boolean isNew;
    public final long createTime;

    GoodsRecord(int id, int shopId, String name, double price) {
        this.id = id;
        this.shopId = shopId;
        this.name = name;
        this.price = price;
        this.originalPrice = price;
        this.createTime = System.currentTimeMillis();
    }

    /** The first image, or "". */
    public String picUrl() {
        if (photo == null || photo.trim().isEmpty()) {
            return "";
        }
        return photo.split(",")[0].trim();
    }
}
