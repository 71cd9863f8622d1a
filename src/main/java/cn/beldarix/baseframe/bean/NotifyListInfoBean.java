/*
 * Holds one notice as plain get/set pairs with no logic: each getter returns the field as last
 * set, and nothing checks or converts a value. Unset numbers read as 0 and unset strings as null,
 * so a caller cannot tell a missing number from a real zero.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * A system notice (API.notifyList, simpleNotify). entityType picks the screen the notice leads
 * to and entityId the record there (an order id is a string).
 */
public class NotifyListInfoBean extends BaseDataBean {

    private int id;
    private String content;
    private long createTime;
    /**
     * An int flag rather than a boolean, so any test has to compare the number; an unset notice
     * reads 0.
     */
    private int isAlreadyRead;
    private int notReadNum;
    private int entityType;
    /**
     * Being a String, it has to be compared with equals, and it is null until set.
     */
    private String entityId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getIsAlreadyRead() {
        return isAlreadyRead;
    }

    public void setIsAlreadyRead(int isAlreadyRead) {
        this.isAlreadyRead = isAlreadyRead;
    }

    public int getNotReadNum() {
        return notReadNum;
    }

    public void setNotReadNum(int notReadNum) {
        this.notReadNum = notReadNum;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }
}
