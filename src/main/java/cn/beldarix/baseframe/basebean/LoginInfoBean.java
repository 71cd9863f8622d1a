/*
 * Stores four values through getters and setters; only the profile getter does more than return
 * its field.
 */
package cn.beldarix.baseframe.basebean;

/**
 * Answer of the login and sign-up calls: the token, the user's id and phone, and the profile.
 */
public class LoginInfoBean extends BaseDataBean {

    private String token;
    private int userId;
    private String phone;
    private PersonInfoBean userInfo;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Never returns null: with no profile set it stores and returns an empty PersonInfoBean, so a
     * missing profile reads as userId 0 and null strings rather than failing.
     */
    public PersonInfoBean getUserInfo() {
        if (userInfo == null) {
            userInfo = new PersonInfoBean();
        }
        return userInfo;
    }

    public void setUserInfo(PersonInfoBean userInfo) {
        this.userInfo = userInfo;
    }
}
