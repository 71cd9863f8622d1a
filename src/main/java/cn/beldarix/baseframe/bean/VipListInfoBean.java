package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * VIP plan (API.getVipList).
 */
public class VipListInfoBean extends BaseDataBean {
}
