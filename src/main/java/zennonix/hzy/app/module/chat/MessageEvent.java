package zennonix.hzy.app.module.chat;

/**
 * Posted when the chat data changed (IM login, a new message, leaving a chat, a conversation's pin
 * or alias or its deletion), so the conversation list and the chat reload.
 */
public class MessageEvent {
    /** true when the conversation was deleted in ChatSettingActivity. */
    private boolean isDelete;
    /** The alias set in ChatSettingActivity; "" means cleared, null means not changed. */
    private String nameAlias;

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public String getNameAlias() {
        return nameAlias;
    }

    public void setNameAlias(String nameAlias) {
        this.nameAlias = nameAlias;
    }
}
