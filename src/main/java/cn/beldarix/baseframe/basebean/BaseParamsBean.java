/*
 * Holds two loosely typed lists for passing parameters around; each getter creates an empty
 * ArrayList on first use, so callers can add items straight away without a null check.
 */
package cn.beldarix.baseframe.basebean;

import java.util.ArrayList;

public class BaseParamsBean {

    private ArrayList<Object> dataList;
    private ArrayList<String> strList;

    public ArrayList<Object> getDataList() {
        if (dataList == null){
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    public void setDataList(ArrayList<Object> dataList) {
        this.dataList = dataList;
    }

    public ArrayList<String> getStrList() {
        if (strList == null){
            strList = new ArrayList<>();
        }
        return strList;
    }

    public void setStrList(ArrayList<String> strList) {
        this.strList = strList;
    }
}
