// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): platform texts and
// banners (platform/getProtocol, platform/bannerList), answered from what the store holds.
package standin.backend;

import java.util.ArrayList;
import java.util.List;

import standin.backend.Route.Access;

final class PlatformRoutes {

    private PlatformRoutes() {
    }

    static void register(BackendServer server) {
        server.route("platform/getProtocol", Access.PUBLIC, PlatformRoutes::protocol);
        server.route("platform/bannerList", Access.PUBLIC, PlatformRoutes::bannerList);
    }

    /** type (0 user agreement, 1 delivery, 2 privacy, ...; -10 the upgrade record): XieyiBean, or null. */
    private static Object protocol(Req req) {
        Integer type = req.intOrNull("type");
        if (type == null) {
            throw ApiError.fail("参数错误: type");
        }
        String text = req.store.protocol(type);
        return text == null ? null : Views.xieyi(text);
    }

    /** type (the position: 0 splash, 1 home page, 2 shop home): a list of KindInfoBean. */
    private static Object bannerList(Req req) {
        List<Object> out = new ArrayList<>();
        for (BannerRecord b : req.store.banners(req.intOr("type", 0))) {
            out.add(Views.banner(b));
        }
        return out;
    }
}
