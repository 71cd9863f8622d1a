// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): one page of a list, in
// the shape the app's BasePageInfoBean reads: {"list":[...],"isLastPage":bool,"total":n}. Pages
// are numbered from 1 (BaseFragment.pageNum), limit defaults to API.PAGE_SIZE (10).
package standin.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class Page {

    public static final int PAGE_SIZE = 10;

    private Page() {
    }

    /** The page the request's "page" and "limit" fields name, each item turned into JSON by view. */
    public static <T> Map<String, Object> of(Req req, List<T> all, Function<T, Object> view) {
        return of(all, req.intOr("page", 1), req.intOr("limit", PAGE_SIZE), view);
    }

    public static <T> Map<String, Object> of(List<T> all, int page, int limit, Function<T, Object> view) {
        if (page < 1) {
            page = 1;
        }
        if (limit < 1) {
            limit = PAGE_SIZE;
        }
        long from = (long) (page - 1) * limit;
        List<Object> list = new ArrayList<>();
        for (long i = from; i < all.size() && i < from + limit; i++) {
            list.add(view.apply(all.get((int) i)));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("list", list);
        out.put("isLastPage", from + limit >= all.size());
        out.put("total", all.size());
        return out;
    }
}
