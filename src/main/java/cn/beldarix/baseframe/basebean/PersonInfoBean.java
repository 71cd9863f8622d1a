/*
 * Holds a user profile as flat fields plus two nested objects: a shop (ShopInfoBean) and a wallet
 * (the nested WalletInfoBean), which can carry its own ShopInfoBean. Every method only stores or
 * returns a field, except the two wallet-side getters that create missing objects on first read.
 * Those lazy getters store what they create, so reading a profile can change a field from null to
 * an empty object.
 */
package cn.beldarix.baseframe.basebean;

import cn.beldarix.baseframe.bean.ShopInfoBean;

/**
 * A user's profile (API.userInfo, searchPerson, careList, fansList, friendList...). Flags are
 * ints: isCare and isEachOtherCare 0/1, isAuthentication 0 none, 1 verified, 2 pending. shopInfo
 * stays null for a user without a shop; walletInfo is never null.
 */
public class PersonInfoBean extends BaseDataBean {

    private int userId;
    private String nickname;
    private String headIcon;
    /**
     * phone and mobile are separate fields. No method here copies one into the other, so each is
     * null until it is set on its own.
     */
    private String phone;
    private String mobile;
    private int sex;
    private String address;
    private int vipStatus;
    private String vipUrl;
    private int isAuthentication;
    private int isCare;
    private int isEachOtherCare;
    private String company;
    private String shopName;
    /**
     * fansNum and caresNum are strings while the other counts are ints. Any arithmetic on them
     * needs parsing in the caller, and that parsing has to handle a null or non-numeric value.
     */
    private String fansNum;
    private String caresNum;
    private int applicationNum;
    private int joinHireNum;
    private int deviceNum;
    private int pushTotalNum;
    private int isSignIn;
    /**
     * A double that defaults to 0.0, so the bean cannot tell an amount that was never sent from a
     * real zero.
     */
    private double certificatesMoney;
    private ShopInfoBean shopInfo;
    private WalletInfoBean walletInfo;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public String getVipUrl() {
        return vipUrl;
    }

    public void setVipUrl(String vipUrl) {
        this.vipUrl = vipUrl;
    }

    public int getIsAuthentication() {
        return isAuthentication;
    }

    public void setIsAuthentication(int isAuthentication) {
        this.isAuthentication = isAuthentication;
    }

    public int getIsCare() {
        return isCare;
    }

    public void setIsCare(int isCare) {
        this.isCare = isCare;
    }

    public int getIsEachOtherCare() {
        return isEachOtherCare;
    }

    public void setIsEachOtherCare(int isEachOtherCare) {
        this.isEachOtherCare = isEachOtherCare;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public String getCaresNum() {
        return caresNum;
    }

    public void setCaresNum(String caresNum) {
        this.caresNum = caresNum;
    }

    public int getApplicationNum() {
        return applicationNum;
    }

    public void setApplicationNum(int applicationNum) {
        this.applicationNum = applicationNum;
    }

    public int getJoinHireNum() {
        return joinHireNum;
    }

    public void setJoinHireNum(int joinHireNum) {
        this.joinHireNum = joinHireNum;
    }

    public int getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(int deviceNum) {
        this.deviceNum = deviceNum;
    }

    public int getPushTotalNum() {
        return pushTotalNum;
    }

    public void setPushTotalNum(int pushTotalNum) {
        this.pushTotalNum = pushTotalNum;
    }

    public int getIsSignIn() {
        return isSignIn;
    }

    public void setIsSignIn(int isSignIn) {
        this.isSignIn = isSignIn;
    }

    public double getCertificatesMoney() {
        return certificatesMoney;
    }

    public void setCertificatesMoney(double certificatesMoney) {
        this.certificatesMoney = certificatesMoney;
    }

    /**
     * Returns the field as stored, with no lazy creation, unlike getWalletInfo and
     * WalletInfoBean.getShopInfo, so it can return null.
     */
    public ShopInfoBean getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ShopInfoBean shopInfo) {
        this.shopInfo = shopInfo;
    }

    /**
     * On first read with no wallet set, creates an empty WalletInfoBean with all amounts at 0 and
     * keeps it. Later reads return that same object, so changes made to it stay with this profile.
     */
    public WalletInfoBean getWalletInfo() {
        if (walletInfo == null) {
            walletInfo = new WalletInfoBean();
        }
        return walletInfo;
    }

    /**
     * Null is accepted; the next getWalletInfo() then creates a fresh empty wallet, and any values
     * the old one held are gone.
     */
    public void setWalletInfo(WalletInfoBean walletInfo) {
        this.walletInfo = walletInfo;
    }

    /**
     * Wallet of a user (balance, coins, commission) or of a shop (API.shopWalletInfo: turnover
     * and order counts of today, this week, this month and in total, with the shop itself).
     * Money values are doubles, counts ints.
     */
    public static class WalletInfoBean extends BaseDataBean {

        /**
         * A fresh wallet has every money value at 0.0 and every count at 0, the same as a wallet
         * whose values really are all zero.
         */
        private double balance;
        private double goldCoin;
        private double commission;
        /**
         * Turnover values are doubles and the matching counts below are ints. The class keeps no
         * relation between them, for example that the total is at least the monthly figure.
         */
        private double toDayTurnover;
        private double weekTurnover;
        private double monthTurnover;
        private double totalTurnover;
        private int todayAmount;
        private int weekAmount;
        private int monthAmount;
        private int totalAmount;
        private ShopInfoBean shopInfo;

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public double getGoldCoin() {
            return goldCoin;
        }

        public void setGoldCoin(double goldCoin) {
            this.goldCoin = goldCoin;
        }

        public double getCommission() {
            return commission;
        }

        public void setCommission(double commission) {
            this.commission = commission;
        }

        public double getToDayTurnover() {
            return toDayTurnover;
        }

        public void setToDayTurnover(double toDayTurnover) {
            this.toDayTurnover = toDayTurnover;
        }

        public double getWeekTurnover() {
            return weekTurnover;
        }

        public void setWeekTurnover(double weekTurnover) {
            this.weekTurnover = weekTurnover;
        }

        public double getMonthTurnover() {
            return monthTurnover;
        }

        public void setMonthTurnover(double monthTurnover) {
            this.monthTurnover = monthTurnover;
        }

        public double getTotalTurnover() {
            return totalTurnover;
        }

        public void setTotalTurnover(double totalTurnover) {
            this.totalTurnover = totalTurnover;
        }

        public int getTodayAmount() {
            return todayAmount;
        }

        public void setTodayAmount(int todayAmount) {
            this.todayAmount = todayAmount;
        }

        public int getWeekAmount() {
            return weekAmount;
        }

        public void setWeekAmount(int weekAmount) {
            this.weekAmount = weekAmount;
        }

        public int getMonthAmount() {
            return monthAmount;
        }

        public void setMonthAmount(int monthAmount) {
            this.monthAmount = monthAmount;
        }

        public int getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(int totalAmount) {
            this.totalAmount = totalAmount;
        }

        /**
         * Creates and keeps an empty ShopInfoBean when none is set, so this getter never returns
         * null, unlike PersonInfoBean.getShopInfo. A null check therefore cannot tell whether a
         * shop was sent.
         */
        public ShopInfoBean getShopInfo() {
            if (shopInfo == null) {
                shopInfo = new ShopInfoBean();
            }
            return shopInfo;
        }

        /**
         * Null is accepted; the next getShopInfo() replaces it with a new empty shop.
         */
        public void setShopInfo(ShopInfoBean shopInfo) {
            this.shopInfo = shopInfo;
        }
    }
}
