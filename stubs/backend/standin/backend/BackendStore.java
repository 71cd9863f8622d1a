// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): the data it keeps, in
// memory, for one server. It also stands in for the SMS gateway: codes it makes are printed with
// System.out instead of being texted. Every method holds the store's lock, and the server runs
// each route under the same lock, so routes see and change the data one at a time.
// The public methods without a route behind them are the seeding API for tests and the start
// command (seedProtocol, seedUpgrade, addBanner, createUser, loginToken, lastSmsCode...).
package standin.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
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
