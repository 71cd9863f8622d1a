/*
 * A plain holder of one chat row's values with a getter and setter per field. Every String field
 * starts as "" and both info beans start as fresh instances. A bean that only passed through
 * setters with non-null values therefore never yields null for these, though emMessage and
 * addressEvent stay null until set. IMListener.getMessageBean fills the fields that match the
 * message body. The adapters then read the kind of row from which fields are non-empty or
 * non-zero.
 */
package zennonix.hzy.app.module.chat;

import com.hyphenate.chat.EMMessage;

import cn.beldarix.baseframe.basebean.DataInfoBean;
import cn.beldarix.baseframe.basebean.PersonInfoBean;
import cn.beldarix.baseframe.basebean.SearchAddressEvent;

/**
 * One chat message as the chat screen shows it, built from a Hyphenate EMMessage (kept in
 * emMessage for its send state). The kind of message follows from which fields are set: voice,
 * video, image, location, business card (personInfoBean.userId != 0), article
 * (dataInfoBean.id != 0), else text. fromId "-999" marks a local tip row.
 */
public class MessageBean {
    private String fromId = "";
    private String fromName = "";
    private String fromHeadIcon = "";
    /**
     * Copied from EMMessage.msgTime when the bean is built.
     */
    private long lastTime;
    /** The text, in StringUtil.encode form. */
    private String lastMessage = "";
    /**
     * A snapshot of EMMessage.isAcked taken at build time. Later acks show only through emMessage.
     */
    private boolean isAcked;
    /**
     * Local file path. getMessageBean stores it without checking that the file exists.
     */
    private String voicePath = "";
    /**
     * Remote URL of the voice file, kept beside the local path.
     */
    private String remoteVoicePath = "";
    /**
     * From the voice body's length.
     */
    private int voiceSeconds;
    /** 0 while a received voice message has not been played. */
    private int readedVoice = 1;
    private String vodPath = "";
    /**
     * From the video body's duration.
     */
    private int vodSeconds;
    /**
     * Local thumbnail when that file exists, else the body's thumbnail URL.
     */
    private String vodThumbPath = "";
    /**
     * Local image when that file exists, else the remote URL.
     */
    private String imagePath = "";
    /**
     * Width and height as reported by the image body. Zero when the body reports none.
     */
    private int widthImg;
    private int heightImg;
    /**
     * Latitude and longitude stay 0.0 for rows that are not locations.
     */
    private double latitude;
    private double longitude;
    /** The location's SearchAddressEvent as JSON. */
    private String address = "";
    /**
     * Not filled by getMessageBean. While it is null, LocationClickListener shows a toast instead
     * of the map.
     */
    private SearchAddressEvent addressEvent;
    /**
     * The default instance has userId 0, so a bean without a card attribute reads as no business
     * card without any null check.
     */
    private PersonInfoBean personInfoBean = new PersonInfoBean();
    /**
     * The default instance has id 0, so the bean reads as no article.
     */
    private DataInfoBean dataInfoBean = new DataInfoBean();
    /**
     * Null until set. Beans not built by getMessageBean may have none.
     */
    private EMMessage emMessage;
    /** The status icon of a sent message: 0 none, else a drawable. */
    private int imgResources;
    /** A video download started by a tap is running. */
    private boolean clickRetry;
    /** The peer's user id, which is the Hyphenate conversation id. */
    private String conversationId = "";
    /**
     * The name of the message's chat type enum, or "" when the SDK gave none.
     */
    private String conversationChatType = "";

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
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

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public boolean isAcked() {
        return isAcked;
    }

    public void setAcked(boolean acked) {
        isAcked = acked;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public String getRemoteVoicePath() {
        return remoteVoicePath;
    }

    public void setRemoteVoicePath(String remoteVoicePath) {
        this.remoteVoicePath = remoteVoicePath;
    }

    public int getVoiceSeconds() {
        return voiceSeconds;
    }

    public void setVoiceSeconds(int voiceSeconds) {
        this.voiceSeconds = voiceSeconds;
    }

    /**
     * Returns the int flag, not a boolean. 0 means unplayed.
     */
    public int isReadedVoice() {
        return readedVoice;
    }

    public void setReadedVoice(int readedVoice) {
        this.readedVoice = readedVoice;
    }

    public String getVodPath() {
        return vodPath;
    }

    public void setVodPath(String vodPath) {
        this.vodPath = vodPath;
    }

    public int getVodSeconds() {
        return vodSeconds;
    }

    public void setVodSeconds(int vodSeconds) {
        this.vodSeconds = vodSeconds;
    }

    public String getVodThumbPath() {
        return vodThumbPath;
    }

    public void setVodThumbPath(String vodThumbPath) {
        this.vodThumbPath = vodThumbPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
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

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public SearchAddressEvent getAddressEvent() {
        return addressEvent;
    }

    public void setAddressEvent(SearchAddressEvent addressEvent) {
        this.addressEvent = addressEvent;
    }

    public PersonInfoBean getPersonInfoBean() {
        return personInfoBean;
    }

    public void setPersonInfoBean(PersonInfoBean personInfoBean) {
        this.personInfoBean = personInfoBean;
    }

    public DataInfoBean getDataInfoBean() {
        return dataInfoBean;
    }

    public void setDataInfoBean(DataInfoBean dataInfoBean) {
        this.dataInfoBean = dataInfoBean;
    }

    public EMMessage getEmMessage() {
        return emMessage;
    }

    public void setEmMessage(EMMessage emMessage) {
        this.emMessage = emMessage;
    }

    public int getImgResources() {
        return imgResources;
    }

    public void setImgResources(int imgResources) {
        this.imgResources = imgResources;
    }

    /**
     * Same field as getClickRetry. Both accessors return it, one in is-form and one in get-form.
     */
    public boolean isClickRetry() {
        return clickRetry;
    }

    public boolean getClickRetry() {
        return clickRetry;
    }

    public void setClickRetry(boolean clickRetry) {
        this.clickRetry = clickRetry;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationChatType() {
        return conversationChatType;
    }

    /**
     * Accepts any string. Only getMessageBean's value comes from the chat type enum.
     */
    public void setConversationChatType(String conversationChatType) {
        this.conversationChatType = conversationChatType;
    }
}
