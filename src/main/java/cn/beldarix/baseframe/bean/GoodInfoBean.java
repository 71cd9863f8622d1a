/*
 * One class models both a catalogue good and a cart or order row, so which fields are filled
 * depends on the call that produced it. Three getters create missing nested objects on first read
 * and store them: the seller profile, the chosen spec and the spec list. Each spec is a nested
 * GoodsSpecAttrInfoBean that records its own goodsId and chosen quantity.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;
import cn.beldarix.baseframe.basebean.PersonInfoBean;
import java.util.ArrayList;

/**
 * Goods of the shop module (API.goodListMain, goodList, goodInfo) and a cart or order row.
 * type: 0 normal goods, 1 goods bought with coins. goodsSpecInfo is the chosen spec of a cart
 * row, goodsSpecList the specs a good offers.
 */
public class GoodInfoBean extends BaseDataBean {

    /**
     * goodsId identifies the good itself. shoppingCartId only has a value for a cart row and stays
     * 0 otherwise.
     */
    private int goodsId;
    private int shopId;
    private int shoppingCartId;
    private int type;
    private String name;
    private String photo;
    private String picUrl;
    private String description;
    /**
     * price and originalPrice are independent doubles. Nothing here enforces originalPrice >=
     * price, so a difference such as originalPrice - price can come out 0 or negative.
     */
    private double price;
    private double originalPrice;
    private int saleNum;
    /**
     * This goodsNum and the goodsNum in GoodsSpecAttrInfoBean are separate fields, and setting one
     * does not update the other.
     */
    private int goodsNum;
    private int categoryId;
    private String categoryName;
    private String shopName;
    private String shopLogo;
    private PersonInfoBean userInfo;
    private GoodsSpecAttrInfoBean goodsSpecInfo;
    private ArrayList<GoodsSpecAttrInfoBean> goodsSpecList;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getShoppingCartId() {
        return shoppingCartId;
    }

    public void setShoppingCartId(int shoppingCartId) {
        this.shoppingCartId = shoppingCartId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(int saleNum) {
        this.saleNum = saleNum;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    /**
     * Creates and keeps an empty PersonInfoBean when none is set, so the seller's fields read as
     * null or 0 rather than failing.
     */
    public PersonInfoBean getUserInfo() {
        if (userInfo == null) {
            userInfo = new PersonInfoBean();
        }
        return userInfo;
    }

    public void setUserInfo(PersonInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Never null: a row without a chosen spec gets a stored empty spec, so
     * getGoodsSpecInfo().getId() returns 0 and getPrice() returns 0.0 instead of throwing. Callers
     * that must know whether a spec was chosen have to test such values.
     */
    public GoodsSpecAttrInfoBean getGoodsSpecInfo() {
        if (goodsSpecInfo == null) {
            goodsSpecInfo = new GoodsSpecAttrInfoBean();
        }
        return goodsSpecInfo;
    }

    public void setGoodsSpecInfo(GoodsSpecAttrInfoBean goodsSpecInfo) {
        this.goodsSpecInfo = goodsSpecInfo;
    }

    /**
     * Returns the stored list, first creating an empty one if none is set. Edits to the returned
     * list change this good's specs.
     */
    public ArrayList<GoodsSpecAttrInfoBean> getGoodsSpecList() {
        if (goodsSpecList == null) {
            goodsSpecList = new ArrayList<>();
        }
        return goodsSpecList;
    }

    /**
     * Null is accepted and becomes a new empty list on the next read.
     */
    public void setGoodsSpecList(ArrayList<GoodsSpecAttrInfoBean> goodsSpecList) {
        this.goodsSpecList = goodsSpecList;
    }

    /**
     * One spec of a good: its id, the good it belongs to, name, price, stock, and the quantity
     * chosen of it.
     */
    public static class GoodsSpecAttrInfoBean extends BaseDataBean {

        /**
         * id is this spec's own id. goodsId names the good it belongs to, and nothing here checks
         * that it matches the enclosing good's goodsId.
         */
        private int id;
        private int goodsId;
        private String name;
        private double price;
        /**
         * stock is the amount on offer and goodsNum the quantity chosen. No method caps goodsNum
         * at stock, so a goodsNum of 5 against a stock of 3 is kept as it is.
         */
        private int stock;
        private int goodsNum;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public int getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsNum(int goodsNum) {
            this.goodsNum = goodsNum;
        }
    }
}
