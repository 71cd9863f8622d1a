// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): the lists the filters
// and forms pick from: the area tree (platform/areaList), categories (platform/category_list,
// platform/category_all) and the hot search words (platform/top_search), from what the store
// holds.
package standin.backend;

import java.util.ArrayList;
import java.util.List;

import standin.backend.Route.Access;

final class CatalogRoutes {

    /** How many hot words platform/top_search answers. */
    static final int HOT_WORDS = 10;

    private CatalogRoutes() {
    }

    static void register(BackendServer server) {
        server.route("platform/areaList", Access.PUBLIC, CatalogRoutes::areaList);
        server.route("platform/category_list", Access.PUBLIC, CatalogRoutes::categoryList);
        server.route("platform/category_all", Access.PUBLIC, CatalogRoutes::categoryAll);
        server.route("platform/top_search", Access.PUBLIC, CatalogRoutes::topSearch);
    }

    /** level (0 provinces, the default; 1 cities; 2 districts): KindInfoBean each, with its children as items. */
    private static Object areaList(Req req) {
        int level = req.intOr("level", 0);
        if (level < 0 || level > 2) {
            throw ApiError.fail("参数错误: level");
        }
        List<Object> out = new ArrayList<>();
        for (AreaRecord a : req.store.areas(level)) {
            out.add(Views.area(a, true));
        }
        return out;
    }

    /** type, parentId (left out or 0: the top-level categories; else the models of that one). */
    private static Object categoryList(Req req) {
        Integer type = req.intOrNull("type");
        if (type == null) {
            throw ApiError.fail("参数错误: type");
        }
        int parentId = req.intOr("parentId", 0);
        List<Object> out = new ArrayList<>();
        for (CategoryRecord c : req.store.categories(type, parentId)) {
            out.add(Views.category(c, null));
        }
        return out;
    }

    /** type: the top-level categories, each with its models as items. */
    private static Object categoryAll(Req req) {
        Integer type = req.intOrNull("type");
        if (type == null) {
            throw ApiError.fail("参数错误: type");
        }
        List<Object> out = new ArrayList<>();
        for (CategoryRecord c : req.store.categories(type, 0)) {
            out.add(Views.category(c, req.store.categories(type, c.id)));
        }
        return out;
    }

    /** The most searched keywords the list paths received (and the seeded ones). */
    private static Object topSearch(Req req) {
        List<Object> out = new ArrayList<>();
        List<String> words = req.store.hotWords(HOT_WORDS);
        for (int i = 0; i < words.size(); i++) {
            out.add(Views.hotWord(i, words.get(i)));
        }
        return out;
    }
}
