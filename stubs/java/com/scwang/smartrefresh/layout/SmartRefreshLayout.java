// Stand-in for SmartRefreshLayout 1.0.x: a FrameLayout around the content; pulling down at the top refreshes, pulling up at the bottom loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing = false;
    private boolean loading = false;
    private OnRefreshListener onRefreshListener;
    private OnLoadmoreListener onLoadmoreListener;
    private ScrollBoundaryDecider decider;
    private float downY;
    private final int slop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        onLoadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider decider) {
        this.decider = decider;
        return this;
    }

    /**
     * This only clears the flag, while the library also animates its header back out of view.
     */
    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    public SmartRefreshLayout finishLoadmore() {
        loading = false;
        return this;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canRefresh() {
        View c = content();
        return enableRefresh && !refreshing && !loading && onRefreshListener != null
                && (decider != null ? decider.canRefresh(c) : c == null || !c.canScrollVertically(-1));
    }

    private boolean canLoadmore() {
        View c = content();
        return enableLoadmore && !refreshing && !loading && onLoadmoreListener != null
                && (decider != null ? decider.canLoadmore(c) : c == null || !c.canScrollVertically(1));
    }

    /** 1 = pull down to refresh, -1 = pull up to load more, 0 = no pull. */
    private int pull(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (dy > slop && canRefresh()) return 1;
        if (dy < -slop && canLoadmore()) return -1;
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pull(ev) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        // A refresh or load starts only when the finger lifts after a drag of more than four touch
        // slops, and the content never moves and no header or footer appears; the library drags
        // the content and shows its header or footer during the pull.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            int p = pull(ev);
            if (p == 1) {
                refreshing = true;
                onRefreshListener.onRefresh(this);
            } else if (p == -1) {
                loading = true;
                onLoadmoreListener.onLoadmore(this);
            }
        }
        return true;
    }
}
