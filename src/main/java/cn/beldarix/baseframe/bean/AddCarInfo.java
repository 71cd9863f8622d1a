/*
 * One class serves both request shapes: a flat cart item, and a shop-level order entry whose items
 * are AddCarInfo objects again. Only getItems does more than return a field.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;
import java.util.ArrayList;

/**
 * Request item sent as JSON: to API.addCar (goodsId, goodsSpecId, num) and, one per shop with
 * its items (goodsId, goodsSpecId, orderNum), to createGoodOrder.
 */
public class AddCarInfo extends BaseDataBean {

    private int shopId;
    private String buyerRemark;
    private int goodsId;
    private int goodsSpecId;
    /**
     * num and orderNum are separate quantities for the two requests. Nothing copies one into the
     * other, so the one a request does not use stays 0.
     */
    private int num;
    private int orderNum;
    private ArrayList<AddCarInfo> items;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getBuyerRemark() {
        return buyerRemark;
    }

    public void setBuyerRemark(String buyerRemark) {
        this.buyerRemark = buyerRemark;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getGoodsSpecId() {
        return goodsSpecId;
    }

    public void setGoodsSpecId(int goodsSpecId) {
        this.goodsSpecId = goodsSpecId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * Creates and stores an empty list when none is set. The returned list is the field itself, so
     * an order entry can be filled by adding to it.
     */
    public ArrayList<AddCarInfo> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public void setItems(ArrayList<AddCarInfo> items) {
        this.items = items;
    }
}
