/*
 * Holds a shop's profile as plain get/set pairs with no logic. One object carries display data
 * (name, logo, description), location (region names, street address, coordinates) and the owner's
 * verification data (legal name, phone, card number, card images, business photo). Nothing
 * validates or derives a field, so unset strings read as null and unset numbers as 0.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * Shop profile (API.shopInfo); also PersonInfoBean.shopInfo and OrderInfoBean.shopInfo.
 */
public class ShopInfoBean extends BaseDataBean {

    /**
     * Named shopId rather than id, unlike the other beans beside it, so code that copies fields
     * between them has to map the name.
     */
    private int shopId;
    private String name;
    private String logo;
    private String description;
    private String province;
    private String city;
    private String county;
    /**
     * Kept apart from city; nothing here fills one from the other, so each has to be set on its
     * own.
     */
    private String localCity;
    private String address;
    /**
     * With lon, a plain pair of doubles; an unset shop reads 0.0, 0.0, which is a real point on
     * the map, so the values alone cannot show that a location is missing.
     */
    private double lat;
    private double lon;
    private String legalName;
    private String phone;
    private String cardNo;
    private String cardFront;
    private String cardBack;
    private String businessPhoto;
    /**
     * An int flag, not a boolean; an unset shop reads 0, and any test has to compare the number.
     */
    private int isAuthentication;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getLocalCity() {
        return localCity;
    }

    public void setLocalCity(String localCity) {
        this.localCity = localCity;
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

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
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

    public String getBusinessPhoto() {
        return businessPhoto;
    }

    public void setBusinessPhoto(String businessPhoto) {
        this.businessPhoto = businessPhoto;
    }

    public int getIsAuthentication() {
        return isAuthentication;
    }

    public void setIsAuthentication(int isAuthentication) {
        this.isAuthentication = isAuthentication;
    }
}
