// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): what the listing paths
// (hire/..., secondHand/..., recruit/..., device/...) share: taking the form fields onto a
// listing, the owner checks, the filters of the list paths and the page they answer.
package standin.backend;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

final class Listings {

    private Listings() {
    }

    // ---------------------------------------------------------------- fields

    /** A number field: 0 when missing or blank; fails when it is not a number. */
    static double dbl(Req req, String name) {
        String v = req.str(name);
        if (v == null || v.trim().isEmpty()) {
            return 0;
        }
        try {
            double d = Double.parseDouble(v.trim());
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new NumberFormatException();
            }
            return d;
        } catch (NumberFormatException e) {
            throw ApiError.fail("参数错误: " + name);
        }
    }

    /** A filter value: null when missing, blank or "-1" (the app's "不限"). */
    static Double range(Req req, String name) {
        String v = req.str(name);
        if (v == null || v.trim().isEmpty() || v.trim().equals("-1")) {
            return null;
        }
        double d = dbl(req, name);
        return d < 0 ? null : d;
    }

    /** An id filter or field: 0 when missing, blank, "0" or "-1". */
    static int id(Req req, String name) {
        String v = req.str(name);
        if (v == null || v.trim().isEmpty() || v.trim().equals("-1")) {
            return 0;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw ApiError.fail("参数错误: " + name);
        }
    }

    /** Comma-separated ids (a delete or take-down of several). */
    static List<Integer> ids(Req req, String name) {
        String v = req.required(name, "请选择要操作的信息");
        List<Integer> out = new ArrayList<>();
        for (String part : v.split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            try {
                out.add(Integer.valueOf(part.trim()));
            } catch (NumberFormatException e) {
                throw ApiError.fail("参数错误: " + name);
            }
        }
        if (out.isEmpty()) {
            throw ApiError.fail("请选择要操作的信息");
        }
        return out;
    }

    private static String text(Req req, String name) {
        return req.str(name).trim();
    }

    private static String date(Req req, String name, String label) {
        String v = text(req, name);
        if (!v.isEmpty()) {
            try {
                // A date, or a date with the time of day (the publish form's 出厂时间 picker gives one).
                if (v.length() > 10) {
                    java.time.LocalDateTime.parse(v, java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
                } else {
                    LocalDate.parse(v);
                }
            } catch (DateTimeParseException e) {
                throw ApiError.fail(label + "格式应为yyyy-MM-dd或yyyy-MM-dd HH:mm");
            }
        }
        return v;
    }

    /**
     * Takes the fields the request sent onto the listing (a field left out keeps its value). The
     * title (a device's "name") may not be blank; category and model must be known, the model one
     * of the category; the end date not before the start date.
     */
    static void apply(Req req, ListingRecord l) {
        String titleField = l.kind == ListingRecord.Kind.DEVICE ? "name" : "title";
        if (req.has(titleField)) {
            l.title = text(req, titleField);
        }
        if (l.title == null || l.title.isEmpty()) {
            throw ApiError.fail(l.kind == ListingRecord.Kind.DEVICE ? "请输入设备名称" : "请输入标题");
        }
        if (req.has("description")) l.description = text(req, "description");
        if (req.has("photo")) l.photo = text(req, "photo");
        if (req.has("categoryId")) l.categoryId = id(req, "categoryId");
        if (req.has("modelId")) l.modelId = id(req, "modelId");
        if (req.has("categoryIds")) l.categoryIds = categoryIds(req);
        if (req.has("num")) l.num = (int) dbl(req, "num");
        if (req.has("workYears")) l.workYears = dbl(req, "workYears");
        if (req.has("minPrice")) l.minPrice = dbl(req, "minPrice");
        if (req.has("maxPrice")) l.maxPrice = dbl(req, "maxPrice");
        if (req.has("isInvoice")) l.isInvoice = (int) dbl(req, "isInvoice") != 0 ? 1 : 0;
        if (req.has("brand")) l.brand = text(req, "brand");
        if (req.has("contactName")) l.contactName = text(req, "contactName");
        if (req.has("contactPhone")) l.contactPhone = text(req, "contactPhone");
        if (req.has("province")) l.province = text(req, "province");
        if (req.has("city")) l.city = text(req, "city");
        if (req.has("county")) l.county = text(req, "county");
        if (req.has("localCity")) l.localCity = text(req, "localCity");
        if (req.has("address")) l.address = text(req, "address");
        if (req.has("lat")) l.lat = dbl(req, "lat");
        if (req.has("lon")) l.lon = dbl(req, "lon");
        if (req.has("startTimeStr")) l.startTimeStr = date(req, "startTimeStr", "开始日期");
        if (req.has("endTimeStr")) l.endTimeStr = date(req, "endTimeStr", "结束日期");
        if (req.has("leaveFactoryTimeStr")) l.leaveFactoryTimeStr = date(req, "leaveFactoryTimeStr", "出厂时间");
        if (req.has("type")) l.type = req.intOr("type", 0);

        if (l.num < 0 || l.workYears < 0 || l.minPrice < 0 || l.maxPrice < 0) {
            throw ApiError.fail("数量、年限和价格不能为负数");
        }
        if (l.maxPrice > 0 && l.maxPrice < l.minPrice) {
            throw ApiError.fail("最高价格不能低于最低价格");
        }
        if (Math.abs(l.lat) > 90 || Math.abs(l.lon) > 180) {
            throw ApiError.fail("位置信息有误");
        }
        if (l.categoryId != 0) {
            CategoryRecord c = req.store.category(l.categoryId);
            if (c == null || c.parentId != 0) {
                throw ApiError.fail("设备类别不存在");
            }
        }
        if (l.modelId != 0) {
            CategoryRecord m = req.store.category(l.modelId);
            if (m == null || m.parentId == 0) {
                throw ApiError.fail("设备型号不存在");
            }
            if (l.categoryId != 0 && m.parentId != l.categoryId) {
                throw ApiError.fail("设备型号与类别不符");
            }
        }
        if (l.startTimeStr != null && l.endTimeStr != null && !l.startTimeStr.isEmpty() && !l.endTimeStr.isEmpty()
                && LocalDate.parse(l.endTimeStr.substring(0, 10)).isBefore(LocalDate.parse(l.startTimeStr.substring(0, 10)))) {
            throw ApiError.fail("结束日期不能早于开始日期");
        }
        l.updateTime = System.currentTimeMillis();
    }

    /** categoryIds ("3,5"): each a known category; answered without blanks and repeats. */
    private static String categoryIds(Req req) {
        StringBuilder out = new StringBuilder();
        List<String> seen = new ArrayList<>();
        for (String part : req.str("categoryIds").split(",")) {
            String p = part.trim();
            if (p.isEmpty() || p.equals("-1") || seen.contains(p)) {
                continue;
            }
            int id;
            try {
                id = Integer.parseInt(p);
            } catch (NumberFormatException e) {
                throw ApiError.fail("参数错误: categoryIds");
            }
            if (req.store.category(id) == null) {
                throw ApiError.fail("类别不存在");
            }
            seen.add(p);
            out.append(out.length() == 0 ? "" : ",").append(p);
        }
        return out.toString();
    }

    // ---------------------------------------------------------------- paths

    /** .../add: a new listing of the signed-in user from the form. */
    static Object add(Req req, ListingRecord.Kind kind) {
        ListingRecord probe = new ListingRecord(kind, 0, req.user.id);
        apply(req, probe);
        ListingRecord l = req.store.addListing(kind, req.user);
        apply(req, l);
        return "发布成功";
    }

    /** The listing of that id, or a refusal. */
    static ListingRecord find(Req req, ListingRecord.Kind kind, int id) {
        ListingRecord l = req.store.listing(kind, id);
        if (l == null) {
            throw ApiError.fail("信息不存在或已删除");
        }
        return l;
    }

    /** The listing of that id when the signed-in user published it, else a refusal. */
    static ListingRecord own(Req req, ListingRecord.Kind kind, int id) {
        ListingRecord l = find(req, kind, id);
        if (l.userId != req.user.id) {
            throw ApiError.fail("只能操作自己发布的信息");
        }
        return l;
    }

    /** .../update: the fields sent, on the user's own listing "id". */
    static Object update(Req req, ListingRecord.Kind kind) {
        Integer id = req.intOrNull("id");
        if (id == null) {
            throw ApiError.fail("参数错误: id");
        }
        ListingRecord l = own(req, kind, id);
        // The fields go on a copy first, so a refused update changes nothing.
        ListingRecord probe = copy(l);
        apply(req, probe);
        apply(req, l);
        return "修改成功";
    }

    private static ListingRecord copy(ListingRecord l) {
        ListingRecord c = new ListingRecord(l.kind, l.id, l.userId);
        c.type = l.type;
        c.title = l.title;
        c.description = l.description;
        c.photo = l.photo;
        c.categoryId = l.categoryId;
        c.modelId = l.modelId;
        c.categoryIds = l.categoryIds;
        c.num = l.num;
        c.workYears = l.workYears;
        c.minPrice = l.minPrice;
        c.maxPrice = l.maxPrice;
        c.isInvoice = l.isInvoice;
        c.brand = l.brand;
        c.contactName = l.contactName;
        c.contactPhone = l.contactPhone;
        c.province = l.province;
        c.city = l.city;
        c.county = l.county;
        c.localCity = l.localCity;
        c.address = l.address;
        c.lat = l.lat;
        c.lon = l.lon;
        c.startTimeStr = l.startTimeStr;
        c.endTimeStr = l.endTimeStr;
        c.leaveFactoryTimeStr = l.leaveFactoryTimeStr;
        return c;
    }

    /** .../delete: the listings of the comma-separated ids, all the user's own, or none is deleted. */
    static Object delete(Req req, ListingRecord.Kind kind, String field) {
        List<Integer> ids = ids(req, field);
        for (int id : ids) {
            own(req, kind, id);
        }
        for (int id : ids) {
            req.store.removeListing(kind, id);
        }
        return "删除成功";
    }

    /** .../info: the listing, counted as one more view. */
    static Object info(Req req, ListingRecord.Kind kind, String field) {
        Integer id = req.intOrNull(field);
        if (id == null) {
            throw ApiError.fail("参数错误: " + field);
        }
        ListingRecord l = find(req, kind, id);
        l.viewNum++;
        return Views.listing(req.store, l, req.user, origin(req));
    }

    // ---------------------------------------------------------------- lists

    /**
     * Where distances are measured from: the request's lat and lon, else the position the
     * signed-in user last uploaded; null when neither is known (0/0 counts as unknown).
     */
    static double[] origin(Req req) {
        double lat = 0;
        double lon = 0;
        try {
            lat = req.has("lat") ? dbl(req, "lat") : 0;
            lon = req.has("lon") ? dbl(req, "lon") : 0;
        } catch (ApiError e) {
            // A position the app could not format counts as none.
        }
        if ((lat == 0 && lon == 0) && req.user != null) {
            try {
                lat = req.user.lat == null || req.user.lat.trim().isEmpty() ? 0 : Double.parseDouble(req.user.lat.trim());
                lon = req.user.lon == null || req.user.lon.trim().isEmpty() ? 0 : Double.parseDouble(req.user.lon.trim());
            } catch (NumberFormatException e) {
                lat = 0;
                lon = 0;
            }
        }
        return lat == 0 && lon == 0 ? null : new double[]{lat, lon};
    }

    /** The filters of a list path, added one by one; matches() applies all of them. */
    static final class Filter {
        private final List<Predicate<ListingRecord>> tests = new ArrayList<>();

        Filter add(Predicate<ListingRecord> p) {
            tests.add(p);
            return this;
        }

        boolean matches(ListingRecord l) {
            for (Predicate<ListingRecord> p : tests) {
                if (!p.test(l)) {
                    return false;
                }
            }
            return true;
        }

        List<ListingRecord> apply(List<ListingRecord> all) {
            List<ListingRecord> out = new ArrayList<>();
            for (ListingRecord l : all) {
                if (matches(l)) {
                    out.add(l);
                }
            }
            return out;
        }
    }

    /**
     * The filters every list shares: userId (whose listings), status, content (keyword in title
     * or description; counted for the hot words), localCity (a province, city, district or place
     * name of the listing), categoryId and modelId. Without a status the list holds the listings
     * in progress, except a user's own list, which holds all of them.
     */
    static Filter common(Req req) {
        Filter f = new Filter();
        int userId = id(req, "userId");
        if (userId != 0) {
            f.add(l -> l.userId == userId);
        }
        Integer status = req.intOrNull("status");
        if (status != null && status != -1) {
            f.add(l -> l.status == status);
        } else if (userId == 0 || req.user == null || req.user.id != userId) {
            f.add(l -> l.status == ListingRecord.STATUS_ACTIVE);
        }
        String content = req.strOrEmpty("content").trim();
        if (!content.isEmpty()) {
            if (req.intOr("page", 1) <= 1) {
                req.store.recordSearch(content);
            }
            String k = content.toLowerCase(Locale.ROOT);
            f.add(l -> contains(l.title, k) || contains(l.description, k));
        }
        String place = req.strOrEmpty("localCity").trim();
        if (!place.isEmpty() && !place.equals("不限")) {
            f.add(l -> place.equals(l.province) || place.equals(l.city) || place.equals(l.county)
                    || contains(l.localCity, place.toLowerCase(Locale.ROOT))
                    || contains(l.address, place.toLowerCase(Locale.ROOT)));
        }
        int categoryId = id(req, "categoryId");
        if (categoryId != 0) {
            // The filter panels offer kinds and, in their model groups, models: either matches.
            f.add(l -> l.categoryId == categoryId || l.modelId == categoryId);
        }
        int modelId = id(req, "modelId");
        if (modelId != 0) {
            f.add(l -> l.modelId == modelId);
        }
        return f;
    }

    /**
     * minRange and maxRange (km, "-1" open) from the origin: a listing without a position is out
     * of any range; without an origin the range can't be measured and is not applied.
     */
    static void distance(Req req, Filter f, double[] origin) {
        Double min = range(req, "minRange");
        Double max = range(req, "maxRange");
        if ((min == null && max == null) || origin == null) {
            return;
        }
        f.add(l -> {
            if (!l.hasPosition()) {
                return false;
            }
            double d = BackendStore.distanceKm(origin[0], origin[1], l.lat, l.lon);
            return (min == null || d >= min) && (max == null || d <= max);
        });
    }

    static boolean contains(String text, String lowerKeyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(lowerKeyword);
    }

    /** The page of the listings, as ZhaozuInfoBean. */
    static Object page(Req req, List<ListingRecord> list, double[] origin) {
        return Page.of(req, list, l -> Views.listing(req.store, l, req.user, origin));
    }
}
