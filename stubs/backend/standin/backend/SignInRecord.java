// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): one daily check-in
// (user/sign_in) of a user: the calendar day, the streak it made (consecutive days up to and
// including it) and the coins it earned (credited through a coin ledger entry).
package standin.backend;

import java.math.BigDecimal;
import java.time.LocalDate;

public class SignInRecord {

    public final int userId;
    public final LocalDate day;
    public final int streak;
    public final BigDecimal coins;
    public final long time;

    SignInRecord(int userId, LocalDate day, int streak, BigDecimal coins, long time) {
        this.userId = userId;
        this.day = day;
        this.streak = streak;
        this.coins = coins;
        this.time = time;
    }
}
