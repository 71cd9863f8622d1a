// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): rental requests (招租,
// hire/add, update, list, info, delete, batchUpdateStatus) and machinery for rent (出租,
// hire/lease_add, lease_update, lease_list, lease_info, lease_delete). Each is owned by its
// publisher: only he may change, take down or delete it.
package standin.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.backend.ListingRecord.Kind;
import standin.backend.Route.Access;

final class HireRoutes {

    /** hire/list entryType: the plain list, the home page's recommended one, my sign-ups. */
    static final int LIST_ALL = 0;
    static final int LIST_RECOMMENDED = 1;
    static final int LIST_SIGNED_UP = 2;

    private HireRoutes() {
    }

    static void register(BackendServer server) {
        server.route("hire/add", Access.USER, req -> Listings.add(req, Kind.HIRE));
        server.route("hire/update", Access.USER, req -> Listings.update(req, Kind.HIRE));
        server.route("hire/list", Access.VIEWER, HireRoutes::list);
        server.route("hire/info", Access.VIEWER, req -> Listings.info(req, Kind.HIRE, "hireId"));
        server.route("hire/delete", Access.USER, req -> Listings.delete(req, Kind.HIRE, "hireId"));
        server.route("hire/batchUpdateStatus", Access.USER, HireRoutes::batchUpdateStatus);
        server.route("hire/lease_add", Access.USER, req -> Listings.add(req, Kind.LEASE));
        server.route("hire/lease_update", Access.USER, req -> Listings.update(req, Kind.LEASE));
        server.route("hire/lease_list", Access.VIEWER, HireRoutes::leaseList);
        server.route("hire/lease_info", Access.VIEWER, req -> Listings.info(req, Kind.LEASE, "leaseId"));
        server.route("hire/lease_delete", Access.USER, req -> Listings.delete(req, Kind.LEASE, "leaseId"));
    }

    /**
     * page, limit, userId, content, localCity, entryType (0 all, 1 recommended: the most viewed
     * first, 2 the requests I signed up for, with hireDeviceStatus -1 any or the sign-up's
     * status), categoryId, modelId, minRange/maxRange (km from lat/lon), status.
     */
    private static Object list(Req req) {
        int entryType = req.intOr("entryType", LIST_ALL);
        double[] origin = Listings.origin(req);
        List<ListingRecord> all;
        Listings.Filter f;
        if (entryType == LIST_SIGNED_UP) {
            UserRecord me = req.requireUser();
            Integer status = req.intOrNull("hireDeviceStatus");
            all = req.store.hiresSignedUpBy(me.id, status == null || status == -1 ? null : status);
            // The requests stay in my sign-up list whatever their own status; userId is me.
            f = new Listings.Filter();
            String content = req.strOrEmpty("content").trim().toLowerCase(java.util.Locale.ROOT);
            if (!content.isEmpty()) {
                f.add(l -> Listings.contains(l.title, content) || Listings.contains(l.description, content));
            }
        } else if (entryType == LIST_ALL || entryType == LIST_RECOMMENDED) {
            all = req.store.listings(Kind.HIRE);
            f = Listings.common(req);
            Listings.distance(req, f, origin);
        } else {
            throw ApiError.fail("参数错误: entryType");
        }
        List<ListingRecord> out = f.apply(all);
        if (entryType == LIST_RECOMMENDED) {
            out = new ArrayList<>(out);
            out.sort(Comparator.comparingInt((ListingRecord l) -> l.viewNum).reversed());
        }
        return Listings.page(req, out, origin);
    }

    /** hireId (comma-separated), status 1 put up again or 2 take down; only the publisher's own. */
    private static Object batchUpdateStatus(Req req) {
        List<Integer> ids = Listings.ids(req, "hireId");
        int status = req.intOr("status", ListingRecord.STATUS_DOWN);
        if (status != ListingRecord.STATUS_ACTIVE && status != ListingRecord.STATUS_DOWN) {
            throw ApiError.fail("参数错误: status");
        }
        List<ListingRecord> mine = new ArrayList<>();
        for (int id : ids) {
            mine.add(Listings.own(req, Kind.HIRE, id));
        }
        for (ListingRecord l : mine) {
            l.status = status;
            l.updateTime = System.currentTimeMillis();
        }
        return status == ListingRecord.STATUS_DOWN ? "下架成功" : "上架成功";
    }

    /** page, limit, userId, content, localCity, categoryId, modelId, status. */
    private static Object leaseList(Req req) {
        double[] origin = Listings.origin(req);
        return Listings.page(req, Listings.common(req).apply(req.store.listings(Kind.LEASE)), origin);
    }
}
