// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): one sign-up (报名) to a
// rental request (hire) with one of the applicant's machines (deviceId 0: 无设备报名), with its
// status as Constant.STATUS_BAOMING_* names them, the sign-up commission payment and the record
// of the machinery entering the site (arrival time, place, photos). Read and change records only
// through BackendStore, which guards them with its lock.
package standin.backend;

import java.math.BigDecimal;

public class SignUpRecord {

    /** Constant.STATUS_BAOMING_*: 0 signed up, 1 under review, 2 cooperating, 3 rejected, 4 completed, 5 cancelled. */
    public static final int STATUS_SIGNED_UP = 0;
    public static final int STATUS_REVIEWING = 1;
    public static final int STATUS_COOPERATING = 2;
    public static final int STATUS_REJECTED = 3;
    public static final int STATUS_COMPLETED = 4;
    public static final int STATUS_CANCELLED = 5;

    public final int id;
    public final int hireId;
    /** The applicant. */
    public final int userId;
    /** The applicant's device (a DEVICE listing), or 0 for a sign-up without one. */
    public final int deviceId;
    public final long createTime;
    public long updateTime;
    public int status = STATUS_REVIEWING;
    /** 1 once the sign-up commission is paid. */
    public int isPay;
    /** The commission paid, or null while unpaid. */
    public BigDecimal paidCommission;
    /** 1 once the machinery's entry to the site is reported. */
    public int isAlreadyArrive;
    public String arriveTimeStr;
    public double lat;
    public double lon;
    public String localCity;
    public String address;
    /** The entry photos, comma-separated (hireDevice_update arriveUrl). */
    public String arriveUrl;

    SignUpRecord(int id, int hireId, int userId, int deviceId) {
        this.id = id;
        this.hireId = hireId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.createTime = System.currentTimeMillis();
        this.updateTime = createTime;
    }

    /** Still open: signed up, under review or cooperating (a new sign-up to the request is refused). */
    public boolean isOpen() {
        return status == STATUS_SIGNED_UP || status == STATUS_REVIEWING || status == STATUS_COOPERATING;
    }

    /** Waiting for the publisher's answer. */
    public boolean isPending() {
        return status == STATUS_SIGNED_UP || status == STATUS_REVIEWING;
    }
}
