// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): one spec of a good
// (GoodInfoBean.GoodsSpecAttrInfoBean: id, goodsId, name, price, stock), parsed from the goodsSpec
// JSON array of {name, price, stock} that shop/goodsAdd and shop/goodsUpdate receive. Cart lines
// and orders name a spec by its id; an order paid takes its quantity off the spec's stock.
package standin.backend;

public class SpecRecord {

    public final int id;
    public final int goodsId;
    public String name;
    public double price;
    public int stock;

    SpecRecord(int id, int goodsId, String name, double price, int stock) {
        this.id = id;
        this.goodsId = goodsId;
        this.name = name;
        this.price = price;
        this.stock = stock;
    }
}
