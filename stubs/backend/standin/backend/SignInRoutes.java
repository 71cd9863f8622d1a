// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): the daily check-in
// (user/sign_info, user/sign_in): once per calendar day, with a streak; each check-in's coins go
// onto the user's coin account through a ledger entry (BackendStore.signIn).
package standin.backend;

import standin.backend.Route.Access;

final class SignInRoutes {

    private SignInRoutes() {
    }

    static void register(BackendServer server) {
        server.route("user/sign_info", Access.USER, req -> Views.qiandao(req.store, req.user));
        server.route("user/sign_in", Access.USER, SignInRoutes::signIn);
    }

    /** Today's check-in: QiandaoBean after it; a second one the same day is refused. */
    private static Object signIn(Req req) {
        req.store.signIn(req.user);
        return Views.qiandao(req.store, req.user);
    }
}
