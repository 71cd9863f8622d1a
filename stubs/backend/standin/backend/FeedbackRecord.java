// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): a feedback
// (platform/feedback) or a report (platform/reportAdd) a user sent, with its screenshots.
package standin.backend;

import java.util.List;

public class FeedbackRecord {

    public final int id;
    public final int userId;
    /** True for a report (举报), false for feedback (意见反馈). */
    public final boolean report;
    /** Report: the kind of the reported thing, as the app sends it (YijianFankuiActivity.TYPE_*). */
    public final int type;
    /** Report: the id of the reported user or listing. */
    public final int reportedId;
    /** The feedback text or the reason of the report. */
    public final String content;
    /** The screenshots' URLs, in the order sent. */
    public final List<String> pictures;
    public final long createTime;

    FeedbackRecord(int id, int userId, boolean report, int type, int reportedId, String content, List<String> pictures) {
        this.id = id;
        this.userId = userId;
        this.report = report;
        this.type = type;
        this.reportedId = reportedId;
        this.content = content;
        this.pictures = pictures;
        this.createTime = System.currentTimeMillis();
    }
}
