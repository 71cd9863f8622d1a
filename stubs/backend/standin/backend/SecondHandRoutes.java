// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): second-hand machinery
// (secondHand/add, update, list, info, delete). Prices are kept as the form sends them (the app
// shows them in 万); only the publisher may change or delete his own.
package standin.backend;

import java.util.Comparator;
import java.util.List;

import standin.backend.ListingRecord.Kind;
import standin.backend.Route.Access;

final class SecondHandRoutes {

    private SecondHandRoutes() {
    }

    static void register(BackendServer server) {
        server.route("secondHand/add", Access.USER, req -> Listings.add(req, Kind.SECOND_HAND));
        server.route("secondHand/update", Access.USER, req -> Listings.update(req, Kind.SECOND_HAND));
        server.route("secondHand/list", Access.VIEWER, SecondHandRoutes::list);
        server.route("secondHand/info", Access.VIEWER, req -> Listings.info(req, Kind.SECOND_HAND, "secondHandId"));
        server.route("secondHand/delete", Access.USER, req -> Listings.delete(req, Kind.SECOND_HAND, "secondHandId"));
    }

    /**
     * page, limit, userId, content, sort (as the app's sort panel names it: 1 newest published
     * first, 2 oldest first; none or -1: newest first), minPrice/maxPrice (the price, inclusive,
     * "-1" open), minWorkYears/maxWorkYears (the same on workYears), categoryId, status.
     */
    private static Object list(Req req) {
        Listings.Filter f = Listings.common(req);
        Double minPrice = Listings.range(req, "minPrice");
        Double maxPrice = Listings.range(req, "maxPrice");
        Double minYears = Listings.range(req, "minWorkYears");
        Double maxYears = Listings.range(req, "maxWorkYears");
        if (minPrice != null) f.add(l -> l.minPrice >= minPrice);
        if (maxPrice != null) f.add(l -> l.minPrice <= maxPrice);
        if (minYears != null) f.add(l -> l.workYears >= minYears);
        if (maxYears != null) f.add(l -> l.workYears <= maxYears);
        String sort = req.strOrEmpty("sort").trim();
        if (!sort.isEmpty() && !sort.equals("-1") && !sort.equals("1") && !sort.equals("2")) {
            throw ApiError.fail("参数错误: sort");
        }
        List<ListingRecord> out = f.apply(req.store.listings(Kind.SECOND_HAND));
        if (sort.equals("2")) {
            out.sort(Comparator.comparingLong((ListingRecord l) -> l.createTime).thenComparingInt(l -> l.id));
        }
        return Listings.page(req, out, Listings.origin(req));
    }
}
