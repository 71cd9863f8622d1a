/*
 * Wraps a conversation id and unread count with two nested objects, the other user and the latest
 * message. Both are created on demand by their getters and then kept.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;
import cn.beldarix.baseframe.basebean.PersonInfoBean;

/**
 * One conversation row (API.conversationList): the other user, the last message and the
 * unread count.
 */
public class ConversationInfoBean extends BaseDataBean {

    private int id;
    private int unreadNum;
    private PersonInfoBean userInfo;
    private ConversationRecordInfoBean recentlyMsgContent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    /**
     * Never returns null: creates and keeps an empty PersonInfoBean when none is set, so a row
     * without a user shows null name fields instead of failing.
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

    /**
     * Follows the same lazy rule: with no last message set, it returns a stored empty record whose
     * type is 0 and whose content is null.
     */
    public ConversationRecordInfoBean getRecentlyMsgContent() {
        if (recentlyMsgContent == null) {
            recentlyMsgContent = new ConversationRecordInfoBean();
        }
        return recentlyMsgContent;
    }

    public void setRecentlyMsgContent(ConversationRecordInfoBean recentlyMsgContent) {
        this.recentlyMsgContent = recentlyMsgContent;
    }
}
