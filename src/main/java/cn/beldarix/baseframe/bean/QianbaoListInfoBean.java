/*
 * Holds one ledger row as plain get/set pairs; no getter derives or checks a value, and unset
 * fields read as 0 or null.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * A wallet ledger row (API.qianbaoList, shopQianbaoList). money is signed; when type and
 * targetType are both 0, target is the id of the order it belongs to.
 */
public class QianbaoListInfoBean extends BaseDataBean {

    private int id;
    private int type;
    /**
     * Because type and targetType both default to 0, a row on which neither was set falls into the
     * order case.
     */
    private int targetType;
    /**
     * Kept as text, so an id read from it is a String and has to be compared with equals.
     */
    private String target;
    /**
     * A double holding the amount exactly as set; nothing here rounds it or checks its sign.
     */
    private double money;
    private String description;
    private long createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
