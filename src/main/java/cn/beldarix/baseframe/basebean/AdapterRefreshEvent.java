/*
 * Carries the result of a list-item operation so list screens can refresh the affected entry.
 * operateType holds one of the six int codes declared below, eventType names the page that
 * triggered it, and operateId picks the entry. resultBean or dataInfoBean carry the returned
 * payload. Fields are set one by one through setters, and getResultBean never returns null.
 */
package cn.beldarix.baseframe.basebean;

/**
 * 通用更新红心、关注等接口返回数据时 通知列表更新
 */
public class AdapterRefreshEvent {
    /**
     * Codes for operateType; nothing here checks that a set value is one of them.
     */
    public static final int LIKE_EVENT_TYPE = 1;
    public static final int CARE_EVENT_TYPE = 2;
    public static final int COMMENT_EVENT_TYPE = 3;
    public static final int DELETE_EVENT_TYPE = 4;
    public static final int COLLECT_EVENT_TYPE = 5;
    public static final int PINGBI_EVENT_TYPE = 6;
    private String eventType;// 哪个页面触发的更新
    private int operateType;// 是点赞还是关注 还是 删除 等作用的类型
    private int operateId;// 用于删除时用户删除那个id标志的条目 比如动态，可能需要知道删除哪个id

    private ResultBean resultBean;
    private DataInfoBean dataInfoBean;

    public DataInfoBean getDataInfoBean() {
        return dataInfoBean;
    }

    public void setDataInfoBean(DataInfoBean dataInfoBean) {
        this.dataInfoBean = dataInfoBean;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public ResultBean getResultBean() {
        if (resultBean == null) {
            resultBean = new ResultBean();
        }
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public int getOperateId() {
        return operateId;
    }

    public void setOperateId(int operateId) {
        this.operateId = operateId;
    }
}
