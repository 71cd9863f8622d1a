package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * Points info (API.jifenInfo).
 */
public class JIfenInfoBean extends BaseDataBean {
}
