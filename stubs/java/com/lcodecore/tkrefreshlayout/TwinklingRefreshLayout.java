// Stand-in for com.lcodecore tkrefreshlayout's TwinklingRefreshLayout, which no registry serves:
// a FrameLayout around a list that refreshes on a pull down at the top of the list (or startRefresh)
// and loads more when the end of the list is reached, with the setters the app calls.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

/**
 * A pull down past the touch slop, while the list cannot scroll up, drags a header (a
 * ProgressLayout unless one is set) as far as maxHeadHeight dp; releasing at headerHeight dp or
 * more calls startRefresh, while anything shorter or a cancel hides it. A pull up at the end, or a
 * RecyclerView target scrolling to its bottom, shows a small bottom spinner and calls onLoadMore
 * once until finishLoadmore. Header and footer appear and vanish at once, without the library's
 * animations, and only the first pointer's Y is tracked.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private final int touchSlop;
    private View headerView;
    private ProgressBar footerView;
    private View targetView;
    private RefreshListenerAdapter listener;
    /** Heights in dp: where the header rests while refreshing, and how far it can be pulled. */
    private float headerHeight = 80;
    private float maxHeadHeight = 120;
    private boolean enableLoadmore = true;
    /** True: the header floats over the list; false: the list is pushed down by the header. */
    private boolean floatRefresh;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean dragging;
    private boolean loadAskedThisTouch;
    private float downY;
    private int pulled;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (targetView == null && getChildCount() > 0) {
            setTargetView(getChildAt(0));
        }
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        if (refreshing) {
            showHeader(dp(headerHeight));
        }
    }

    public void setTargetView(View target) {
        if (targetView instanceof RecyclerView) {
            ((RecyclerView) targetView).removeOnScrollListener(scrollListener);
        }
        targetView = target;
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).addOnScrollListener(scrollListener);
        }
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    public void setHeaderHeight(float heightDp) {
        headerHeight = heightDp;
    }

    public void setMaxHeadHeight(float heightDp) {
        maxHeadHeight = heightDp;
    }

    public void setFloatRefresh(boolean floatRefresh) {
        this.floatRefresh = floatRefresh;
    }

    /** This stand-in never over-scrolls, so there is nothing to turn off. */
    public void setEnableOverScroll(boolean enableOverScroll) {
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    /** Shows the header at its resting height and calls onRefresh, as a pull would. */
    public void startRefresh() {
        refreshing = true;
        showHeader(dp(headerHeight));
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void finishRefreshing() {
        refreshing = false;
        showHeader(0);
    }

    public void finishLoadmore() {
        loadingMore = false;
        if (footerView != null) {
            footerView.setVisibility(GONE);
        }
    }

    private void startLoadMore() {
        if (!enableLoadmore || loadingMore || refreshing || listener == null) {
            return;
        }
        loadingMore = true;
        if (footerView == null) {
            footerView = new ProgressBar(getContext());
            addView(footerView, new LayoutParams(dp(32), dp(32), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        footerView.setVisibility(VISIBLE);
        listener.onLoadMore(this);
    }

    /** Header at this height in px (0 hides it); without float the list moves down with it. */
    private void showHeader(int height) {
        if (headerView == null && height > 0) {
            setHeaderView(new ProgressLayout(getContext()));
        }
        if (headerView != null) {
            headerView.getLayoutParams().height = height;
            headerView.setVisibility(height > 0 ? VISIBLE : GONE);
            headerView.requestLayout();
        }
        View target = target();
        if (target != null) {
            target.setTranslationY(floatRefresh ? 0 : height);
        }
    }

    private View target() {
        if (targetView != null) {
            return targetView;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    private boolean canScroll(int direction) {
        View target = target();
        return target != null && target.getVisibility() == VISIBLE && target.canScrollVertically(direction);
    }

    /** Decides from a move whether a pull-to-refresh begins or a pull up at the end loads more. */
    private void checkMove(float dy) {
        if (dragging) {
            return;
        }
        if (!refreshing && dy > touchSlop && !canScroll(-1)) {
            dragging = true;
        } else if (dy < -touchSlop && !loadAskedThisTouch && !canScroll(1)) {
            loadAskedThisTouch = true;
            startLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                loadAskedThisTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkMove(ev.getY() - downY);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                loadAskedThisTouch = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                checkMove(dy);
                if (dragging) {
                    pulled = (int) Math.max(0, Math.min(dy - touchSlop, dp(maxHeadHeight)));
                    showHeader(pulled);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (pulled >= dp(headerHeight) && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        showHeader(0);
                    }
                    pulled = 0;
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
