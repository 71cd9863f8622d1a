/*
 * Holds one application as plain fields read and written by matching getters and setters; no
 * method does more than that.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * An operator-certificate application (API.czzList). type: 0 excavator, 1 loader.
 */
public class CzzInfoBean extends BaseDataBean {

    private int id;
    private int type;
    /**
     * An int whose values this class does not define, unlike type.
     */
    private int status;
    private String name;
    private String phone;
    private String address;
    /**
     * logisticsName and logisticsNo stay null until shipping details are set, and nothing here
     * requires them to be set together.
     */
    private String logisticsName;
    private String logisticsNo;
    /**
     * A long timestamp passed through unchanged; no conversion or formatting happens in this
     * class.
     */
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public void setLogisticsNo(String logisticsNo) {
        this.logisticsNo = logisticsNo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
