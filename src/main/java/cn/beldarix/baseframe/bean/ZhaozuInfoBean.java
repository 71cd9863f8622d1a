/*
 * Holds one listing or sign-up record as plain get/set pairs, so a single class serves several
 * kinds of post, and fields that a kind does not use stay at their defaults. Scalar getters return
 * the field as last set. The three object getters instead create and store an empty value on the
 * first call, so they never return null. The type nests itself: userHireDevice is another instance
 * of this class and deviceList a list of them, so a sign-up and its devices carry all these fields
 * too.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;
import cn.beldarix.baseframe.basebean.PersonInfoBean;
import java.util.ArrayList;

/**
 * The listing entity: rental wanted and offered, second-hand trades, equipment, job posts, and
 * the sign-ups to them (API.zhaozuList/Info, chuzuList/Info, ershoujiaoyiList/Info, shebieList,
 * shebeiInfo, zhaopinList/Info, baomingList/Info). userHireDevice is the current user's own
 * sign-up to this post (with its id, status, isPay and isAlreadyArrive), deviceList the
 * devices of a sign-up.
 */
public class ZhaozuInfoBean extends BaseDataBean {

    private int id;
    /**
     * A plain int with no constants or checks here; an unset record reads 0, which cannot be told
     * apart from a real 0.
     */
    private int type;
    /**
     * Read as is; the nested userHireDevice has a status of its own, separate from this one.
     */
    private int status;
    private String title;
    private String description;
    private String photo;
    /**
     * A second image field beside photo; the two are stored separately and neither getter falls
     * back to the other.
     */
    private String picUrl;
    private String brand;
    /**
     * The single categoryId/categoryName pair and the plural categoryIds/categoryNames strings are
     * separate fields; nothing here parses the strings or keeps the two forms in step.
     */
    private int categoryId;
    private String categoryName;
    private String categoryIds;
    private String categoryNames;
    private int modelId;
    private String modelName;
    private int num;
    /**
     * A double, so a fractional value such as 1.5 years is kept as given.
     */
    private double workYears;
    /**
     * minPrice and rentPrice are separate doubles; neither is derived from the other and no getter
     * rounds them.
     */
    private double minPrice;
    private double rentPrice;
    private int isInvoice;
    private String contactName;
    private String contactPhone;
    private String province;
    private String city;
    private String county;
    private String localCity;
    private String address;
    private double lat;
    private double lon;
    /**
     * Stored as text beside the coordinates; no distance is computed here from lat and lon.
     */
    private String distanceUnit;
    /**
     * These four time fields are strings, unlike the long createTime; they are returned as stored
     * and never parsed here, so comparing them as dates needs parsing first.
     */
    private String startTimeStr;
    private String endTimeStr;
    private String leaveFactoryTimeStr;
    private String arriveTimeStr;
    private int viewNum;
    private int discoverNum;
    private int alreadyReportNum;
    /**
     * isPay and isAlreadyArrive are int flags; getUserHireDevice() on a post with no sign-up gives
     * a fresh instance on which both read 0.
     */
    private int isPay;
    private int isAlreadyArrive;
    private String nickName;
    private long createTime;
    /**
     * The three object fields below start null and are filled only by their getters, never by the
     * constructor.
     */
    private PersonInfoBean userInfo;
    private ZhaozuInfoBean userHireDevice;
    private ArrayList<ZhaozuInfoBean> deviceList;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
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

    public String getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(String categoryIds) {
        this.categoryIds = categoryIds;
    }

    public String getCategoryNames() {
        return categoryNames;
    }

    public void setCategoryNames(String categoryNames) {
        this.categoryNames = categoryNames;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getWorkYears() {
        return workYears;
    }

    public void setWorkYears(double workYears) {
        this.workYears = workYears;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public double getRentPrice() {
        return rentPrice;
    }

    public void setRentPrice(double rentPrice) {
        this.rentPrice = rentPrice;
    }

    public int getIsInvoice() {
        return isInvoice;
    }

    public void setIsInvoice(int isInvoice) {
        this.isInvoice = isInvoice;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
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

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public String getLeaveFactoryTimeStr() {
        return leaveFactoryTimeStr;
    }

    public void setLeaveFactoryTimeStr(String leaveFactoryTimeStr) {
        this.leaveFactoryTimeStr = leaveFactoryTimeStr;
    }

    public String getArriveTimeStr() {
        return arriveTimeStr;
    }

    public void setArriveTimeStr(String arriveTimeStr) {
        this.arriveTimeStr = arriveTimeStr;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public int getDiscoverNum() {
        return discoverNum;
    }

    public void setDiscoverNum(int discoverNum) {
        this.discoverNum = discoverNum;
    }

    public int getAlreadyReportNum() {
        return alreadyReportNum;
    }

    public void setAlreadyReportNum(int alreadyReportNum) {
        this.alreadyReportNum = alreadyReportNum;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getIsAlreadyArrive() {
        return isAlreadyArrive;
    }

    public void setIsAlreadyArrive(int isAlreadyArrive) {
        this.isAlreadyArrive = isAlreadyArrive;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the stored profile, or on the first call with none stores and returns a new empty
     * PersonInfoBean; callers can chain getters without a null check, but the call itself leaves
     * an empty profile on the object.
     */
    public PersonInfoBean getUserInfo() {
        if (userInfo == null) {
            userInfo = new PersonInfoBean();
        }
        return userInfo;
    }

    public void setUserInfo(PersonInfoBean userInfo) {
        // Stores the reference as given, including null, which makes the next getUserInfo() create
        // a fresh empty profile.
        this.userInfo = userInfo;
    }

    /**
     * Same lazy rule: with no sign-up stored, a new empty ZhaozuInfoBean is kept and returned with
     * id and flags at 0, so getUserHireDevice().getId() returning 0 cannot be told from no
     * sign-up. Each nested instance builds its own child only when its own getter runs, so the
     * self-nesting never recurses on its own.
     */
    public ZhaozuInfoBean getUserHireDevice() {
        if (userHireDevice == null) {
            userHireDevice = new ZhaozuInfoBean();
        }
        return userHireDevice;
    }

    public void setUserHireDevice(ZhaozuInfoBean userHireDevice) {
        this.userHireDevice = userHireDevice;
    }

    /**
     * Returns the stored list, or a new empty one kept in the field; the live list is handed out,
     * so adding to the result changes this object.
     */
    public ArrayList<ZhaozuInfoBean> getDeviceList() {
        if (deviceList == null) {
            deviceList = new ArrayList<>();
        }
        return deviceList;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show here.
     */
    public void setDeviceList(ArrayList<ZhaozuInfoBean> deviceList) {
        this.deviceList = deviceList;
    }
}
