/*
 * Holds one message as flat fields, each stored or returned by one method. Which of content,
 * pictrue and videoUrl apply depends on type, and no method here checks that they match.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * One chat message (API.conversationRecordList). type: 0 text, 1 picture, 2 video, 3 location,
 * 4 voice. content is URL-encoded text; pictrue (so spelled) the picture, videoUrl the video or
 * voice file and videoDuration its length in seconds.
 */
public class ConversationRecordInfoBean extends BaseDataBean {

    private int id;
    private int conversationId;
    private int fromId;
    private String fromName;
    private String fromHeadIcon;
    /**
     * Defaults to 0, so a record that was never filled, such as the empty one ConversationInfoBean
     * creates, reads as a text message.
     */
    private int type;
    private String content;
    private String pictrue;
    private String videoUrl;
    private int videoDuration;
    /**
     * Both default to 0 when not sent, so a ratio such as widthImg / heightImg divides by zero
     * unless guarded. With ints, 300 / 400 also gives 0, not 0.75.
     */
    private int widthImg;
    private int heightImg;
    /**
     * An int flag rather than a boolean; this class gives its values no meaning.
     */
    private int isRead;
    /**
     * A long that is passed through unchanged; this class does no conversion or formatting of it.
     */
    private long createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getConversationId() {
        return conversationId;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromHeadIcon() {
        return fromHeadIcon;
    }

    public void setFromHeadIcon(String fromHeadIcon) {
        this.fromHeadIcon = fromHeadIcon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPictrue() {
        return pictrue;
    }

    public void setPictrue(String pictrue) {
        this.pictrue = pictrue;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getWidthImg() {
        return widthImg;
    }

    public void setWidthImg(int widthImg) {
        this.widthImg = widthImg;
    }

    public int getHeightImg() {
        return heightImg;
    }

    public void setHeightImg(int heightImg) {
        this.heightImg = heightImg;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
