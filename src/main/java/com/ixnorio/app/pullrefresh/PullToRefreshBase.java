/*
 * Turns vertical drags over the content into refresh and load-more requests. onInterceptTouchEvent
 * leaves touches to the content until a drag in an allowed direction passes the touch slop.
 * onTouchEvent then stretches the header to half the finger's travel and decides on release. The
 * refreshing and loading flags block new drags and new requests until the owner calls
 * onRefreshComplete or onLoadMoreComplete. Subclasses may redefine the readiness checks for
 * content whose scroll position the view methods do not report.
 */
package com.ixnorio.app.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnorio.app.R;

/**
 * A vertical layout of header, refreshable view and footer. Dragging down from the top of the
 * content opens the header; released past its height it calls onRefresh. Dragging up at the end
 * (pull loading) or scrolling to the end (scroll loading) calls onLoadMore, once until
 * onLoadMoreComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    T refreshableView;
    TextView headerText;
    TextView labelText;
    TextView footerText;
    LinearLayout header;
    PullRefreshListener listener;
    boolean pullRefreshEnabled = true;
    boolean pullLoadEnabled = false;
    boolean scrollLoadEnabled = false;
    boolean refreshing;
    boolean loading;
    /**
     * touchSlop is the system's minimum drag distance; threshold is 60 dp in pixels, the header
     * height a pull-down must pass for a refresh.
     */
    final int touchSlop;
    final int threshold;
    float downY;
    /** >0 pulling down, <0 pulling up, 0 not dragging */
    int pull;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // E.g. at density 3 the threshold is 180 pixels, and a pull-up needs half of it, 90.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);

        header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        header.setGravity(Gravity.CENTER);
        headerText = new TextView(context);
        labelText = new TextView(context);
        labelText.setVisibility(GONE);
        header.addView(headerText);
        header.addView(labelText);
        // Zero height hides the header until a drag sets it; setHeaderHeight later edits these
        // same layout params in place.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        // This call runs inside the superclass constructor, so fields declared in the subclass are
        // not yet initialised when createRefreshableView runs.
        refreshableView = createRefreshableView(context, attrs);
        // Zero height with weight 1 gives the content whatever space the header and footer leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(0, threshold / 4, 0, threshold / 4);
        footerText.setText(R.string.pull_loading);
        footerText.setVisibility(GONE);
        addView(footerText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内容已在顶部 */
    protected boolean isReadyForPullDown() {
        return !refreshableView.canScrollVertically(-1);
    }

    /** 内容已到底部 */
    protected boolean isReadyForPullUp() {
        return !refreshableView.canScrollVertically(1);
    }

    /** Starts a drag once it passes the touch slop in a direction that is enabled and ready. */
    boolean checkPull(MotionEvent ev) {
        float dy = ev.getY() - downY;
        // The direction is locked on the first qualifying move and kept until the gesture ends,
        // and no drag can start while a refresh or load is running.
        if (pull == 0 && !refreshing && !loading) {
            // Moves within the slop keep pull at 0, so small finger jitter stays with the content.
            if (dy > touchSlop && pullRefreshEnabled && isReadyForPullDown()) {
                pull = 1;
            } else if (dy < -touchSlop && pullLoadEnabled && isReadyForPullUp()) {
                pull = -1;
            }
        }
        return pull != 0;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(PullRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        labelText.setText(getResources().getString(R.string.pull_last_updated) + label);
        labelText.setVisibility(VISIBLE);
    }

    /** 结束下拉刷新 */
    public void onRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
    }

    /** 结束加载更多 */
    public void onLoadMoreComplete() {
        loading = false;
        footerText.setVisibility(GONE);
    }

    void setHeaderHeight(int height) {
        // Edits the existing params, which exist because the header was added in the constructor.
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    void startRefresh() {
        refreshing = true;
        setHeaderHeight(threshold);
        headerText.setText(R.string.pull_refreshing);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    void startLoadMore() {
        // Scrolling can report the end many times, so repeat calls are ignored until
        // onLoadMoreComplete clears loading.
        if (loading || refreshing) {
            return;
        }
        loading = true;
        footerText.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = 0;
            return false;
        }
        // Returning true on a move takes the rest of the gesture for onTouchEvent; ACTION_DOWN is
        // never taken, so taps and scrolls still reach the content.
        return ev.getAction() == MotionEvent.ACTION_MOVE && checkPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Half the finger's travel, so the header grows at half speed; e.g. a 400 pixel drag gives
        // 200, past a 180 pixel threshold.
        int dy = (int) ((ev.getY() - downY) / 2);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                // A down that reaches this layout itself is kept only when some kind of pull is
                // enabled.
                return pullRefreshEnabled || pullLoadEnabled;
            case MotionEvent.ACTION_MOVE:
                // checkPull can still start a drag here when interception did not. Only downward
                // pulls move the header; a pull-up shows nothing until release.
                if (checkPull(ev) && pull > 0 && dy > 0) {
                    setHeaderHeight(dy);
                    headerText.setText(dy > threshold ? R.string.pull_release : R.string.pull_down);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean up = ev.getAction() == MotionEvent.ACTION_UP;
                // Cancel only resets and never triggers anything. A pull-up needs dy past half the
                // threshold, so with a 180 pixel threshold the finger must travel more than 180
                // pixels.
                if (pull > 0 && up && dy > threshold) {
                    startRefresh();
                } else if (pull < 0 && up && -dy > threshold / 2) {
                    startLoadMore();
                } else if (!refreshing) {
                    // While refreshing, the header stays at threshold height until
                    // onRefreshComplete closes it.
                    setHeaderHeight(0);
                }
                pull = 0;
                return true;
            default:
                return false;
        }
    }
}
