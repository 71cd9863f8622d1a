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
    /** Accounts made by a QQ (type 1) or WeChat (type 2) login, by type + "#" + that account. */
    private final Map<String, UserRecord> usersByThird = new HashMap<>();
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

    /** The account a QQ (type 1) or WeChat (type 2) login made for that account, or null. */
    public synchronized UserRecord userByThird(int type, String account) {
        return usersByThird.get(type + "#" + account);
    }

    /** Makes the account, without phone or password, of a QQ or WeChat account. */
    synchronized UserRecord createThirdUser(int type, String account) {
        UserRecord user = new UserRecord(nextUserId++, null);
        user.store = this;
        users.put(user.id, user);
        usersByThird.put(type + "#" + account, user);
        return user;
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
     * status (null: any), newest first: the status of the user's latest sign-up to each.
     */
    public synchronized List<ListingRecord> hiresSignedUpBy(int userId, Integer status) {
        List<ListingRecord> out = new ArrayList<>();
        for (ListingRecord l : listings(ListingRecord.Kind.HIRE)) {
            SignUpRecord s = latestSignUp(l.id, userId);
            // The tab 待确定 (1) holds the sign-ups still waiting, 0 and 1 alike.
            if (s != null && (status == null || s.status == status
                    || (status == SignUpRecord.STATUS_REVIEWING && s.isPending()))) {
                out.add(l);
            }
        }
        return out;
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
            case LedgerEntry.ACCOUNT_SHOP:
                if (shopByOwner(user.id) == null) {
                    throw new IllegalArgumentException("user " + user.id + " has no shop");
                }
                now = shopByOwner(user.id).funds;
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
        } else if (account == LedgerEntry.ACCOUNT_SHOP) {
            shopByOwner(user.id).funds = after;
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

    // ---------------------------------------------------------------- SignUpRoutes

    private final List<SignUpRecord> signUps = new ArrayList<>();
    private int nextSignUpId = 1;
    /** The sign-up commission (yuan) an applicant pays once the publisher cooperates. */
    private final BigDecimal signUpCommission = new BigDecimal("50.00");

    public synchronized BigDecimal signUpCommission() {
        return signUpCommission;
    }

    /** A new sign-up of the user to the rental request, under review. */
    public synchronized SignUpRecord addSignUp(int hireId, UserRecord user, int deviceId) {
        SignUpRecord s = new SignUpRecord(nextSignUpId++, hireId, user.id, deviceId);
        signUps.add(s);
        return s;
    }

    public synchronized SignUpRecord signUp(int id) {
        for (SignUpRecord s : signUps) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    public synchronized boolean removeSignUp(int id) {
        return signUps.removeIf(s -> s.id == id);
    }

    /** The sign-ups matching the test, newest first. */
    public synchronized List<SignUpRecord> signUps(java.util.function.Predicate<SignUpRecord> test) {
        List<SignUpRecord> out = new ArrayList<>();
        for (int i = signUps.size() - 1; i >= 0; i--) {
            if (test.test(signUps.get(i))) {
                out.add(signUps.get(i));
            }
        }
        return out;
    }

    /** How many sign-ups the rental requests the user published have received. */
    public synchronized int signUpsToRequestsOf(int userId) {
        int n = 0;
        for (SignUpRecord s : signUps) {
            ListingRecord hire = listing(ListingRecord.Kind.HIRE, s.hireId);
            if (hire != null && hire.userId == userId) {
                n++;
            }
        }
        return n;
    }

    /** The user's latest sign-up to the rental request, or null. */
    public synchronized SignUpRecord latestSignUp(int hireId, int userId) {
        List<SignUpRecord> mine = signUps(s -> s.hireId == hireId && s.userId == userId);
        return mine.isEmpty() ? null : mine.get(0);
    }

    // ---------------------------------------------------------------- WalletRoutes

    /** Payments asked of a channel, by order number; certificate applications; withdrawals. */
    private final Map<String, PaymentRecord> payments = new LinkedHashMap<>();
    private int nextPaymentNo = 1;
    private final List<WithdrawalRecord> withdrawals = new ArrayList<>();
    private int nextWithdrawalId = 1;
    private final List<CertificateRecord> certificates = new ArrayList<>();
    private int nextCertificateId = 1;
    /** The fee of an operator-licence application (user/info certificatesMoney). */
    private BigDecimal certificateFee = new BigDecimal("599.00");

    /** Seeding: the fee of an operator-licence application. */
    public synchronized void seedCertificateFee(double fee) {
        certificateFee = BigDecimal.valueOf(fee).setScale(2, java.math.RoundingMode.HALF_UP);
    }

    public synchronized BigDecimal certificateFee() {
        return certificateFee;
    }

    /**
     * A new unpaid payment of the user through Alipay or WeChat (PaymentRecord.CHANNEL_*); onPaid
     * runs (under the lock) when the channel reports it paid (confirmPayment).
     */
    public synchronized PaymentRecord createPayment(UserRecord user, int channel, BigDecimal amount, String subject,
                                                    java.util.function.Consumer<PaymentRecord> onPaid) {
        if (channel != PaymentRecord.CHANNEL_ALIPAY && channel != PaymentRecord.CHANNEL_WECHAT) {
            throw ApiError.fail("不支持的支付方式");
        }
        String orderNo = String.format("P%s%06d", today().toString().replace("-", ""), nextPaymentNo++);
        PaymentRecord p = new PaymentRecord(orderNo, user.id, channel, amount, subject, onPaid);
        payments.put(orderNo, p);
        return p;
    }

    public synchronized PaymentRecord payment(String orderNo) {
        return payments.get(orderNo);
    }

    /** The user's payments, newest first. */
    public synchronized List<PaymentRecord> payments(int userId) {
        List<PaymentRecord> out = new ArrayList<>();
        for (PaymentRecord p : payments.values()) {
            if (p.userId == userId) {
                out.add(0, p);
            }
        }
        return out;
    }

    /**
     * The channel's notice that the payment was made: marks it paid and does what it was for. No
     * stand-in of Alipay or WeChat ever pays, so no route calls this; tests alone do.
     */
    public synchronized PaymentRecord confirmPayment(String orderNo) {
        PaymentRecord p = payments.get(orderNo);
        if (p == null) {
            throw new IllegalArgumentException("no payment " + orderNo);
        }
        if (p.paid) {
            throw new IllegalStateException("payment " + orderNo + " was paid before");
        }
        p.onPaid.accept(p);
        p.paid = true;
        p.paidTime = System.currentTimeMillis();
        return p;
    }

    /**
     * payment/recharge_balance: a top-up of the wallet balance through Alipay or WeChat, an unpaid
     * payment whose payment credits the balance (entry TYPE_RECHARGE, targetType 2 and the order
     * number). The balance itself can't pay it.
     */
    public synchronized PaymentRecord recharge(UserRecord user, int channel, BigDecimal amount) {
        if (channel == PaymentRecord.CHANNEL_BALANCE) {
            throw ApiError.fail("余额充值不能使用余额支付");
        }
        if (amount == null || amount.signum() <= 0) {
            throw ApiError.fail("请输入充值金额");
        }
        return createPayment(user, channel, amount, "余额充值", p -> addLedgerEntry(user,
                LedgerEntry.ACCOUNT_BALANCE, LedgerEntry.TYPE_RECHARGE, amount, "余额充值", 2, p.orderNo));
    }

    /**
     * user/withdrawal type 0: takes the amount out of the wallet balance at once (entry
     * TYPE_WITHDRAWAL, targetType 1 and the account) and keeps the request for the platform's
     * review; refused above the balance. 1 % of it is the platform's fee (rounded to the fen).
     */
    public synchronized WithdrawalRecord withdraw(UserRecord user, String alipayAccount, String alipayRealName,
                                                  BigDecimal amount) {
        if (alipayAccount == null || alipayAccount.trim().isEmpty()) {
            throw ApiError.fail("请输入支付宝账号");
        }
        if (alipayRealName == null || alipayRealName.trim().isEmpty()) {
            throw ApiError.fail("请输入支付宝真实姓名");
        }
        if (amount == null || amount.signum() <= 0) {
            throw ApiError.fail("请输入提现金额");
        }
        if (amount.compareTo(user.balance) > 0) {
            throw ApiError.fail("提现金额超过可提现余额");
        }
        LedgerEntry e = addLedgerEntry(user, LedgerEntry.ACCOUNT_BALANCE, LedgerEntry.TYPE_WITHDRAWAL, amount.negate(),
                "提现到支付宝(" + alipayAccount.trim() + ")", 1, alipayAccount.trim());
        BigDecimal fee = amount.multiply(new BigDecimal("0.01")).setScale(2, java.math.RoundingMode.HALF_UP);
        WithdrawalRecord w = new WithdrawalRecord(nextWithdrawalId++, user.id, alipayAccount.trim(),
                alipayRealName.trim(), amount, fee, e.id);
        withdrawals.add(w);
        return w;
    }

    /** The user's withdrawal requests, newest first. */
    public synchronized List<WithdrawalRecord> withdrawals(int userId) {
        List<WithdrawalRecord> out = new ArrayList<>();
        for (WithdrawalRecord w : withdrawals) {
            if (w.userId == userId) {
                out.add(0, w);
            }
        }
        return out;
    }

    /**
     * payment/apply_certificate: an operator-licence application at the current fee. Paid from the
     * balance (entry TYPE_CERTIFICATE, refused when it is short) it counts at once; through Alipay
     * or WeChat it waits for its payment (paymentNo) and counts once that is paid.
     */
    public synchronized CertificateRecord applyCertificate(UserRecord user, int channel, int type, String name,
                                                           String phone, String address, String cardJust,
                                                           String cardBack, String holdCardJust, String holdCardBack) {
        CertificateRecord c = new CertificateRecord(nextCertificateId, user.id, type, name, phone, address,
                cardJust, cardBack, holdCardJust, holdCardBack, certificateFee);
        String what = (type == 0 ? "挖掘机" : "装载机") + "操作证办理";
        if (c.fee.signum() == 0) {
            c.paid = true;
        } else if (channel == PaymentRecord.CHANNEL_BALANCE) {
            addLedgerEntry(user, LedgerEntry.ACCOUNT_BALANCE, LedgerEntry.TYPE_CERTIFICATE, c.fee.negate(), what,
                    3, String.valueOf(c.id));
            c.paid = true;
        } else {
            c.paymentNo = createPayment(user, channel, c.fee, what, p -> c.paid = true).orderNo;
        }
        nextCertificateId++;
        certificates.add(c);
        return c;
    }

    public synchronized CertificateRecord certificate(int id) {
        for (CertificateRecord c : certificates) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** The user's paid applications, newest first. */
    public synchronized List<CertificateRecord> certificates(int userId) {
        List<CertificateRecord> out = new ArrayList<>();
        for (CertificateRecord c : certificates) {
            if (c.userId == userId && c.paid) {
                out.add(0, c);
            }
        }
        return out;
    }

    /** Deletes the user's applications of those ids; refused whole when one is not his. */
    public synchronized void removeCertificates(UserRecord user, List<Integer> ids) {
        for (int id : ids) {
            CertificateRecord c = certificate(id);
            if (c == null || c.userId != user.id || !c.paid) {
                throw ApiError.fail("操作证记录不存在或无权删除");
            }
        }
        certificates.removeIf(c -> ids.contains(c.id));
    }

    /** Seeding (the platform's back office): an application moves on, with the courier when mailed. */
    public synchronized void updateCertificate(int id, int status, String logisticsName, String logisticsNo) {
        CertificateRecord c = certificate(id);
        c.status = status;
        c.logisticsName = logisticsName;
        c.logisticsNo = logisticsNo;
    }

    // ---------------------------------------------------------------- SocialRoutes

    /** Delivery addresses of all users, in the order they were added. */
    private final List<AddressRecord> addresses = new ArrayList<>();
    private int nextAddressId = 1;

    /** A new address of the user (setDefaultAddress marks his default). */
    public synchronized AddressRecord addAddress(UserRecord user) {
        AddressRecord a = new AddressRecord(nextAddressId++, user.id);
        addresses.add(a);
        return a;
    }

    /** Makes the address its user's only default (isDefault 1), or takes the mark off it (0). */
    public synchronized void setDefaultAddress(AddressRecord a, boolean isDefault) {
        if (isDefault) {
            for (AddressRecord other : addresses) {
                if (other.userId == a.userId) {
                    other.isDefault = 0;
                }
            }
        }
        a.isDefault = isDefault ? 1 : 0;
    }

    public synchronized AddressRecord address(int id) {
        for (AddressRecord a : addresses) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    public synchronized boolean removeAddress(int id) {
        return addresses.removeIf(a -> a.id == id);
    }

    /** The user's addresses: the default first, then the newest first. */
    public synchronized List<AddressRecord> addresses(int userId) {
        List<AddressRecord> out = new ArrayList<>();
        for (int i = addresses.size() - 1; i >= 0; i--) {
            AddressRecord a = addresses.get(i);
            if (a.userId == userId) {
                out.add(a);
            }
        }
        out.sort((x, y) -> Integer.compare(y.isDefault, x.isDefault));
        return out;
    }

    /** Feedback and reports, in the order they were sent. */
    private final List<FeedbackRecord> feedback = new ArrayList<>();
    private int nextFeedbackId = 1;

    public synchronized FeedbackRecord addFeedback(UserRecord user, boolean report, int type, int reportedId,
                                                   String content, List<String> pictures) {
        FeedbackRecord f = new FeedbackRecord(nextFeedbackId++, user.id, report, type, reportedId, content, pictures);
        feedback.add(f);
        return f;
    }

    /** The feedback (report false) or reports (true) sent, oldest first. */
    public synchronized List<FeedbackRecord> feedback(boolean report) {
        List<FeedbackRecord> out = new ArrayList<>();
        for (FeedbackRecord f : feedback) {
            if (f.report == report) {
                out.add(f);
            }
        }
        return out;
    }

    /** The rule of the share reward: the first share of a calendar day earns these coins. */
    private final BigDecimal shareCoins = BigDecimal.valueOf(5);
    /** User id to the day of the last share that earned coins. */
    private final Map<Integer, LocalDate> shareRewardDays = new HashMap<>();

    /** A share of the app reported by user/share: the first of the day credits shareCoins by a coin ledger entry. */
    public synchronized void addShare(UserRecord user) {
        if (!today().equals(shareRewardDays.put(user.id, today()))) {
            addLedgerEntry(user, LedgerEntry.ACCOUNT_COIN, LedgerEntry.TYPE_SHARE, shareCoins, "分享APP", 0, "");
        }
    }

    /** One user's follow of another, or one's block of another (type 0 a person, 1 a shop). */
    private static final class Pair {
        final int from;
        final int to;
        final int type;

        Pair(int from, int to, int type) {
            this.from = from;
            this.to = to;
            this.type = type;
        }
    }

    /** Follows (关注), in the order they were made. */
    private final List<Pair> follows = new ArrayList<>();
    /** Blocks (屏蔽), in the order they were made. */
    private final List<Pair> blocks = new ArrayList<>();

    private static Pair find(List<Pair> pairs, int from, int to, int type) {
        for (Pair p : pairs) {
            if (p.from == from && p.to == to && p.type == type) {
                return p;
            }
        }
        return null;
    }

    public synchronized boolean follows(int fromId, int toId) {
        return find(follows, fromId, toId, 0) != null;
    }

    /**
     * Follows the other user, or stops following him when the user already does; answers whether
     * the user follows him now. Nobody follows himself, nor a user who has blocked him.
     */
    public synchronized boolean toggleFollow(UserRecord user, UserRecord other) {
        if (user.id == other.id) {
            throw ApiError.fail("不能关注自己");
        }
        Pair p = find(follows, user.id, other.id, 0);
        if (p != null) {
            follows.remove(p);
            return false;
        }
        if (blocks(other.id, user.id, 0)) {
            throw ApiError.fail("对方已将你屏蔽，无法关注");
        }
        follows.add(new Pair(user.id, other.id, 0));
        return true;
    }

    /** The users the user follows, the latest followed first. */
    public synchronized List<UserRecord> followed(int userId) {
        List<UserRecord> out = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            if (follows.get(i).from == userId) {
                out.add(users.get(follows.get(i).to));
            }
        }
        return out;
    }

    /** The user's fans (who follow him), the latest first. */
    public synchronized List<UserRecord> fans(int userId) {
        List<UserRecord> out = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            if (follows.get(i).to == userId) {
                out.add(users.get(follows.get(i).from));
            }
        }
        return out;
    }

    /** The user's friends: those he follows who follow him back, the latest followed first. */
    public synchronized List<UserRecord> friends(int userId) {
        List<UserRecord> out = new ArrayList<>();
        for (UserRecord u : followed(userId)) {
            if (follows(u.id, userId)) {
                out.add(u);
            }
        }
        return out;
    }

    public synchronized boolean blocks(int fromId, int toId, int type) {
        return find(blocks, fromId, toId, type) != null;
    }

    /**
     * Blocks the target (a user for type 0, a shop for 1), or lifts the block when there is one;
     * answers whether it is blocked now. Blocking a user also ends his follow of the blocker.
     */
    public synchronized boolean toggleBlock(UserRecord user, int targetId, int type) {
        Pair p = find(blocks, user.id, targetId, type);
        if (p != null) {
            blocks.remove(p);
            return false;
        }
        blocks.add(new Pair(user.id, targetId, type));
        if (type == 0) {
            follows.removeIf(f -> f.from == targetId && f.to == user.id);
        }
        return true;
    }

    /** The users the user has blocked, the latest first. */
    /** Users whose phone is the keyword or whose nickname holds it, oldest account first. */
    public synchronized List<UserRecord> searchUsers(String keyword) {
        List<UserRecord> out = new ArrayList<>();
        String k = keyword == null ? "" : keyword.trim().toLowerCase();
        if (k.isEmpty()) {
            return out;
        }
        for (UserRecord u : users.values()) {
            if (k.equals(u.phone) || (u.nickname != null && u.nickname.toLowerCase().contains(k))) {
                out.add(u);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- ShopRoutes

    private final List<ShopRecord> shops = new ArrayList<>();
    private int nextShopId = 1;
    private int nextSpecId = 1;

    /** A new shop of the user, under review; a user has one shop at most. */
    public synchronized ShopRecord createShop(UserRecord owner) {
        if (shopByOwner(owner.id) != null) {
            throw ApiError.fail("您已申请过店铺");
        }
        ShopRecord shop = new ShopRecord(nextShopId++, owner.id);
        shops.add(shop);
        return shop;
    }

    public synchronized ShopRecord shop(int id) {
        for (ShopRecord shop : shops) {
            if (shop.id == id) {
                return shop;
            }
        }
        return null;
    }

    /** The user's shop, or null. */
    public synchronized ShopRecord shopByOwner(int userId) {
        for (ShopRecord shop : shops) {
            if (shop.userId == userId) {
                return shop;
            }
        }
        return null;
    }

    /**
     * The platform staff's review of a shop, which the app never makes (tests call it; a person
     * running the stand-in alone calls admin/shop_review): approved, or refused with the reason.
     */
    public synchronized ShopRecord reviewShop(int shopId, boolean approved, String reason) {
        ShopRecord shop = shop(shopId);
        if (shop == null) {
            throw ApiError.fail("店铺不存在");
        }
        shop.isAuthentication = approved ? ShopRecord.REVIEW_APPROVED : ShopRecord.REVIEW_REFUSED;
        shop.reviewReason = approved ? null : reason;
        return shop;
    }

    /** One spec row of a goodsSpec JSON, checked. */
    private static final class SpecRow {
        final String name;
        final double price;
        final int stock;

        SpecRow(String name, double price, int stock) {
            this.name = name;
            this.price = price;
            this.stock = stock;
        }
    }

    /**
     * The rows of the goodsSpec JSON the app sends (an array of {name, price, stock}); refuses no
     * spec, a spec without a name, a price not above 0 or a stock below 0.
     */
    public synchronized void checkGoodsSpecs(String json) {
        parseSpecs(json);
    }

    private static List<SpecRow> parseSpecs(String json) {
        com.google.gson.JsonArray rows;
        try {
            rows = BackendServer.GSON.fromJson(json == null ? "" : json, com.google.gson.JsonArray.class);
        } catch (RuntimeException e) {
            throw ApiError.fail("参数错误: goodsSpec");
        }
        List<SpecRow> out = new ArrayList<>();
        for (com.google.gson.JsonElement row : rows == null ? new com.google.gson.JsonArray() : rows) {
            com.google.gson.JsonObject o = row.isJsonObject() ? row.getAsJsonObject() : new com.google.gson.JsonObject();
            String name = o.has("name") && !o.get("name").isJsonNull() ? o.get("name").getAsString().trim() : "";
            double price;
            int stock;
            try {
                price = o.has("price") ? o.get("price").getAsDouble() : 0;
                stock = o.has("stock") ? o.get("stock").getAsInt() : 0;
            } catch (RuntimeException e) {
                throw ApiError.fail("参数错误: goodsSpec");
            }
            if (name.isEmpty()) {
                throw ApiError.fail("请输入商品型号");
            }
            if (!(price > 0)) {
                throw ApiError.fail("请输入商品价格");
            }
            if (stock < 0) {
                throw ApiError.fail("库存不能小于0");
            }
            out.add(new SpecRow(name, price, stock));
        }
        if (out.isEmpty()) {
            throw ApiError.fail("请添加商品型号");
        }
        return out;
    }

    /**
     * Takes the goodsSpec JSON onto the good (all or nothing): its specs (a spec keeps its id while
     * its name stays, so cart lines and orders still find it), its price (the first spec's) and
     * its stock (the specs' total).
     */
    public synchronized void setGoodsSpecs(GoodsRecord g, String json) {
        List<SpecRecord> specs = new ArrayList<>();
        int stock = 0;
        for (SpecRow row : parseSpecs(json)) {
            SpecRecord spec = null;
            for (SpecRecord s : g.specs) {
                if (s.name.equals(row.name) && !specs.contains(s)) {
                    spec = s;
                    break;
                }
            }
            if (spec == null) {
                spec = new SpecRecord(nextSpecId++, g.id, row.name, row.price, row.stock);
            }
            spec.price = row.price;
            spec.stock = row.stock;
            specs.add(spec);
            stock += row.stock;
        }
        g.specs.clear();
        g.specs.addAll(specs);
        g.goodsSpec = json;
        g.price = specs.get(0).price;
        g.originalPrice = g.price;
        g.goodsNum = stock;
    }

    /**
     * user/withdrawal type 1: the owner takes money out of his approved shop's funds to an Alipay
     * account (a debit entry of ACCOUNT_SHOP; refused above the funds).
     */
    public synchronized LedgerEntry withdrawShopFunds(UserRecord user, int shopId, BigDecimal money,
                                                      String alipayAccount, String alipayRealName) {
        ShopRecord shop = shop(shopId);
        if (shop == null || shop.userId != user.id) {
            throw ApiError.fail("店铺不存在");
        }
        if (!shop.approved()) {
            throw ApiError.fail("店铺未通过审核");
        }
        if (alipayAccount == null || alipayAccount.trim().isEmpty()) {
            throw ApiError.fail("请输入支付宝账号");
        }
        if (alipayRealName == null || alipayRealName.trim().isEmpty()) {
            throw ApiError.fail("请输入真实姓名");
        }
        if (money == null || money.signum() <= 0) {
            throw ApiError.fail("请输入提现金额");
        }
        return addLedgerEntry(user, LedgerEntry.ACCOUNT_SHOP, LedgerEntry.TYPE_SHOP_WITHDRAWAL, money.negate(),
                "店铺提现到支付宝(" + alipayAccount.trim() + ")", 1, alipayAccount.trim());
    }

    /** The spec of that id (of any good), or null. */
    public synchronized SpecRecord spec(int specId) {
        for (GoodsRecord g : goods) {
            for (SpecRecord s : g.specs) {
                if (s.id == specId) {
                    return s;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- OrderRoutes

    private final List<CartLineRecord> cartLines = new ArrayList<>();
    private int nextCartLineId = 1;
    private final List<OrderRecord> orders = new ArrayList<>();
    private int nextOrderSeq = 1;
    /** Logistics traces by courier number (the courier's records): rows of {time, text}, oldest first. */
    private final Map<String, List<String[]>> logisticsTraces = new HashMap<>();

    /**
     * The good of that id in that shop with that spec, checked for a purchase of num of the type
     * (0 money, 1 coins): on sale, the spec its own, 1 to the spec's stock.
     */
    private SpecRecord orderableSpec(int shopId, int goodsId, int specId, int num, int type) {
        GoodsRecord g = goods(goodsId);
        if (g == null || g.shopId != shopId || g.status != 0) {
            throw ApiError.fail("商品不存在或已下架");
        }
        if (g.type != type) {
            throw ApiError.fail(type == 1 ? "该商品不能用金币兑换" : "该商品只能用金币兑换");
        }
        SpecRecord spec = null;
        for (SpecRecord s : g.specs) {
            if (s.id == specId) {
                spec = s;
            }
        }
        if (spec == null) {
            throw ApiError.fail("请选择商品规格");
        }
        if (num < 1) {
            throw ApiError.fail("数量至少为1");
        }
        if (num > spec.stock) {
            throw ApiError.fail("库存不足");
        }
        return spec;
    }

    /** shop/shoppingCartJoin: num more of the spec in the user's cart (one line per spec), within stock. */
    public synchronized CartLineRecord addToCart(UserRecord user, int shopId, int goodsId, int specId, int num) {
        CartLineRecord line = null;
        for (CartLineRecord l : cartLines) {
            if (l.userId == user.id && l.specId == specId && l.goodsId == goodsId) {
                line = l;
            }
        }
        orderableSpec(shopId, goodsId, specId, num + (line == null ? 0 : line.num), 0);
        if (line == null) {
            line = new CartLineRecord(nextCartLineId++, user.id, shopId, goodsId, specId, num);
            cartLines.add(line);
        } else {
            line.num += num;
            line.updateTime = System.nanoTime();
        }
        return line;
    }

    /** The user's cart lines, the latest added first. */
    public synchronized List<CartLineRecord> cartLines(int userId) {
        List<CartLineRecord> out = new ArrayList<>();
        for (CartLineRecord l : cartLines) {
            if (l.userId == userId) {
                out.add(l);
            }
        }
        out.sort((a, b) -> Long.compare(b.updateTime, a.updateTime));
        return out;
    }

    /** The user's own cart line of that id; refused for another's or none. */
    public synchronized CartLineRecord cartLine(UserRecord user, int id) {
        for (CartLineRecord l : cartLines) {
            if (l.id == id && l.userId == user.id) {
                return l;
            }
        }
        throw ApiError.fail("购物车商品不存在");
    }

    /** shop/shoppingCartUpdate: the line's quantity (within stock) and, when given, another spec of its good. */
    public synchronized CartLineRecord updateCartLine(UserRecord user, int id, int num, Integer specId) {
        CartLineRecord line = cartLine(user, id);
        int spec = specId == null || specId == 0 ? line.specId : specId;
        orderableSpec(line.shopId, line.goodsId, spec, num, 0);
        line.specId = spec;
        line.num = num;
        return line;
    }

    /** shop/shoppingCartDelete: the user's lines of those ids (all or none). */
    public synchronized void removeCartLines(UserRecord user, List<Integer> ids) {
        List<CartLineRecord> gone = new ArrayList<>();
        for (int id : ids) {
            gone.add(cartLine(user, id));
        }
        cartLines.removeAll(gone);
    }

    /** One shop's part of an order being placed: the shop, the remark and {goodsId, specId, num} rows. */
    public static class OrderDraft {
        public final int shopId;
        public final String buyerRemark;
        public final List<int[]> items = new ArrayList<>();

        public OrderDraft(int shopId, String buyerRemark) {
            this.shopId = shopId;
            this.buyerRemark = buyerRemark;
        }
    }

    /**
     * order/createGoodsOrder (type 0) and order/createExchangeOrder (type 1): one order per shop,
     * to pay, with the totals of the specs' prices and quantities and the address as it is now;
     * the ordered specs leave the buyer's cart. Paid at once by balance (paymentType 2) or coins
     * (type 1), refused as a whole while the balance or the coins are short; Alipay and WeChat
     * leave the orders to pay (their SDK stand-ins never report a payment).
     */
    public synchronized List<OrderRecord> createOrders(UserRecord user, int type, List<OrderDraft> drafts,
                                                       Map<String, Object> address, int paymentType) {
        if (address == null) {
            throw ApiError.fail("请选择收货地址");
        }
        if (type == 0 && paymentType != OrderRecord.PAY_ALIPAY && paymentType != OrderRecord.PAY_WECHAT
                && paymentType != OrderRecord.PAY_BALANCE) {
            throw ApiError.fail("不支持的支付方式");
        }
        if (drafts.isEmpty()) {
            throw ApiError.fail("请选择商品");
        }
        List<OrderRecord> made = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        String day = today().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        int seq = nextOrderSeq;
        for (OrderDraft d : drafts) {
            if (d.items.isEmpty()) {
                throw ApiError.fail("请选择商品");
            }
            OrderRecord o = new OrderRecord(day + String.format("%04d", seq++), user.id, d.shopId, type);
            o.buyerRemark = d.buyerRemark;
            o.address = new LinkedHashMap<>(address);
            o.paymentType = type == 1 ? OrderRecord.PAY_COIN : paymentType;
            for (int[] row : d.items) {
                SpecRecord spec = orderableSpec(d.shopId, row[0], row[1], row[2], type);
                GoodsRecord g = goods(row[0]);
                o.items.add(new OrderRecord.Item(g.id, spec.id, g.name, g.photo, spec.name, spec.price, row[2]));
                o.total = o.total.add(BigDecimal.valueOf(spec.price).multiply(BigDecimal.valueOf(row[2])));
            }
            sum = sum.add(o.total);
            made.add(o);
        }
        if (type == 1 && user.coins.compareTo(sum) < 0) {
            throw ApiError.fail("金币不足");
        }
        if (type == 0 && paymentType == OrderRecord.PAY_BALANCE && user.balance.compareTo(sum) < 0) {
            throw ApiError.fail("余额不足");
        }
        nextOrderSeq = seq;
        orders.addAll(made);
        for (OrderRecord o : made) {
            for (OrderRecord.Item item : o.items) {
                cartLines.removeIf(l -> l.userId == user.id && l.specId == item.specId);
            }
            if (type == 1 || paymentType == OrderRecord.PAY_BALANCE) {
                payOrder(user, o, o.paymentType);
            }
        }
        return made;
    }

    /**
     * Pays an order to pay: by balance (2) or coins (3, coin orders) at once, the buyer's
     * account debited and, for money, the shop's funds credited; the stock goes down. Alipay (0)
     * and WeChat (1) are not paid here: the order stays to pay.
     */
    public synchronized void payOrder(UserRecord user, OrderRecord o, int way) {
        if (o.userId != user.id) {
            throw ApiError.fail("订单不存在");
        }
        if (o.status != OrderRecord.STATUS_TO_PAY) {
            throw ApiError.fail("订单不是待支付状态");
        }
        if (o.type == 1 ? way != OrderRecord.PAY_COIN
                : way != OrderRecord.PAY_ALIPAY && way != OrderRecord.PAY_WECHAT && way != OrderRecord.PAY_BALANCE) {
            throw ApiError.fail("不支持的支付方式");
        }
        if (way == OrderRecord.PAY_ALIPAY || way == OrderRecord.PAY_WECHAT) {
            o.paymentType = way;
            return;
        }
        checkStock(o);
        if (way == OrderRecord.PAY_COIN) {
            addLedgerEntry(user, LedgerEntry.ACCOUNT_COIN, LedgerEntry.TYPE_ORDER_PAY, o.total.negate(),
                    "金币兑换商品", 0, o.id);
        } else {
            addLedgerEntry(user, LedgerEntry.ACCOUNT_BALANCE, LedgerEntry.TYPE_ORDER_PAY, o.total.negate(),
                    "购买商品", 0, o.id);
        }
        o.paymentType = way;
        paid(o);
    }

    private void checkStock(OrderRecord o) {
        for (OrderRecord.Item item : o.items) {
            SpecRecord spec = spec(item.specId);
            if (spec == null || spec.stock < item.num) {
                throw ApiError.fail("库存不足");
            }
        }
    }

    private void paid(OrderRecord o) {
        for (OrderRecord.Item item : o.items) {
            moveStock(item, -item.num);
        }
        if (o.type == 0) {
            addLedgerEntry(user(shop(o.shopId).userId), LedgerEntry.ACCOUNT_SHOP, LedgerEntry.TYPE_SHOP_ORDER_INCOME,
                    o.total, "订单收入", 0, o.id);
        }
        o.status = OrderRecord.STATUS_TO_SHIP;
        o.paymentStatus = OrderRecord.PAY_PAID;
    }

    private void moveStock(OrderRecord.Item item, int by) {
        SpecRecord spec = spec(item.specId);
        GoodsRecord g = goods(item.goodsId);
        if (spec != null) {
            spec.stock += by;
        }
        if (g != null) {
            g.goodsNum += by;
            g.saleNum -= by;
        }
    }

    public synchronized OrderRecord order(String id) {
        for (OrderRecord o : orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** The order, for its buyer or its shop's owner (the one it is not deleted for); else refused. */
    public synchronized OrderRecord orderFor(UserRecord user, String id) {
        OrderRecord o = order(id == null ? "" : id.trim());
        if (o != null && o.userId == user.id && !o.deletedByBuyer) {
            return o;
        }
        if (o != null && isShopOwner(user, o) && !o.deletedByShop) {
            return o;
        }
        throw ApiError.fail("订单不存在");
    }

    private boolean isShopOwner(UserRecord user, OrderRecord o) {
        ShopRecord shop = shop(o.shopId);
        return shop != null && shop.userId == user.id;
    }

    /**
     * The orders of the buyer (shopId null) or of the shop, with the status (null: any), newest
     * first, leaving out those that party deleted.
     */
    public synchronized List<OrderRecord> orders(Integer buyerId, Integer shopId, Integer status) {
        List<OrderRecord> out = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            OrderRecord o = orders.get(i);
            boolean mine = shopId != null ? o.shopId == shopId && !o.deletedByShop
                    : buyerId != null && o.userId == buyerId && !o.deletedByBuyer;
            if (mine && (status == null || o.status == status)) {
                out.add(o);
            }
        }
        return out;
    }

    /**
     * order/orderCancel, the buyer's: an order to pay is cancelled; one paid and not shipped yet
     * is cancelled and refunded (balance or coins back, the shop's income taken back, the stock
     * back). Refused in other states.
     */
    public synchronized void cancelOrder(UserRecord user, OrderRecord o) {
        if (o.userId != user.id) {
            throw ApiError.fail("只有买家可以取消订单");
        }
        if (o.status == OrderRecord.STATUS_TO_SHIP) {
            if (o.type == 0) {
                addLedgerEntry(user(shop(o.shopId).userId), LedgerEntry.ACCOUNT_SHOP, LedgerEntry.TYPE_SHOP_ORDER_REFUND,
                        o.total.negate(), "订单退款", 0, o.id);
            }
            if (o.paymentType == OrderRecord.PAY_BALANCE || o.paymentType == OrderRecord.PAY_COIN) {
                addLedgerEntry(user, o.paymentType == OrderRecord.PAY_COIN ? LedgerEntry.ACCOUNT_COIN
                        : LedgerEntry.ACCOUNT_BALANCE, LedgerEntry.TYPE_ORDER_REFUND, o.total, "订单取消退款", 0, o.id);
            }
            for (OrderRecord.Item item : o.items) {
                moveStock(item, item.num);
            }
            o.paymentStatus = OrderRecord.PAY_REFUNDED;
        } else if (o.status != OrderRecord.STATUS_TO_PAY) {
            throw ApiError.fail("订单当前状态不能取消");
        }
        o.status = OrderRecord.STATUS_CANCELLED;
    }

    /** order/orderUpdate status 2, the shop owner's: a paid order ships with its courier and number. */
    public synchronized void shipOrder(UserRecord user, OrderRecord o, String logisticsName, String logisticsNo) {
        if (!isShopOwner(user, o)) {
            throw ApiError.fail("只有店铺可以发货");
        }
        if (o.status != OrderRecord.STATUS_TO_SHIP) {
            throw ApiError.fail("订单不是待发货状态");
        }
        if (logisticsName == null || logisticsName.trim().isEmpty()) {
            throw ApiError.fail("请填写物流名称");
        }
        if (logisticsNo == null || logisticsNo.trim().isEmpty()) {
            throw ApiError.fail("请填写快递单号");
        }
        o.logisticsName = logisticsName.trim();
        o.logisticsNo = logisticsNo.trim();
        o.status = OrderRecord.STATUS_TO_RECEIVE;
    }

    /** order/completeOrder, the buyer's: a shipped order is received. */
    public synchronized void completeOrder(UserRecord user, OrderRecord o) {
        if (o.userId != user.id) {
            throw ApiError.fail("只有买家可以确认收货");
        }
        if (o.status != OrderRecord.STATUS_TO_RECEIVE) {
            throw ApiError.fail("订单不是待收货状态");
        }
        o.status = OrderRecord.STATUS_COMPLETED;
    }

    /** order/orderDelete: a completed or cancelled order leaves the lists of the party deleting it. */
    public synchronized void deleteOrders(UserRecord user, List<OrderRecord> list) {
        for (OrderRecord o : list) {
            if (o.status != OrderRecord.STATUS_COMPLETED && o.status != OrderRecord.STATUS_CANCELLED) {
                throw ApiError.fail("只能删除已完成或已取消的订单");
            }
        }
        for (OrderRecord o : list) {
            if (o.userId == user.id) {
                o.deletedByBuyer = true;
            } else {
                o.deletedByShop = true;
            }
        }
    }

    /** Seeding (the courier's records, which the platform relays): a step of a courier number's trace. */
    public synchronized void addLogisticsStep(String logisticsNo, String time, String text) {
        logisticsTraces.computeIfAbsent(logisticsNo, k -> new ArrayList<>()).add(new String[]{time, text});
    }

    /** The steps held for the courier number, the latest first. */
    public synchronized List<String[]> logisticsTrace(String logisticsNo) {
        List<String[]> out = new ArrayList<>(logisticsTraces.getOrDefault(logisticsNo, new ArrayList<>()));
        java.util.Collections.reverse(out);
        return out;
    }

    // ---------------------------------------------------------------- NoticeRoutes

    private final List<NoticeRecord> notices = new ArrayList<>();
    private int nextNoticeId = 1;

    /**
     * Seeding, and for the paths whose events notify a user: a notice of the type (0 系统通知,
     * 1 消息推送) to the user (0: every user), leading to entityType/entityId.
     */
    public synchronized NoticeRecord addNotice(int type, int userId, String content, int entityType, String entityId) {
        NoticeRecord n = new NoticeRecord(nextNoticeId++, type, userId, content, entityType, entityId,
                System.currentTimeMillis());
        notices.add(n);
        return n;
    }

    /** The notices of the type (null: any) the user receives and has not deleted, newest first. */
    public synchronized List<NoticeRecord> notices(UserRecord user, Integer type) {
        List<NoticeRecord> out = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            NoticeRecord n = notices.get(i);
            if (n.visibleTo(user.id) && (type == null || n.type == type)) {
                out.add(n);
            }
        }
        return out;
    }

    /** How many of those the user has not read. */
    public synchronized int unreadNotices(UserRecord user, Integer type) {
        int count = 0;
        for (NoticeRecord n : notices(user, type)) {
            if (!n.isReadBy(user.id)) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markNoticeRead(UserRecord user, NoticeRecord n) {
        n.readBy.add(user.id);
    }

    /**
     * Deletes the notices for the user, all or none: each id must be one the user receives and
     * has not deleted yet.
     */
    public synchronized void deleteNotices(UserRecord user, List<Integer> ids) {
        List<NoticeRecord> found = new ArrayList<>();
        for (int id : ids) {
            NoticeRecord hit = null;
            for (NoticeRecord n : notices) {
                if (n.id == id && n.visibleTo(user.id)) {
                    hit = n;
                }
            }
            if (hit == null) {
                throw ApiError.fail("消息不存在");
            }
            found.add(hit);
        }
        for (NoticeRecord n : found) {
            n.deletedBy.add(user.id);
        }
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

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte x : bytes) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
