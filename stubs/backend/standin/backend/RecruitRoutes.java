// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): job and driver posts
// (recruit/add, update, list, info, delete), told apart by the type the app sends with each;
// only the publisher may change or delete his own.
package standin.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.backend.ListingRecord.Kind;
import standin.backend.Route.Access;

final class RecruitRoutes {

    private RecruitRoutes() {
    }

    static void register(BackendServer server) {
        server.route("recruit/add", Access.USER, RecruitRoutes::add);
        server.route("recruit/update", Access.USER, req -> Listings.update(req, Kind.RECRUIT));
        server.route("recruit/list", Access.VIEWER, RecruitRoutes::list);
        server.route("recruit/info", Access.VIEWER, req -> Listings.info(req, Kind.RECRUIT, "recruitId"));
        server.route("recruit/delete", Access.USER, req -> Listings.delete(req, Kind.RECRUIT, "recruitId"));
    }

    private static Object add(Req req) {
        if (req.intOrNull("type") == null) {
            throw ApiError.fail("参数错误: type");
        }
        return Listings.add(req, Kind.RECRUIT);
    }

    /**
     * type (required), page, limit, userId, content, localCity, categoryIds (any of them),
     * modelId, minRange/maxRange (km from lat/lon), status.
     */
    private static Object list(Req req) {
        Integer type = req.intOrNull("type");
        if (type == null) {
            throw ApiError.fail("参数错误: type");
        }
        double[] origin = Listings.origin(req);
        Listings.Filter f = Listings.common(req).add(l -> l.type == type);
        String wanted = req.strOrEmpty("categoryIds").trim();
        if (!wanted.isEmpty() && !wanted.equals("-1")) {
            List<String> ids = new ArrayList<>();
            for (String s : wanted.split(",")) {
                if (!s.trim().isEmpty()) {
                    ids.add(s.trim());
                }
            }
            f.add(l -> l.categoryIds != null
                    && Arrays.stream(l.categoryIds.split(",")).map(String::trim).anyMatch(ids::contains));
        }
        Listings.distance(req, f, origin);
        return Listings.page(req, f.apply(req.store.listings(Kind.RECRUIT)), origin);
    }
}
