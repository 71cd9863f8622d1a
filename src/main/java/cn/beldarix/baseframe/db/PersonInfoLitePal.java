/*
 * Stores one peer profile as a LitePal row: the four fields are its columns, and the get/set pairs
 * only hold values, so reads and writes to the database go through the inherited LitePalSupport
 * methods.
 */
package cn.beldarix.baseframe.db;

import org.litepal.crud.LitePalSupport;

/**
 * Local copy of a chat peer's profile: id, avatar, nickname and VIP status.
 */
public class PersonInfoLitePal extends LitePalSupport {

    /**
     * A String, so a numeric user id has to be turned into text before it can match this column.
     */
    private String userId;
    private String headIcon;
    private String nickname;
    private int vipStatus;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }
}
