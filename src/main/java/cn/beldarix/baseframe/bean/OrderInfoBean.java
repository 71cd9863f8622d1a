/*
 * Holds one shop order: identifiers, status codes, distances, money amounts, receiver address,
 * author, shop and item list. Fields typed Object accept whatever value is put in, including null,
 * and are returned as set, so callers cast them. The four nested getters create and keep an empty
 * object or list when none was set, so chained reads never start from null.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.AddressListBean;
import cn.beldarix.baseframe.basebean.BaseDataBean;
import cn.beldarix.baseframe.basebean.PersonInfoBean;

import java.util.ArrayList;

/**
 * Extends BaseDataBean; all state is in the private fields below, with no logic beyond the lazy
 * getters.
 */
public class OrderInfoBean extends BaseDataBean {

    /**
     * The order id is a String, unlike the int shopId and authorId, so it is compared with equals
     * rather than ==.
     */
    private String id;
    private int shopId;
    private int shopIndex;
    private int authorId;
    /**
     * areaId and the other Object fields below have no fixed type here; a stored Integer, Double,
     * String or null comes back unchanged and must be checked with instanceof before use.
     */
    private Object areaId;

    private Object horseman;
    private Object horsemanIncome;
    private int type;
    /**
     * The distance and duration fields are doubles defaulting to 0.0, so an unset distance reads
     * as zero.
     */
    private double pickGoodsDistance;
    private double deliveryDistance;
    private double deliveryDuration;
    /**
     * buyerRemark is a String while saleRemark is an Object; saleRemark is returned exactly as
     * set.
     */
    private String buyerRemark;
    private Object saleRemark;
    /**
     * customStatus, status and paymentStatus are separate int codes defaulting to 0; nothing in
     * this class links or checks them.
     */
    private int customStatus;
    private Object saleStatus;
    private Object horsemanStatus;
    private int status;
    private int paymentStatus;
    private Object tablewareNum;
    private String businessOrderNo;
    private Object businessOrderRefundNo;
    /**
     * orderTotalAmount is an int while the price and sum fields below are doubles. The class never
     * computes one from the others, so orderSum, discountSum and actualPaymentSum stay whatever
     * was set.
     */
    private int orderTotalAmount;
    private int paymentType;
    private double packagePrice;
    private double deliveryPrice;
    private double predictPrice;
    private double refundPrice;
    private double discountSum;
    private double orderSum;
    private double actualPaymentSum;
    private double platformCommission;
    private double saleIncome;
    /**
     * isOutTime and isReport are int flags defaulting to 0; no method here sets or reads them
     * apart from their own getter and setter.
     */
    private int isOutTime;
    private Object cancelContent;
    private int isReport;
    /**
     * logisticsNo and logisticsName are plain strings, null until set.
     */
    private String logisticsNo;
    private String logisticsName;
    /**
     * createTime is a long defaulting to 0, while updateTime and endTime are Objects and stay null
     * until set.
     */
    private long createTime;
    private Object updateTime;
    private Object endTime;
    private AddressListBean orderReceiverAddressInfo;
    private PersonInfoBean authorInfo;
    private ShopInfoBean shopInfo;
    /**
     * itemList is typed ArrayList, not List, so setItemList accepts only an ArrayList.
     */
    private ArrayList<GoodInfoBean> itemList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getShopIndex() {
        return shopIndex;
    }

    public void setShopIndex(int shopIndex) {
        this.shopIndex = shopIndex;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public Object getAreaId() {
        return areaId;
    }

    public void setAreaId(Object areaId) {
        this.areaId = areaId;
    }

    public Object getHorseman() {
        return horseman;
    }

    public void setHorseman(Object horseman) {
        this.horseman = horseman;
    }

    public Object getHorsemanIncome() {
        return horsemanIncome;
    }

    public void setHorsemanIncome(Object horsemanIncome) {
        this.horsemanIncome = horsemanIncome;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Declared to return Object, so the double field is autoboxed to a Double; callers must cast,
     * for example (Double) getPickGoodsDistance(), before using it as a number.
     */
    public Object getPickGoodsDistance() {
        return pickGoodsDistance;
    }

    public void setPickGoodsDistance(double pickGoodsDistance) {
        this.pickGoodsDistance = pickGoodsDistance;
    }

    public double getDeliveryDistance() {
        return deliveryDistance;
    }

    public void setDeliveryDistance(double deliveryDistance) {
        this.deliveryDistance = deliveryDistance;
    }

    public double getDeliveryDuration() {
        return deliveryDuration;
    }

    /**
     * Takes an int, which Java widens to the double field, so 12 is stored as 12.0 and fractional
     * durations cannot be passed through this setter.
     */
    public void setDeliveryDuration(int deliveryDuration) {
        this.deliveryDuration = deliveryDuration;
    }

    public String getBuyerRemark() {
        return buyerRemark;
    }

    public void setBuyerRemark(String buyerRemark) {
        this.buyerRemark = buyerRemark;
    }

    public Object getSaleRemark() {
        return saleRemark;
    }

    public void setSaleRemark(Object saleRemark) {
        this.saleRemark = saleRemark;
    }

    public int getCustomStatus() {
        return customStatus;
    }

    public void setCustomStatus(int customStatus) {
        this.customStatus = customStatus;
    }

    public Object getSaleStatus() {
        return saleStatus;
    }

    public void setSaleStatus(Object saleStatus) {
        this.saleStatus = saleStatus;
    }

    public Object getHorsemanStatus() {
        return horsemanStatus;
    }

    public void setHorsemanStatus(Object horsemanStatus) {
        this.horsemanStatus = horsemanStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public Object getTablewareNum() {
        return tablewareNum;
    }

    public void setTablewareNum(Object tablewareNum) {
        this.tablewareNum = tablewareNum;
    }

    public String getBusinessOrderNo() {
        return businessOrderNo;
    }

    public void setBusinessOrderNo(String businessOrderNo) {
        this.businessOrderNo = businessOrderNo;
    }

    public Object getBusinessOrderRefundNo() {
        return businessOrderRefundNo;
    }

    public void setBusinessOrderRefundNo(Object businessOrderRefundNo) {
        this.businessOrderRefundNo = businessOrderRefundNo;
    }

    public int getOrderTotalAmount() {
        return orderTotalAmount;
    }

    public void setOrderTotalAmount(int orderTotalAmount) {
        this.orderTotalAmount = orderTotalAmount;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public double getPackagePrice() {
        return packagePrice;
    }

    public void setPackagePrice(double packagePrice) {
        this.packagePrice = packagePrice;
    }

    public double getDeliveryPrice() {
        return deliveryPrice;
    }

    public void setDeliveryPrice(double deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public double getPredictPrice() {
        return predictPrice;
    }

    public void setPredictPrice(double predictPrice) {
        this.predictPrice = predictPrice;
    }

    public double getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(double refundPrice) {
        this.refundPrice = refundPrice;
    }

    public double getDiscountSum() {
        return discountSum;
    }

    public void setDiscountSum(double discountSum) {
        this.discountSum = discountSum;
    }

    public double getOrderSum() {
        return orderSum;
    }

    public void setOrderSum(double orderSum) {
        this.orderSum = orderSum;
    }

    public double getActualPaymentSum() {
        return actualPaymentSum;
    }

    public void setActualPaymentSum(double actualPaymentSum) {
        this.actualPaymentSum = actualPaymentSum;
    }

    public double getPlatformCommission() {
        return platformCommission;
    }

    public void setPlatformCommission(double platformCommission) {
        this.platformCommission = platformCommission;
    }

    public double getSaleIncome() {
        return saleIncome;
    }

    public void setSaleIncome(double saleIncome) {
        this.saleIncome = saleIncome;
    }

    public int getIsOutTime() {
        return isOutTime;
    }

    public void setIsOutTime(int isOutTime) {
        this.isOutTime = isOutTime;
    }

    public Object getCancelContent() {
        return cancelContent;
    }

    public void setCancelContent(Object cancelContent) {
        this.cancelContent = cancelContent;
    }

    public int getIsReport() {
        return isReport;
    }

    public void setIsReport(int isReport) {
        this.isReport = isReport;
    }

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public void setLogisticsNo(String logisticsNo) {
        this.logisticsNo = logisticsNo;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Object getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Object updateTime) {
        this.updateTime = updateTime;
    }

    public Object getEndTime() {
        return endTime;
    }

    public void setEndTime(Object endTime) {
        this.endTime = endTime;
    }

    /**
     * Creates and stores an empty AddressListBean when none was set, so the returned object is
     * kept on this order and a missing address reads as an empty one.
     */
    public AddressListBean getOrderReceiverAddressInfo() {
        if (orderReceiverAddressInfo == null) {
            orderReceiverAddressInfo = new AddressListBean();
        }
        return orderReceiverAddressInfo;
    }

    public void setOrderReceiverAddressInfo(AddressListBean orderReceiverAddressInfo) {
        this.orderReceiverAddressInfo = orderReceiverAddressInfo;
    }

    /**
     * Same lazy creation for the author as a PersonInfoBean; setAuthorInfo(null) makes the next
     * read build a new empty one.
     */
    public PersonInfoBean getAuthorInfo() {
        if (authorInfo == null) {
            authorInfo = new PersonInfoBean();
        }
        return authorInfo;
    }

    public void setAuthorInfo(PersonInfoBean authorInfo) {
        this.authorInfo = authorInfo;
    }

    /**
     * Same lazy creation for the shop; shopId and shopIndex are separate ints and are not read
     * from this object.
     */
    public ShopInfoBean getShopInfo() {
        if (shopInfo == null) {
            shopInfo = new ShopInfoBean();
        }
        return shopInfo;
    }

    public void setShopInfo(ShopInfoBean shopInfo) {
        this.shopInfo = shopInfo;
    }

    /**
     * Creates an empty ArrayList on first read when no list was set, so items added through the
     * returned list stay on the order.
     */
    public ArrayList<GoodInfoBean> getItemList() {
        if (itemList==null){
            itemList = new ArrayList<>();
        }
        return itemList;
    }

    public void setItemList(ArrayList<GoodInfoBean> itemList) {
        this.itemList = itemList;
    }
}
