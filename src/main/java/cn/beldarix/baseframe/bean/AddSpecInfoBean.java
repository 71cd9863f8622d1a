/*
 * Holds one spec row, built either empty and filled by setters, or all at once by the
 * three-argument constructor.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * One spec row of the add/edit goods screen: name, price and stock.
 */
public class AddSpecInfoBean extends BaseDataBean {

    private String name;
    private double price;
    private int stock;

    /**
     * Declaring the three-argument constructor removes Java's implicit no-argument one, so this
     * empty constructor keeps new AddSpecInfoBean() available.
     */
    public AddSpecInfoBean() {
    }

    public AddSpecInfoBean(String name, double price, int stock) {
        this.name = name;
        this.price = price;
        this.stock = stock;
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
}
