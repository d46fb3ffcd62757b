// Stand-in for com.lcodecore tkrefreshlayout's RefreshListenerAdapter, which no registry serves:
// the listener TwinklingRefreshLayout calls; both callbacks do nothing unless overridden.
package com.lcodecore.tkrefreshlayout;

/**
 * Only these two callbacks exist; the library's adapter also reports pull progress and finished
 * refreshes.
 */
public abstract class RefreshListenerAdapter {

    /** Called when a refresh starts (startRefresh or a pull down at the top of the list). */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** Called when the end of the list is reached while load-more is enabled. */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
