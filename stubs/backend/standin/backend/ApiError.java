// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): a failure answer. A route
// throws it and the server answers {"status": status, "msg": msg} (HTTP 200, as the app's
// HttpObserver reads the status from the body).
package standin.backend;

public class ApiError extends RuntimeException {

    /** Status the app's HttpObserver treats as "not logged in" (it opens the login screen). */
    public static final int NOT_LOGGED_IN = 401;
    /** Status of every other refusal: a bad or missing field, a rule the request breaks. */
    public static final int FAILED = 400;

    private static final long serialVersionUID = 1L;

    public final int status;

    public ApiError(int status, String msg) {
        super(msg);
        this.status = status;
    }

    public static ApiError fail(String msg) {
        return new ApiError(FAILED, msg);
    }

    public static ApiError notLoggedIn() {
        return new ApiError(NOT_LOGGED_IN, "登录失效，请重新登录");
    }
}
