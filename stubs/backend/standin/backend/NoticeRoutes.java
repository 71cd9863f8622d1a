// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): system notices and push
// messages (notice/*), kept per receiver with their read state (BackendStore.addNotice makes
// them), and the profiles the message tab shows beside its conversations (notice/list_user).
// A notice counts as read once notice/page has listed it to its receiver; the app has no other
// path that marks one read.
package standin.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.backend.Route.Access;

final class NoticeRoutes {

    /** The notice types in the order notice/simpleMsg answers them: 消息推送, then 系统通知. */
    private static final int[] SUMMARY_TYPES = {1, 0};

    private NoticeRoutes() {
    }

    static void register(BackendServer server) {
        server.route("notice/page", Access.USER, NoticeRoutes::page);
        server.route("notice/batch_delete", Access.USER, NoticeRoutes::batchDelete);
        server.route("notice/getUnReadNum", Access.USER, NoticeRoutes::unreadNum);
        server.route("notice/simpleMsg", Access.USER, NoticeRoutes::simpleMsg);
        server.route("notice/list_user", Access.VIEWER, NoticeRoutes::listUser);
    }

    /** NotifyListInfoBean; isAlreadyRead is the state before this listing. */
    private static Map<String, Object> view(NoticeRecord n, UserRecord user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", n.id);
        m.put("type", n.type);
        m.put("content", n.content);
        m.put("createTime", n.createTime);
        m.put("isAlreadyRead", n.isReadBy(user.id) ? 1 : 0);
        m.put("entityType", n.entityType);
        m.put("entityId", n.entityId);
        return m;
    }

    /** type, page, limit: the user's notices of the type, newest first; the page listed turns read. */
    private static Object page(Req req) {
        UserRecord user = req.requireUser();
        Integer type = req.intOrNull("type");
        if (type == null) {
            throw ApiError.fail("参数错误: type");
        }
        List<NoticeRecord> all = req.store.notices(user, type);
        int pageNo = Math.max(1, req.intOr("page", 1));
        int limit = req.intOr("limit", Page.PAGE_SIZE);
        limit = limit < 1 ? Page.PAGE_SIZE : limit;
        Map<String, Object> page = Page.of(all, pageNo, limit, n -> view(n, user));
        for (long i = (long) (pageNo - 1) * limit; i < all.size() && i < (long) pageNo * limit; i++) {
            req.store.markNoticeRead(user, all.get((int) i));
        }
        return page;
    }

    /** noticeIds "3,7,9": deleted for this user, all or none. */
    private static Object batchDelete(Req req) {
        UserRecord user = req.requireUser();
        String raw = req.required("noticeIds", "请至少选择一个");
        List<Integer> ids = new ArrayList<>();
        for (String part : raw.split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            try {
                ids.add(Integer.valueOf(part.trim()));
            } catch (NumberFormatException e) {
                throw ApiError.fail("参数错误: noticeIds");
            }
        }
        if (ids.isEmpty()) {
            throw ApiError.fail("请至少选择一个");
        }
        req.store.deleteNotices(user, ids);
        return "删除成功";
    }

    /** The user's unread notices of every type, as a number in a string. */
    private static Object unreadNum(Req req) {
        return String.valueOf(req.store.unreadNotices(req.requireUser(), null));
    }

    /** One summary per list (消息推送, 系统通知): its unread count and its newest notice. */
    private static Object simpleMsg(Req req) {
        UserRecord user = req.requireUser();
        List<Object> out = new ArrayList<>();
        for (int type : SUMMARY_TYPES) {
            List<NoticeRecord> list = req.store.notices(user, type);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", type);
            m.put("notReadNum", req.store.unreadNotices(user, type));
            if (!list.isEmpty()) {
                m.put("id", list.get(0).id);
                m.put("content", list.get(0).content);
                m.put("createTime", list.get(0).createTime);
            }
            out.add(m);
        }
        return out;
    }

    /** ids "1,2": the profiles (PersonInfoBean) of those users; unknown ids are left out. */
    private static Object listUser(Req req) {
        List<Object> out = new ArrayList<>();
        for (String part : req.strOrEmpty("ids").split(",")) {
            try {
                UserRecord u = req.store.user(Integer.parseInt(part.trim()));
                if (u != null) {
                    out.add(Views.personInfo(u, req.user));
                }
            } catch (NumberFormatException e) {
                // Not a user id (the customer service's -10 is one, and is unknown here).
            }
        }
        return out;
    }
}
