/*
 * Holds the verification record as an int id and the two card-side strings, with get/set pairs
 * that only store and return them; an unset side reads as null.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * Identity verification data: the two sides of the ID card.
 */
public class RenzhengPersonInfoBean extends BaseDataBean {

    private int id;
    private String cardFront;
    private String cardBack;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCardFront() {
        return cardFront;
    }

    public void setCardFront(String cardFront) {
        this.cardFront = cardFront;
    }

    public String getCardBack() {
        return cardBack;
    }

    public void setCardBack(String cardBack) {
        this.cardBack = cardBack;
    }
}
