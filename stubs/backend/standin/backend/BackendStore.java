// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): the data it keeps, in
// memory, for one server. It also stands in for the SMS gateway: codes it makes are printed with
// System.out instead of being texted. Every method holds the store's lock, and the server runs
// each route under the same lock, so routes see and change the data one at a time.
// The public methods without a route behind them are the seeding API for tests and the start
// command (seedProtocol, seedUpgrade, addBanner, createUser, loginToken, lastSmsCode, seedArea,
// addCategory, addListing, seedHotWord, seedSignInCoins, setClock, addGoods...).
package standin.backend;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class BackendStore {

    /** send_code actions, as LoginFragment.getAction() sends them. */
    public static final int SMS_REGISTER = 0;
    public static final int SMS_BIND_PHONE = 1;
    public static final int SMS_RESET_PASSWORD = 2;
    public static final int SMS_LOGIN = 3;

    /** getProtocol type whose text is the app-upgrade record (JSON read as UpgradeInfoBean). */
    public static final int PROTOCOL_UPGRADE = -10;

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private final SecureRandom random = new SecureRandom();

    private final Map<Integer, UserRecord> users = new LinkedHashMap<>();
    private final Map<String, UserRecord> usersByPhone = new HashMap<>();
    private final Map<String, UserRecord> usersByToken = new HashMap<>();
    private int nextUserId = 1;

    /** Outstanding SMS codes by phone + "#" + action. */
    private final Map<String, String> smsCodes = new HashMap<>();

    private final Map<Integer, String> protocols = new HashMap<>();

    private final List<BannerRecord> banners = new ArrayList<>();
    private int nextBannerId = 1;

    /** Uploaded files by name (the part of the URL after files/). */
    private final Map<String, StoredFile> files = new HashMap<>();

    /** An uploaded file. */
    public static class StoredFile {
        public final String name;
        public final String contentType;
        public final byte[] bytes;

        StoredFile(String name, String contentType, byte[] bytes) {
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    // ---------------------------------------------------------------- accounts

    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** Password rule of the app's login screen: 6 to 20 characters. */
    public static void checkPassword(String password) {
        if (password == null || password.isEmpty()) {
            throw ApiError.fail("密码不能为空");
        }
        if (password.length() < 6 || password.length() > 20) {
            throw ApiError.fail("密码长度为6-20位");
        }
    }

    /** Seeding: makes an account with that phone and password (no SMS code needed). */
    public synchronized UserRecord createUser(String phone, String password) {
        if (!isPhone(phone)) {
            throw ApiError.fail("请输入正确的手机号");
        }
        if (usersByPhone.containsKey(phone)) {
            throw ApiError.fail("该手机号已注册");
        }
        UserRecord user = new UserRecord(nextUserId++, phone);
        user.store = this;
        if (password != null) {
            setPassword(user, password);
        }
        users.put(user.id, user);
        usersByPhone.put(phone, user);
        return user;
    }

    public synchronized UserRecord user(int id) {
        return users.get(id);
    }

    public synchronized UserRecord userByPhone(String phone) {
        return phone == null ? null : usersByPhone.get(phone);
    }

    /** The user whose current login the token is, or null (missing, unknown or stale token). */
    public synchronized UserRecord userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        return usersByToken.get(token);
    }

    /** Starts a new login for the user: a fresh token; the user's earlier token turns stale. */
    public synchronized String loginToken(UserRecord user) {
        logout(user);
        byte[] b = new byte[16];
        random.nextBytes(b);
        String token = hex(b);
        user.token = token;
        usersByToken.put(token, user);
        return token;
    }

    /** Ends the user's login: the current token turns stale. */
    public synchronized void logout(UserRecord user) {
        if (user.token != null) {
            usersByToken.remove(user.token);
            user.token = null;
        }
    }

    /** The user's current token, or null when not logged in. */
    public synchronized String currentToken(UserRecord user) {
        return user.token;
    }

    public synchronized void setPassword(UserRecord user, String password) {
        checkPassword(password);
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        user.passwordSalt = hex(salt);
        user.passwordHash = hash(user.passwordSalt, password);
    }

    public synchronized boolean checkUserPassword(UserRecord user, String password) {
        return user.passwordHash != null && password != null
                && MessageDigest.isEqual(user.passwordHash.getBytes(StandardCharsets.UTF_8),
                hash(user.passwordSalt, password).getBytes(StandardCharsets.UTF_8));
    }

    /** Moves the account to another phone number. */
    public synchronized void changePhone(UserRecord user, String phone) {
        if (!isPhone(phone)) {
            throw ApiError.fail("请输入正确的手机号");
        }
        UserRecord owner = usersByPhone.get(phone);
        if (owner != null && owner != user) {
            throw ApiError.fail("该手机号已被绑定");
        }
        if (user.phone != null) {
            usersByPhone.remove(user.phone);
        }
        user.phone = phone;
        usersByPhone.put(phone, user);
    }

    // ---------------------------------------------------------------- SMS codes

    /** Makes a new 6-digit code for the phone and action (replacing an earlier one) and logs it. */
    public synchronized String sendSmsCode(String phone, int action) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "#" + action, code);
        System.out.println("[backend sms] phone=" + phone + " action=" + action + " code=" + code);
        return code;
    }

    /** The code last sent to the phone for the action and not used yet, or null (for tests). */
    public synchronized String lastSmsCode(String phone, int action) {
        return smsCodes.get(phone + "#" + action);
    }

    /** Uses up the code: true when it is the one outstanding for the phone and action. */
    public synchronized boolean useSmsCode(String phone, int action, String code) {
        String key = phone + "#" + action;
        String expected = smsCodes.get(key);
        if (expected == null || code == null || !expected.equals(code.trim())) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    // ---------------------------------------------------------------- texts and banners

    /** Seeding: the text platform/getProtocol answers for the type (0 user agreement, 2 privacy...). */
    public synchronized void seedProtocol(int type, String text) {
        protocols.put(type, text);
    }

    /** The text held for the type, or null. */
    public synchronized String protocol(int type) {
        return protocols.get(type);
    }

    /**
     * Seeding: the upgrade record (getProtocol type -10), the JSON MainActivity.requestUpgrade
     * reads into UpgradeInfoBean. softType is the version code the app compares with its own.
     */
    public synchronized void seedUpgrade(int softType, String version, String downloadUrl,
                                         String description, boolean forceUpdating) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("softType", softType);
        m.put("version", version);
        m.put("downloadUrl", downloadUrl);
        m.put("description", description);
        m.put("forceUpdating", forceUpdating);
        protocols.put(PROTOCOL_UPGRADE, BackendServer.GSON.toJson(m));
    }

    /** Seeding: a banner at the position (0 splash, 1 home page, 2 shop home), shown after those before it. */
    public synchronized BannerRecord addBanner(int position, String name, String imageUrl) {
        BannerRecord b = new BannerRecord(nextBannerId++, position, name, imageUrl);
        banners.add(b);
        return b;
    }

    public synchronized boolean removeBanner(int id) {
        return banners.removeIf(b -> b.id == id);
    }

    /** The banners of the position, in the order they were added. */
    public synchronized List<BannerRecord> banners(int position) {
        List<BannerRecord> out = new ArrayList<>();
        for (BannerRecord b : banners) {
            if (b.position == position) {
                out.add(b);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- files

    /** Keeps the file under a new name (with the original's extension) and returns that name. */
    public synchronized String storeFile(String dir, String originalName, String contentType, byte[] bytes) {
        String ext = "";
        if (originalName != null) {
            String base = originalName.substring(originalName.lastIndexOf('/') + 1);
            int dot = base.lastIndexOf('.');
            if (dot >= 0 && base.length() - dot <= 8 && base.substring(dot + 1).matches("[A-Za-z0-9]+")) {
                ext = base.substring(dot).toLowerCase();
            }
        }
        byte[] b = new byte[8];
        random.nextBytes(b);
        String name = hex(b) + ext;
        if (dir != null) {
            String clean = dir.replaceAll("[^A-Za-z0-9._/-]", "").replaceAll("\\.\\.+", "")
                    .replaceAll("^/+|/+$", "").replaceAll("/{2,}", "/");
            if (!clean.isEmpty()) {
                name = clean + "/" + name;
            }
        }
        files.put(name, new StoredFile(name,
                contentType == null || contentType.isEmpty() ? "application/octet-stream" : contentType, bytes));
        return name;
    }

    public synchronized StoredFile file(String name) {
        return files.get(name);
    }

    // ---------------------------------------------------------------- areas

    /** The area tree of platform/areaList: provinces in the order seeded, each with its children. */
    private final List<AreaRecord> provinces = new ArrayList<>();
    private final Map<String, AreaRecord> areasById = new HashMap<>();

    /**
     * Seeding: a place of the area tree under parentId ("0" or null for a province). The default
     * tree is the one the app's own assets/area.json holds.
     */
    public synchronized AreaRecord seedArea(String id, String name, String parentId) {
        if (areasById.containsKey(id)) {
            throw new IllegalArgumentException("area " + id + " exists");
        }
        AreaRecord parent = parentId == null || parentId.equals("0") ? null : areasById.get(parentId);
        if (parentId != null && !parentId.equals("0") && parent == null) {
            throw new IllegalArgumentException("no area " + parentId);
        }
        AreaRecord a = new AreaRecord(id, name, parent == null ? "0" : parent.id, parent == null ? 0 : parent.level + 1);
        areasById.put(id, a);
        if (parent == null) {
            provinces.add(a);
        } else {
            parent.children.add(a);
        }
        return a;
    }

    /** The places of one level (0 provinces, 1 cities, 2 districts), in tree order. */
    public synchronized List<AreaRecord> areas(int level) {
        List<AreaRecord> out = new ArrayList<>();
        collectAreas(provinces, level, out);
        return out;
    }

    private static void collectAreas(List<AreaRecord> from, int level, List<AreaRecord> out) {
        for (AreaRecord a : from) {
            if (a.level == level) {
                out.add(a);
            } else if (a.level < level) {
                collectAreas(a.children, level, out);
            }
        }
    }

    /** The tree of assets/area.json: province; city; district, district... */
    private static final String[][] DEFAULT_AREAS = {
            {"110000", "北京市"}, {"110100", "北京市"}, {"110101", "东城区", "110102", "西城区", "110105", "朝阳区", "110108", "海淀区"},
            {"310000", "上海市"}, {"310100", "上海市"}, {"310101", "黄浦区", "310104", "徐汇区", "310115", "浦东新区"},
            {"320000", "江苏省"}, {"320100", "南京市"}, {"320102", "玄武区", "320106", "鼓楼区"},
            {"320500", "苏州市"}, {"320506", "吴中区", "320508", "姑苏区"},
            {"330000", "浙江省"}, {"330100", "杭州市"}, {"330102", "上城区", "330106", "西湖区"},
            {"330200", "宁波市"}, {"330203", "海曙区", "330212", "鄞州区"},
            {"340000", "安徽省"}, {"340100", "合肥市"}, {"340102", "瑶海区", "340103", "庐阳区", "340104", "蜀山区", "340111", "包河区"},
            {"340200", "芜湖市"}, {"340202", "镜湖区", "340207", "鸠江区"},
            {"341500", "六安市"}, {"341502", "金安区", "341503", "裕安区", "341504", "叶集区", "341522", "霍邱县"},
            {"410000", "河南省"}, {"410100", "郑州市"}, {"410102", "中原区", "410105", "金水区"},
            {"411500", "信阳市"}, {"411502", "浉河区", "411503", "平桥区"},
            {"440000", "广东省"}, {"440100", "广州市"}, {"440104", "越秀区", "440106", "天河区"},
            {"440300", "深圳市"}, {"440304", "福田区", "440305", "南山区"},
    };

    private void seedDefaultAreas() {
        String province = null;
        String city = null;
        for (String[] row : DEFAULT_AREAS) {
            String id = row[0];
            if (row.length == 2 && id.endsWith("0000")) {
                province = id;
                seedArea(id, row[1], "0");
            } else if (row.length == 2) {
                city = id;
                seedArea(id, row[1], province);
            } else {
                for (int i = 0; i < row.length; i += 2) {
                    seedArea(row[i], row[i + 1], city);
                }
            }
        }
    }

    // ---------------------------------------------------------------- categories

    /** Category type of the machinery kinds and models (platform/category_list and category_all type 0). */
    public static final int CATEGORY_MACHINERY = 0;

    private final List<CategoryRecord> categories = new ArrayList<>();
    private int nextCategoryId = 1;

    /**
     * Seeding: a category of the type (0 machinery, 2 shop goods...) under parentId (0: a
     * top-level kind; else a model of that kind).
     */
    public synchronized CategoryRecord addCategory(int type, int parentId, String name) {
        if (parentId != 0) {
            CategoryRecord parent = category(parentId);
            if (parent == null || parent.type != type) {
                throw new IllegalArgumentException("no category " + parentId + " of type " + type);
            }
        }
        CategoryRecord c = new CategoryRecord(nextCategoryId++, type, parentId, name);
        categories.add(c);
        return c;
    }

    /** Removes a category and its models. */
    public synchronized boolean removeCategory(int id) {
        return categories.removeIf(c -> c.id == id || c.parentId == id);
    }

    public synchronized CategoryRecord category(int id) {
        for (CategoryRecord c : categories) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** The categories of the type under parentId, in the order they were added. */
    public synchronized List<CategoryRecord> categories(int type, int parentId) {
        List<CategoryRecord> out = new ArrayList<>();
        for (CategoryRecord c : categories) {
            if (c.type == type && c.parentId == parentId) {
                out.add(c);
            }
        }
        return out;
    }

    /**
     * The default machinery kinds, with some of their models. The six kinds come first, so they
     * get ids 1 to 6 (the nearby-equipment map picks its marker icon by categoryId 1-6).
     */
    private static final String[][] DEFAULT_MACHINERY = {
            {"挖掘机", "三一SY75C", "徐工XE215DA", "卡特彼勒320GC", "小松PC200-8"},
            {"装载机", "柳工CLG856H", "徐工LW500KV", "临工L956F"},
            {"压路机", "徐工XS263J", "三一STR130C", "柳工6626E"},
            {"起重机", "徐工XCT25", "中联ZTC250", "三一STC250"},
            {"推土机", "山推SD16", "山推SD22", "宣工T160"},
            {"平地机", "徐工GR215", "三一SHG190C"},
    };

    private void seedDefaultCategories() {
        int[] kindIds = new int[DEFAULT_MACHINERY.length];
        for (int i = 0; i < DEFAULT_MACHINERY.length; i++) {
            kindIds[i] = addCategory(CATEGORY_MACHINERY, 0, DEFAULT_MACHINERY[i][0]).id;
        }
        for (int i = 0; i < DEFAULT_MACHINERY.length; i++) {
            for (int j = 1; j < DEFAULT_MACHINERY[i].length; j++) {
                addCategory(CATEGORY_MACHINERY, kindIds[i], DEFAULT_MACHINERY[i][j]);
            }
        }
    }

    // ---------------------------------------------------------------- listings

    private final Map<ListingRecord.Kind, List<ListingRecord>> listings = new HashMap<>();
    private final Map<ListingRecord.Kind, Integer> nextListingIds = new HashMap<>();

    /** A new listing of the kind published by the user (ids count per kind from 1). */
    public synchronized ListingRecord addListing(ListingRecord.Kind kind, UserRecord owner) {
        int id = nextListingIds.getOrDefault(kind, 1);
        nextListingIds.put(kind, id + 1);
        ListingRecord l = new ListingRecord(kind, id, owner.id);
        listings.computeIfAbsent(kind, k -> new ArrayList<>()).add(l);
        return l;
    }

    public synchronized ListingRecord listing(ListingRecord.Kind kind, int id) {
        for (ListingRecord l : listings.getOrDefault(kind, new ArrayList<>())) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    /** The listings of the kind, newest first. */
    public synchronized List<ListingRecord> listings(ListingRecord.Kind kind) {
        List<ListingRecord> out = new ArrayList<>(listings.getOrDefault(kind, new ArrayList<>()));
        java.util.Collections.reverse(out);
        return out;
    }

    public synchronized boolean removeListing(ListingRecord.Kind kind, int id) {
        List<ListingRecord> list = listings.get(kind);
        return list != null && list.removeIf(l -> l.id == id);
    }

    /** How many listings of the kinds the user has published. */
    public synchronized int countListings(int userId, ListingRecord.Kind... kinds) {
        int n = 0;
        for (ListingRecord.Kind kind : kinds) {
            for (ListingRecord l : listings.getOrDefault(kind, new ArrayList<>())) {
                if (l.userId == userId) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * The rental requests (hire) the user has signed up for with a machine, whose sign-up has the
     * status (null: any), newest first. Sign-ups (device/hireDevice_*) are not held by the store
     * yet, so there are none; the work that adds them answers them here.
     */
    public synchronized List<ListingRecord> hiresSignedUpBy(int userId, Integer status) {
        return new ArrayList<>();
    }

    /** Great-circle distance in km between two points (degrees), by the haversine formula. */
    public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    // ---------------------------------------------------------------- search words

    /** How often each keyword was searched (by the list paths), with the time of its last search. */
    private final Map<String, long[]> searchCounts = new LinkedHashMap<>();

    /** Counts a keyword a list path received (blank ones are not counted). */
    public synchronized void recordSearch(String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return;
        }
        long[] c = searchCounts.computeIfAbsent(keyword.trim(), k -> new long[2]);
        c[0]++;
        c[1] = System.nanoTime();
    }

    /** Seeding: a hot word, as if it had been searched that many times. */
    public synchronized void seedHotWord(String keyword, int times) {
        long[] c = searchCounts.computeIfAbsent(keyword.trim(), k -> new long[2]);
        c[0] += times;
        c[1] = System.nanoTime();
    }

    /** The most searched keywords, most searched first (ties: the latest searched first). */
    public synchronized List<String> hotWords(int limit) {
        List<Map.Entry<String, long[]>> all = new ArrayList<>(searchCounts.entrySet());
        all.sort((a, b) -> a.getValue()[0] != b.getValue()[0]
                ? Long.compare(b.getValue()[0], a.getValue()[0])
                : Long.compare(b.getValue()[1], a.getValue()[1]));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < all.size() && i < limit; i++) {
            out.add(all.get(i).getKey());
        }
        return out;
    }

    // ---------------------------------------------------------------- ledgers

    private final List<LedgerEntry> ledger = new ArrayList<>();
    private int nextLedgerId = 1;

    /**
     * Appends an entry to the user's ledger of the account (LedgerEntry.ACCOUNT_*) and moves the
     * account by its signed amount; the only way a balance, coins or commission change. Refuses
     * an entry that would take the account below 0.
     */
    public synchronized LedgerEntry addLedgerEntry(UserRecord user, int account, int type, BigDecimal amount,
                                                   String description, int targetType, String target) {
        BigDecimal now;
        switch (account) {
            case LedgerEntry.ACCOUNT_BALANCE:
                now = user.balance;
                break;
            case LedgerEntry.ACCOUNT_COIN:
                now = user.coins;
                break;
            case LedgerEntry.ACCOUNT_COMMISSION:
                now = user.commission;
                break;
            default:
                throw new IllegalArgumentException("account " + account);
        }
        BigDecimal after = now.add(amount);
        if (after.signum() < 0) {
            throw ApiError.fail(account == LedgerEntry.ACCOUNT_COIN ? "金币不足" : "余额不足");
        }
        LedgerEntry e = new LedgerEntry(nextLedgerId++, user.id, account, type, amount, description,
                targetType, target, System.currentTimeMillis());
        ledger.add(e);
        if (account == LedgerEntry.ACCOUNT_BALANCE) {
            user.balance = after;
        } else if (account == LedgerEntry.ACCOUNT_COIN) {
            user.coins = after;
        } else {
            user.commission = after;
        }
        return e;
    }

    /** The user's entries of the account, newest first. */
    public synchronized List<LedgerEntry> ledger(int userId, int account) {
        List<LedgerEntry> out = new ArrayList<>();
        for (int i = ledger.size() - 1; i >= 0; i--) {
            LedgerEntry e = ledger.get(i);
            if (e.userId == userId && e.account == account) {
                out.add(e);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- daily check-in

    private final List<SignInRecord> signIns = new ArrayList<>();
    private Clock clock = Clock.systemDefaultZone();
    /** Coins of the nth day of a streak (index n-1); from the last day on, the last value. */
    private BigDecimal[] signInCoins = {
            BigDecimal.valueOf(1), BigDecimal.valueOf(2), BigDecimal.valueOf(3), BigDecimal.valueOf(4),
            BigDecimal.valueOf(5), BigDecimal.valueOf(6), BigDecimal.valueOf(7)};

    /** Seeding: the clock whose calendar day the check-ins count by (tests move it). */
    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    public synchronized LocalDate today() {
        return LocalDate.now(clock);
    }

    /** Seeding: the coins of day 1, 2, ... of a streak; later days earn the last value. */
    public synchronized void seedSignInCoins(double... perDay) {
        if (perDay.length == 0) {
            throw new IllegalArgumentException("no coins");
        }
        signInCoins = new BigDecimal[perDay.length];
        for (int i = 0; i < perDay.length; i++) {
            signInCoins[i] = BigDecimal.valueOf(perDay[i]);
        }
    }

    /** The coins the nth day (from 1) of a streak earns. */
    public synchronized BigDecimal signInCoinsForDay(int streakDay) {
        return signInCoins[Math.max(0, Math.min(streakDay, signInCoins.length) - 1)];
    }

    /** The user's last check-in, or null. */
    public synchronized SignInRecord lastSignIn(UserRecord user) {
        for (int i = signIns.size() - 1; i >= 0; i--) {
            if (signIns.get(i).userId == user.id) {
                return signIns.get(i);
            }
        }
        return null;
    }

    public synchronized boolean signedInToday(UserRecord user) {
        SignInRecord last = lastSignIn(user);
        return last != null && last.day.equals(today());
    }

    /** The streak that still runs: up to today or yesterday; 0 when a day was missed. */
    public synchronized int currentStreak(UserRecord user) {
        SignInRecord last = lastSignIn(user);
        if (last == null || last.day.isBefore(today().minusDays(1))) {
            return 0;
        }
        return last.streak;
    }

    /**
     * Checks the user in for today: once per calendar day. The streak goes on from yesterday's
     * check-in or starts at 1; the coins of that streak day are credited by a coin ledger entry.
     */
    public synchronized SignInRecord signIn(UserRecord user) {
        if (signedInToday(user)) {
            throw ApiError.fail("今日已签到");
        }
        int streak = currentStreak(user) + 1;
        BigDecimal coins = signInCoinsForDay(streak);
        SignInRecord r = new SignInRecord(user.id, today(), streak, coins, System.currentTimeMillis());
        signIns.add(r);
        addLedgerEntry(user, LedgerEntry.ACCOUNT_COIN, LedgerEntry.TYPE_SIGN_IN, coins,
                "每日签到(连续" + streak + "天)", 0, "");
        return r;
    }

    // ---------------------------------------------------------------- goods

    private final List<GoodsRecord> goods = new ArrayList<>();
    private int nextGoodsId = 1;

    /** Seeding and the shop paths: a good of the shop, on sale. */
    public synchronized GoodsRecord addGoods(int shopId, String name, double price) {
        GoodsRecord g = new GoodsRecord(nextGoodsId++, shopId, name, price);
        goods.add(g);
        return g;
    }

    public synchronized GoodsRecord goods(int id) {
        for (GoodsRecord g : goods) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    public synchronized boolean removeGoods(int id) {
        return goods.removeIf(g -> g.id == id);
    }

    /** All goods, newest first. */
    public synchronized List<GoodsRecord> allGoods() {
        List<GoodsRecord> out = new ArrayList<>(goods);
        java.util.Collections.reverse(out);
        return out;
    }

    /** The promoted goods on sale (shop/popularize_goods_list), newest first. */
    public synchronized List<GoodsRecord> popularizedGoods() {
        List<GoodsRecord> out = new ArrayList<>();
        for (GoodsRecord g : allGoods()) {
            if (g.popularize && g.status == 0) {
                out.add(g);
            }
        }
        return out;
    }

    {
        seedDefaultAreas();
        seedDefaultCategories();
    }

    // ---------------------------------------------------------------- helpers

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return hex(md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte x : bytes) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
