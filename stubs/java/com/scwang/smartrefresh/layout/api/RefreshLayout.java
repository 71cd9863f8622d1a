// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh:SmartRefreshLayout), which no
// reachable registry serves: the RefreshLayout interface that the refresh and load-more listeners
// receive. SmartRefreshLayout implements it. The enable setters return nothing, so that Kotlin
// callers can also write them as properties (srl.isEnableLoadmore = ...).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadmore();

    RefreshLayout finishLoadmore(boolean success);

    void setEnableRefresh(boolean enable);

    void setEnableLoadmore(boolean enable);

    boolean isEnableRefresh();

    boolean isEnableLoadmore();
}
