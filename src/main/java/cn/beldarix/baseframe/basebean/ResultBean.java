package cn.beldarix.baseframe.basebean;

/**
 * Result of the toggle calls (like, collect, care): the new state.
 */
public class ResultBean extends BaseDataBean {

    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
