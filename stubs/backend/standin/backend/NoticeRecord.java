// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): one notice (notice/...).
// Its type is the list it is shown in (what notice/page's type names: the app lists 0 as 系统通知
// and 1 as 消息推送); it goes to one user (userId) or, with userId 0, to every user. Read state
// and deletion are per receiver. entityType and entityId name the record a 系统通知 leads to
// (0/3 an order, 1 a rental request, 2 a user, 4 a shop; other values show the text alone).
package standin.backend;

import java.util.HashSet;
import java.util.Set;

public class NoticeRecord {

    public final int id;
    public final int type;
    /** The receiver, or 0 for every user. */
    public final int userId;
    public final String content;
    public final int entityType;
    public final String entityId;
    public final long createTime;
    /** The receivers who have read it (listed it) and who deleted it. */
    final Set<Integer> readBy = new HashSet<>();
    final Set<Integer> deletedBy = new HashSet<>();

    NoticeRecord(int id, int type, int userId, String content, int entityType, String entityId, long createTime) {
        this.id = id;
        this.type = type;
        this.userId = userId;
        this.content = content;
        this.entityType = entityType;
        this.entityId = entityId;
        this.createTime = createTime;
    }

    /** True when the user receives it and has not deleted it. */
    public boolean visibleTo(int user) {
        return (userId == 0 || userId == user) && !deletedBy.contains(user);
    }

    public boolean isReadBy(int user) {
        return readBy.contains(user);
    }
}
