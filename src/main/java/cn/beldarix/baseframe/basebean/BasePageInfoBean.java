package cn.beldarix.baseframe.basebean;

import java.util.ArrayList;

/**
 * One page of a paged list. list is never null; isLastPage (Kotlin: isIsLastPage) tells the
 * list screens to stop loading more; total is the row count over all pages.
 */
public class BasePageInfoBean<T extends BaseDataBean> extends BaseDataBean {

    private int total;
    private boolean isLastPage;
    private ArrayList<T> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    /**
     * Never returns null: an empty list is created once and kept.
     */
    public ArrayList<T> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }
}
