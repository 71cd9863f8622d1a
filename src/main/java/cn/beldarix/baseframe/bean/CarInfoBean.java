package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;
import java.util.ArrayList;

/**
 * One shop group of the shopping cart (API.carList) or of an order being placed: the shop
 * (id is the shopId, name, logo), its goods and the buyer's remark for that shop.
 */
public class CarInfoBean extends BaseDataBean {

    private int id;
    private String name;
    private String logo;
    private String buyerRemark;
    private ArrayList<GoodInfoBean> goodsList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBuyerRemark() {
        return buyerRemark;
    }

    public void setBuyerRemark(String buyerRemark) {
        this.buyerRemark = buyerRemark;
    }

    public ArrayList<GoodInfoBean> getGoodsList() {
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }
        return goodsList;
    }

    public void setGoodsList(ArrayList<GoodInfoBean> goodsList) {
        this.goodsList = goodsList;
    }
}
