/*
 * Holds one address as plain fields with getters and setters and no logic of its own; by extending
 * BaseDataBean it also carries that class's UI helper fields and is Serializable. No getter
 * replaces a null, so any String field that was never set comes back as null.
 */
package cn.beldarix.baseframe.basebean;

/**
 * A shipping address (API.addressList; OrderInfoBean.orderReceiverAddressInfo). isDefault is 0/1.
 */
public class AddressListBean extends BaseDataBean {

    /**
     * Stays 0 when no id was set, so 0 cannot be told apart from a missing id here.
     */
    private int id;
    private String linkman;
    private String mobile;
    private String province;
    private String city;
    private String county;
    private String area;
    private String address;
    /**
     * Both coordinates default to 0.0 when unset, the same value as a real zero reading.
     */
    private double lat;
    private double lon;
    private int isDefault;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    /**
     * Returns the raw int flag rather than a boolean, so any value other than 0 and 1 passes
     * through unchanged.
     */
    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
