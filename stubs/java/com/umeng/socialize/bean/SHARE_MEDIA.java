// Stand-in for Umeng Share (com.umeng.umsdk:share-core), which no reachable registry serves:
// the share targets the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
