// Stand-in for WeChat's sign-in service (the open platform's sns/oauth2/access_token and
// sns/userinfo web calls, which turn the code of a SendAuth answer into the WeChat identity of the
// user who gave it). That service can't be had here and is not rebuilt: this plain stand-in
// answers in-process, with an identity made from the app id and the code alone, so the same code
// always stands for the same WeChat account. It checks nothing and keeps nothing.
package standin.wechat;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class WeChatSignIn {

    /** The identity, with the field names of sns/userinfo. */
    public static final class UserInfo {
        public final String openid;
        public final String nickname;
        public final String headimgurl;

        UserInfo(String openid, String nickname, String headimgurl) {
            this.openid = openid;
            this.nickname = nickname;
            this.headimgurl = headimgurl;
        }
    }

    private WeChatSignIn() {
    }

    /** The WeChat identity of the user who authorised the app with that code. */
    public static UserInfo userInfo(String appId, String code) {
        StringBuilder openid = new StringBuilder("o");
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest((appId + "#" + code).getBytes(StandardCharsets.UTF_8));
            for (int i = 0; openid.length() < 28; i++) {
                openid.append(String.format("%02x", digest[i]));
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        String id = openid.substring(0, 28);
        return new UserInfo(id, "微信用户" + id.substring(24), "");
    }
}
