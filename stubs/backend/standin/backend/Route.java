// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): what one path does. It
// gets the request (form fields, signed-in user, store) and returns the answer's data, which the
// server wraps as {"status":200,"msg":"success","data":...}. A refusal is thrown as ApiError.
package standin.backend;

@FunctionalInterface
public interface Route {

    Object handle(Req req);

    /** Who may call a path. */
    enum Access {
        /** Anyone; req.user is the signed-in user when the token is valid, else null. */
        PUBLIC,
        /**
         * Anyone without a token (the app sends token_jwd "" when logged out); a token that is
         * sent must be valid, else 401, as the app holds a login the server no longer honours.
         */
        VIEWER,
        /** Only a signed-in user: a missing, unknown or stale token answers 401. */
        USER
    }
}
