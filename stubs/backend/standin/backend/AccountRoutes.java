// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): accounts, passwords,
// SMS codes and logins (the user/... paths). A login answers LoginInfoBean with a new token; the
// user's earlier token turns stale (one login per user).
package standin.backend;

import static standin.backend.BackendStore.SMS_BIND_PHONE;
import static standin.backend.BackendStore.SMS_LOGIN;
import static standin.backend.BackendStore.SMS_REGISTER;
import static standin.backend.BackendStore.SMS_RESET_PASSWORD;

import standin.backend.Route.Access;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(BackendServer server) {
        server.route("user/send_code", Access.PUBLIC, AccountRoutes::sendCode);
        server.route("user/register", Access.PUBLIC, AccountRoutes::register);
        server.route("user/login", Access.PUBLIC, AccountRoutes::login);
        server.route("user/login_by_third", Access.PUBLIC, AccountRoutes::loginByThird);
        server.route("user/info", Access.VIEWER, AccountRoutes::info);
        server.route("user/update_info", Access.USER, AccountRoutes::updateInfo);
        server.route("user/update_password", Access.PUBLIC, AccountRoutes::updatePassword);
        server.route("user/update_band_phone", Access.USER, AccountRoutes::bindPhone);
    }

    private static String phone(Req req, String field) {
        String phone = req.required(field, "请输入手机号");
        if (!BackendStore.isPhone(phone)) {
            throw ApiError.fail("请输入正确的手机号");
        }
        return phone;
    }

    private static void useCode(Req req, String phone, int action) {
        String code = req.required("code", "验证码不能为空");
        if (!req.store.useSmsCode(phone, action, code)) {
            throw ApiError.fail("验证码错误");
        }
    }

    /** phone, action (0 register, 1 bind/change phone, 2 reset password, 3 login). */
    private static Object sendCode(Req req) {
        String phone = phone(req, "phone");
        Integer action = req.intOrNull("action");
        if (action == null) {
            throw ApiError.fail("参数错误: action");
        }
        UserRecord owner = req.store.userByPhone(phone);
        switch (action) {
            case SMS_REGISTER:
                if (owner != null) {
                    throw ApiError.fail("该手机号已注册");
                }
                break;
            case SMS_LOGIN:
            case SMS_RESET_PASSWORD:
                if (owner == null) {
                    throw ApiError.fail("该手机号未注册");
                }
                break;
            case SMS_BIND_PHONE:
                if (owner != null && owner != req.user) {
                    throw ApiError.fail("该手机号已被绑定");
                }
                break;
            default:
                throw ApiError.fail("参数错误: action");
        }
        req.store.sendSmsCode(phone, action);
        return "验证码已发送";
    }

    /** phone, code (action 0), password, address. */
    private static Object register(Req req) {
        String phone = phone(req, "phone");
        if (req.store.userByPhone(phone) != null) {
            throw ApiError.fail("该手机号已注册");
        }
        String password = req.strOrEmpty("password");
        BackendStore.checkPassword(password);
        useCode(req, phone, SMS_REGISTER);
        UserRecord user = req.store.createUser(phone, password);
        String address = req.strOrEmpty("address").trim();
        if (!address.isEmpty()) {
            user.address = address;
        }
        return Views.loginInfo(user, req.store.loginToken(user));
    }

    /** account, entryType 0 with password, or entryType 1 with code (action 3). */
    private static Object login(Req req) {
        String account = req.required("account", "请输入手机号");
        int entryType = req.intOr("entryType", 0);
        UserRecord user = req.store.userByPhone(account);
        if (entryType == 1) {
            req.required("code", "验证码不能为空");
            if (user == null) {
                throw ApiError.fail("该手机号未注册");
            }
            useCode(req, account, SMS_LOGIN);
        } else if (entryType == 0) {
            String password = req.strOrEmpty("password");
            if (password.isEmpty()) {
                throw ApiError.fail("密码不能为空");
            }
            if (user == null) {
                throw ApiError.fail("该账号未注册");
            }
            if (!req.store.checkUserPassword(user, password)) {
                throw ApiError.fail("账号或密码错误");
            }
        } else {
            throw ApiError.fail("参数错误: entryType");
        }
        return Views.loginInfo(user, req.store.loginToken(user));
    }

    /**
     * account (the user's QQ or WeChat account), nickname, headIcon, type (1 QQ, 2 WeChat),
     * address: the login of the app account of that QQ or WeChat account, made with the nickname,
     * head icon and address sent on its first login.
     */
    private static Object loginByThird(Req req) {
        String account = req.required("account", "参数错误: account");
        int type = req.intOr("type", 0);
        if (type != 1 && type != 2) {
            throw ApiError.fail("参数错误: type");
        }
        UserRecord user = req.store.userByThird(type, account);
        if (user == null) {
            user = req.store.createThirdUser(type, account);
            user.nickname = req.strOrEmpty("nickname").trim();
            user.headIcon = req.strOrEmpty("headIcon").trim();
            user.address = req.strOrEmpty("address").trim();
        }
        return Views.loginInfo(user, req.store.loginToken(user));
    }

    /** userId (the signed-in user when left out or 0). */
    private static Object info(Req req) {
        Integer id = req.intOrNull("userId");
        if (id == null || id == 0) {
            id = req.requireUser().id;
        }
        UserRecord user = req.store.user(id);
        if (user == null) {
            throw ApiError.fail("用户不存在");
        }
        return Views.personInfo(user, req.user);
    }

    /**
     * id (must be the signed-in user) and the fields sent: headIcon, nickname, sex, address
     * (updateUserInfo) or lon, lat, localCity (uploadLocation).
     */
    private static Object updateInfo(Req req) {
        UserRecord user = req.user;
        Integer id = req.intOrNull("id");
        if (id != null && id != user.id) {
            throw ApiError.fail("无权修改他人资料");
        }
        Integer sex = req.intOrNull("sex");
        if (sex != null) {
            user.sex = sex;
        }
        if (req.has("headIcon")) {
            user.headIcon = req.str("headIcon").trim();
        }
        if (req.has("nickname")) {
            user.nickname = req.str("nickname").trim();
        }
        if (req.has("address")) {
            user.address = req.str("address").trim();
        }
        if (req.has("lon")) {
            user.lon = req.str("lon");
        }
        if (req.has("lat")) {
            user.lat = req.str("lat");
        }
        if (req.has("localCity")) {
            user.localCity = req.str("localCity");
        }
        return "修改成功";
    }

    /**
     * account, newPassword, and either code (action 2) or the current password. Answers a new
     * login; every earlier token of the user turns stale.
     */
    private static Object updatePassword(Req req) {
        String account = req.required("account", "请输入手机号");
        UserRecord user = req.store.userByPhone(account);
        if (user == null) {
            throw ApiError.fail("该手机号未注册");
        }
        String newPassword = req.strOrEmpty("newPassword");
        BackendStore.checkPassword(newPassword);
        if (!req.strOrEmpty("code").trim().isEmpty()) {
            useCode(req, account, SMS_RESET_PASSWORD);
        } else if (!req.strOrEmpty("password").isEmpty()) {
            if (!req.store.checkUserPassword(user, req.str("password"))) {
                throw ApiError.fail("原密码错误");
            }
        } else {
            throw ApiError.fail("验证码不能为空");
        }
        req.store.setPassword(user, newPassword);
        return Views.loginInfo(user, req.store.loginToken(user));
    }

    /**
     * account (the phone to bind), code (action 1 to that phone), password (set when not empty),
     * type (0 bind, 1 change). The login and its token go on.
     */
    private static Object bindPhone(Req req) {
        UserRecord user = req.user;
        String phone = phone(req, "account");
        UserRecord owner = req.store.userByPhone(phone);
        if (owner != null && owner != user) {
            throw ApiError.fail("该手机号已被绑定");
        }
        String password = req.strOrEmpty("password");
        if (!password.isEmpty()) {
            BackendStore.checkPassword(password);
        }
        useCode(req, phone, SMS_BIND_PHONE);
        req.store.changePhone(user, phone);
        if (!password.isEmpty()) {
            req.store.setPassword(user, password);
        }
        return Views.loginInfo(user, req.store.currentToken(user));
    }
}
