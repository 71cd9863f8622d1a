/*
 * Describes one rental or sale listing with many optional coded attributes, filled through setters
 * and read through getters. Most int codes start at -1 so an attribute that was never set can be
 * told from a real code, and getDirection uses this to fall back to bedroomDirection. A few
 * getters do more than return a field: getStorey adds a floor suffix, while getTagNameList,
 * getRemarkList and getUserInfo create an empty object when none was set, so those reads never
 * return null.
 */
package cn.beldarix.baseframe.bean;

import android.text.TextUtils;

import cn.beldarix.baseframe.basebean.BaseDataBean;
import cn.beldarix.baseframe.basebean.KindInfoBean;
import cn.beldarix.baseframe.basebean.PersonInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseDataBean; every field is private and reached only through its getter and setter pair
 * below.
 */
public class ChuShouZuInfoBean extends BaseDataBean {

    private int id;
    private int shopId;
    private int userId;
    private String tagIds;
    /**
     * -1 rather than Java's default 0 marks this and the other int codes given -1 below as not
     * set, so code that maps codes to text can tell an unset attribute from a code of 0.
     */
    private int apartmentLayoutId = -1;
    private String apartmentLayoutStr;
    private String photo;
    private int areaId = -1;
    private String areaName;
    private int estateType = -1;
    private String estateTypeName;
    private String floorName;
    private String totalStorey;
    private int storeyLevel = -1;
    private String storey;
    /**
     * The two area doubles and price have no sentinel: they default to 0.0, so an unset value
     * reads the same as a real zero.
     */
    private double floorUnderMeasureArea;
    private double floorUpMeasureArea;
    private int renovation = -1;
    private int payType = -1;
    private double price;
    private int schoolDistrict = -1;
    private String schoolName;
    private int direction = -1;
    private int parkingPlaceNum = -1;
    private int bikeGarage = -1;
    private int garage = -1;
    private int basement = -1;
    private int storeroom = -1;
    private int garden = -1;
    private int propertyRight = -1;
    private int isLift = -1;
    private int isKey = -1;
    private String description;
    private String remark;
    private List<KindInfoBean> remarkList;

    //房源属性 1:普通 2:特价 3:关注 4:精品
    //以上为属性，属性具有叠加性，及同一数据可能存在上述多个属性
    private int ascription = -1;
    // 出租出租类型: 1:日租(按天计费) 2:年租(按年计费)
    private int leaseType = -1;
    //类型,1:出租，2 出售
    private int type;
    /**
     * isDelete and isShare are int flags left at Java's default 0, unlike the -1 codes above; the
     * class never reads them itself.
     */
    private int isDelete;
    private int isShare;
    /**
     * Null until set or first read; getTagNameList then creates the list and keeps it.
     */
    private List<KindInfoBean> tagNameList;
    /**
     * Null until set; getUserInfo creates an empty PersonInfoBean on first read and keeps it.
     */
    private PersonInfoBean userInfo;
    /**
     * isCollect and the share flags below are initialised to 0 explicitly, which equals Java's
     * default, so unset and 0 read alike.
     */
    private int isCollect = 0;
    private int entityId;


    // 出租状态  1待出租，2已出租,6、待租客确认（订金）,
    private int status;

    // 房室类型 1:主卧 2:次卧',
    private int bedroomType = -1;
    // 房间大小  平方数需要声明',
    private int bedroomMeasureArea = -1;
    // 朝向   房间朝向',
    private int bedroomDirection = -1;


    private int givenTag = 0; //赠送标签  0：无，1：精品，2：限时公告(楼市更新栏目)，3：在租(楼主更新栏目),4:定金

    // 是否传播@1-true 0=false
    private int isUserShare = 0;
    private int isSecondaryShare = 0;
    /**
     * shareCreateTime, updateTime and createTime are longs starting at 0, so a listing without a
     * time reads 0; the class does no time arithmetic on them.
     */
    private long shareCreateTime = 0;//传播时间

    private long updateTime = 0;
    private long createTime = 0;
    private String apartmentLayoutName;//三室二厅一卫

    public int getIsUserShare() {
        return isUserShare;
    }

    public void setIsUserShare(int isUserShare) {
        this.isUserShare = isUserShare;
    }

    public int getIsSecondaryShare() {
        return isSecondaryShare;
    }

    public void setIsSecondaryShare(int isSecondaryShare) {
        this.isSecondaryShare = isSecondaryShare;
    }

    public long getShareCreateTime() {
        return shareCreateTime;
    }

    public void setShareCreateTime(long shareCreateTime) {
        this.shareCreateTime = shareCreateTime;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * tagIds is kept as one String, separate from tagNameList; this class never parses one into
     * the other.
     */
    public String getTagIds() {
        return tagIds;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public int getApartmentLayoutId() {
        return apartmentLayoutId;
    }

    public void setApartmentLayoutId(int apartmentLayoutId) {
        this.apartmentLayoutId = apartmentLayoutId;
    }

    /**
     * The three layout fields (apartmentLayoutId, this string and apartmentLayoutName) are set
     * independently; no getter derives one from another.
     */
    public String getApartmentLayoutStr() {
        return apartmentLayoutStr;
    }

    public void setApartmentLayoutStr(String apartmentLayoutStr) {
        this.apartmentLayoutStr = apartmentLayoutStr;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    /**
     * estateType and estateTypeName are set independently, like areaId and areaName.
     */
    public int getEstateType() {
        return estateType;
    }

    public void setEstateType(int estateType) {
        this.estateType = estateType;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    /**
     * totalStorey is held as text, unlike storeyLevel, and gets no suffix on read.
     */
    public String getTotalStorey() {
        return totalStorey;
    }

    public void setTotalStorey(String totalStorey) {
        this.totalStorey = totalStorey;
    }

    public int getStoreyLevel() {
        return storeyLevel;
    }

    public void setStoreyLevel(int storeyLevel) {
        this.storeyLevel = storeyLevel;
    }

    /**
     * Adds the 楼 suffix on read, so storey "12" returns "12楼". TextUtils.isEmpty is true for null
     * and "", and those are returned unchanged, so the result can still be null. The stored value
     * stays without the suffix, so passing this getter's result to setStorey would store "12楼" and
     * the next read would give "12楼楼".
     */
    public String getStorey() {

        if (!TextUtils.isEmpty(storey)){
            return storey + "楼";
        }

        return storey;
    }

    public void setStorey(String storey) {
        this.storey = storey;
    }

    public double getFloorUnderMeasureArea() {
        return floorUnderMeasureArea;
    }

    public void setFloorUnderMeasureArea(double floorUnderMeasureArea) {
        this.floorUnderMeasureArea = floorUnderMeasureArea;
    }

    public double getFloorUpMeasureArea() {
        return floorUpMeasureArea;
    }

    public void setFloorUpMeasureArea(double floorUpMeasureArea) {
        this.floorUpMeasureArea = floorUpMeasureArea;
    }

    public int getRenovation() {
        return renovation;
    }

    public void setRenovation(int renovation) {
        this.renovation = renovation;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getSchoolDistrict() {
        return schoolDistrict;
    }

    public void setSchoolDistrict(int schoolDistrict) {
        this.schoolDistrict = schoolDistrict;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    /**
     * Falls back to bedroomDirection when direction is still -1, and writes that value into
     * direction. Example: with direction -1 and bedroomDirection 3, the call returns 3 and stores
     * it, so a later setBedroomDirection(5) leaves getDirection at 3. If bedroomDirection is also
     * -1, the field stays -1 and the fallback runs again on the next call.
     */
    public int getDirection() {
        if (direction == -1) {
            direction = bedroomDirection;
        }
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getParkingPlaceNum() {
        return parkingPlaceNum;
    }

    public void setParkingPlaceNum(int parkingPlaceNum) {
        this.parkingPlaceNum = parkingPlaceNum;
    }

    public int getBikeGarage() {
        return bikeGarage;
    }

    public void setBikeGarage(int bikeGarage) {
        this.bikeGarage = bikeGarage;
    }

    public int getGarage() {
        return garage;
    }

    public void setGarage(int garage) {
        this.garage = garage;
    }

    public int getBasement() {
        return basement;
    }

    public void setBasement(int basement) {
        this.basement = basement;
    }

    public int getStoreroom() {
        return storeroom;
    }

    public void setStoreroom(int storeroom) {
        this.storeroom = storeroom;
    }

    public int getGarden() {
        return garden;
    }

    public void setGarden(int garden) {
        this.garden = garden;
    }

    public int getPropertyRight() {
        return propertyRight;
    }

    public void setPropertyRight(int propertyRight) {
        this.propertyRight = propertyRight;
    }

    public int getIsLift() {
        return isLift;
    }

    public void setIsLift(int isLift) {
        this.isLift = isLift;
    }

    public int getIsKey() {
        return isKey;
    }

    public void setIsKey(int isKey) {
        this.isKey = isKey;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getAscription() {
        return ascription;
    }

    public void setAscription(int ascription) {
        this.ascription = ascription;
    }

    public int getLeaseType() {
        return leaseType;
    }

    public void setLeaseType(int leaseType) {
        this.leaseType = leaseType;
    }

    public int getBedroomType() {
        return bedroomType;
    }

    public void setBedroomType(int bedroomType) {
        this.bedroomType = bedroomType;
    }

    public int getBedroomMeasureArea() {
        return bedroomMeasureArea;
    }

    public void setBedroomMeasureArea(int bedroomMeasureArea) {
        this.bedroomMeasureArea = bedroomMeasureArea;
    }

    /**
     * Read directly here, without the fallback that getDirection applies.
     */
    public int getBedroomDirection() {
        return bedroomDirection;
    }

    public void setBedroomDirection(int bedroomDirection) {
        this.bedroomDirection = bedroomDirection;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }


    public String getApartmentLayoutName() {
        return apartmentLayoutName;
    }

    public void setApartmentLayoutName(String apartmentLayoutName) {
        this.apartmentLayoutName = apartmentLayoutName;
    }

    /**
     * areaName is independent of areaId; neither getter looks the other up.
     */
    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getEstateTypeName() {
        return estateTypeName;
    }

    public void setEstateTypeName(String estateTypeName) {
        this.estateTypeName = estateTypeName;
    }

    /**
     * Creates and stores an empty ArrayList when the field is null, so items added to the returned
     * list stay on this bean; setTagNameList(null) makes the next read create a fresh list.
     */
    public List<KindInfoBean> getTagNameList() {
        if (tagNameList == null) {
            tagNameList = new ArrayList<>();
        }
        return tagNameList;
    }

    public void setTagNameList(List<KindInfoBean> tagNameList) {
        this.tagNameList = tagNameList;
    }

    /**
     * Returns a stored empty PersonInfoBean when none was set, so callers never see null; an
     * absent user and an empty one read alike.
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

    public int getGivenTag() {
        return givenTag;
    }

    public void setGivenTag(int givenTag) {
        this.givenTag = givenTag;
    }

    /**
     * Same lazy creation as getTagNameList; remark and remarkList are separate fields and nothing
     * keeps them in step.
     */
    public List<KindInfoBean> getRemarkList() {
        if (remarkList == null) {
            remarkList = new ArrayList<>();
        }
        return remarkList;
    }

    public void setRemarkList(List<KindInfoBean> remarkList) {
        this.remarkList = remarkList;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }
}
