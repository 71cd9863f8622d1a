package cn.beldarix.baseframe.jpush;

import java.io.Serializable;

/**
 * The action of a tapped push notification, handed to MainActivity as the extra "action".
 * type: 0 system notice, 1 push message, 2 and 3 a rental post (id), 4 a chat message (id is the
 * conversation, objectInfo its sender and receiver; null when absent), 5 and 6 an order (id),
 * 7 a shop (id).
 */
public class JPushBean implements Serializable {

    private int type;
    private String id;
    private ObjectInfoBean objectInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ObjectInfoBean getObjectInfo() {
        return objectInfo;
    }

    public void setObjectInfo(ObjectInfoBean objectInfo) {
        this.objectInfo = objectInfo;
    }

    /**
     * Sender and receiver of a chat message.
     */
    public static class ObjectInfoBean implements Serializable {

        private int fromId;
        private int toId;
        private String fromName;
        private String toName;

        public int getFromId() {
            return fromId;
        }

        public void setFromId(int fromId) {
            this.fromId = fromId;
        }

        public int getToId() {
            return toId;
        }

        public void setToId(int toId) {
            this.toId = toId;
        }

        public String getFromName() {
            return fromName;
        }

        public void setFromName(String fromName) {
            this.fromName = fromName;
        }

        public String getToName() {
            return toName;
        }

        public void setToName(String toName) {
            this.toName = toName;
        }
    }
}
