package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout's RefreshLayout: what a refresh listener is handed to end the
 * refresh.
 */
public interface RefreshLayout {
    RefreshLayout finishRefresh(boolean success);
}
