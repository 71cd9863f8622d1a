/*
 * Holds the fields of one post as plain mutable values, with a nested PersonInfoBean, a list of
 * PersonInfoBean and a list of goods that are themselves DataInfoBean objects. On the first read
 * where the field is null, each of the three object getters creates an empty value, stores it in
 * the field and returns it. So they never return null, and every later read returns that same
 * object until a setter replaces it. All other members are direct field reads or writes.
 */
package cn.beldarix.baseframe.basebean;

import java.util.ArrayList;

/**
 * A post or video (API.dongtaiList, dongtaiDetail, vodList); also a plain carrier of a photo, a
 * url and a title. atInfo are the users mentioned in it.
 */
public class DataInfoBean extends BaseDataBean {

    private int id;
    private int type;
    private String title;
    private String content;
    private String photo;
    private String url;
    private String localCity;
    /**
     * The view count is an int, but the praise, comment and forward counts below are Strings, so
     * they are shown as received and must be parsed before any arithmetic.
     */
    private int viewNum;
    private String praiseNum;
    private String commentNum;
    private String forwardNum;
    /**
     * Kept as ints, not booleans, and 0 when unset.
     */
    private int isPraise;
    private int isCare;
    private int topicId;
    private String topicName;
    private int tagId;
    private String tagName;
    private String musicName;
    private int popularizeId;
    private String popularizeName;
    private String popularizeLogo;
    private PersonInfoBean userInfo;
    private ArrayList<PersonInfoBean> atInfo;
    /**
     * Same type as this class, so a goods entry can in turn hold its own userInfo, atInfo and
     * goodsList.
     */
    private ArrayList<DataInfoBean> goodsList;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalCity() {
        return localCity;
    }

    public void setLocalCity(String localCity) {
        this.localCity = localCity;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(String forwardNum) {
        this.forwardNum = forwardNum;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getIsCare() {
        return isCare;
    }

    public void setIsCare(int isCare) {
        this.isCare = isCare;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public int getPopularizeId() {
        return popularizeId;
    }

    public void setPopularizeId(int popularizeId) {
        this.popularizeId = popularizeId;
    }

    public String getPopularizeName() {
        return popularizeName;
    }

    public void setPopularizeName(String popularizeName) {
        this.popularizeName = popularizeName;
    }

    public String getPopularizeLogo() {
        return popularizeLogo;
    }

    public void setPopularizeLogo(String popularizeLogo) {
        this.popularizeLogo = popularizeLogo;
    }

    /**
     * Reading the author of a post that has no userInfo creates and keeps an empty PersonInfoBean,
     * so callers can chain into it without a null check; the getter thereby changes the bean's
     * state.
     */
    public PersonInfoBean getUserInfo() {
        if (userInfo == null) {
            userInfo = new PersonInfoBean();
        }
        return userInfo;
    }

    /**
     * Passing null here makes the next getUserInfo create a fresh empty object again.
     */
    public void setUserInfo(PersonInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * bean; a post with no mentions yields an empty list.
     */
    public ArrayList<PersonInfoBean> getAtInfo() {
        if (atInfo == null) {
            atInfo = new ArrayList<>();
        }
        return atInfo;
    }

    public void setAtInfo(ArrayList<PersonInfoBean> atInfo) {
        this.atInfo = atInfo;
    }

    /**
     * Same lazy rule as getAtInfo: a missing goods list becomes an empty one that is kept in the
     * field.
     */
    public ArrayList<DataInfoBean> getGoodsList() {
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }
        return goodsList;
    }

    public void setGoodsList(ArrayList<DataInfoBean> goodsList) {
        this.goodsList = goodsList;
    }
}
