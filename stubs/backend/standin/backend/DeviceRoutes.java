// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): devices (device/add,
// update, list, info, delete): my equipment (userId) and the equipment library (all of them),
// with their positions for the nearby-equipment map; only the owner may change or delete his own.
package standin.backend;

import standin.backend.ListingRecord.Kind;
import standin.backend.Route.Access;

final class DeviceRoutes {

    private DeviceRoutes() {
    }

    static void register(BackendServer server) {
        server.route("device/add", Access.USER, req -> Listings.add(req, Kind.DEVICE));
        server.route("device/update", Access.USER, req -> Listings.update(req, Kind.DEVICE));
        server.route("device/list", Access.VIEWER, DeviceRoutes::list);
        server.route("device/info", Access.VIEWER, req -> Listings.info(req, Kind.DEVICE, "deviceId"));
        server.route("device/delete", Access.USER, req -> Listings.delete(req, Kind.DEVICE, "deviceId"));
    }

    /** page, limit, userId, content, localCity, categoryId, modelId, minRange/maxRange (km from lat/lon), status. */
    private static Object list(Req req) {
        double[] origin = Listings.origin(req);
        Listings.Filter f = Listings.common(req);
        Listings.distance(req, f, origin);
        return Listings.page(req, f.apply(req.store.listings(Kind.DEVICE)), origin);
    }
}
