/*
 * Carries one order change as a plain mutable value: the screen that sent it, the operation code
 * and the order id. These are set either all at once by the three-argument constructor or one by
 * one through the setters.
 */
package cn.beldarix.baseframe.basebean;

/**
 * 订单操作后通知订单列表更新
 */
public class AdapterRefreshOrderEvent {
    private String eventType;// 哪个页面触发的更新
    private int operateType;// 0 无操作 1删除 2取消 3完成 4支付 5发货
    private String operateId;// 操作的订单id

    /**
     * Leaves the two strings null and operateType 0, which is the no-operation code.
     */
    public AdapterRefreshOrderEvent() {
    }

    public AdapterRefreshOrderEvent(String eventType, int operateType, String operateId) {
        this.eventType = eventType;
        this.operateType = operateType;
        this.operateId = operateId;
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

    public String getOperateId() {
        return operateId;
    }

    public void setOperateId(String operateId) {
        this.operateId = operateId;
    }
}
