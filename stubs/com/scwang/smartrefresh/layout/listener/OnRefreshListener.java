package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout's refresh listener, called on the main thread when the user
 * pulls far enough or autoRefresh is called.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
