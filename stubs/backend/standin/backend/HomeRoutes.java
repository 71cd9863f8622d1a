// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): the home page's
// promoted goods (shop/popularize_goods_list): the goods on sale the store holds marked as
// promoted, newest first (none until goods are added).
package standin.backend;

import java.util.ArrayList;
import java.util.List;

import standin.backend.Route.Access;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(BackendServer server) {
        server.route("shop/popularize_goods_list", Access.PUBLIC, HomeRoutes::popularizeGoods);
    }

    private static Object popularizeGoods(Req req) {
        List<Object> out = new ArrayList<>();
        for (GoodsRecord g : req.store.popularizedGoods()) {
            out.add(Views.goods(req.store, g));
        }
        return out;
    }
}
