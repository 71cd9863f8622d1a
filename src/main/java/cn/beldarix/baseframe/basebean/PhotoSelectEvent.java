package cn.beldarix.baseframe.basebean;

/**
 * Posted when picked photos are uploaded. eventType is the hashCode string of the screen that
 * asked, requestCode tells its requests apart, photo is the comma-joined uploaded names and
 * cardJust/cardBack are the front and back of an ID card.
 */
public class PhotoSelectEvent {

    private String eventType;
    private int requestCode;
    private String photo;
    private String cardJust;
    private String cardBack;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCardJust() {
        return cardJust;
    }

    public void setCardJust(String cardJust) {
        this.cardJust = cardJust;
    }

    public String getCardBack() {
        return cardBack;
    }

    public void setCardBack(String cardBack) {
        this.cardBack = cardBack;
    }
}
