package cn.beldarix.baseframe.basebean;

/**
 * Payment/share result posted by the WeChat and Alipay callbacks. extData carries the
 * hashCode string of the screen that started the request, type 1 is a WeChat payment and
 * errCode follows WeChat's codes (0 success, -2 cancelled by the user).
 */
public class BusEvent {

    private int type;
    private int errCode;
    private String extData;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
