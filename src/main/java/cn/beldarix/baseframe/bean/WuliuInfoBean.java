package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * One row of a logistics trace.
 */
public class WuliuInfoBean extends BaseDataBean {
}
