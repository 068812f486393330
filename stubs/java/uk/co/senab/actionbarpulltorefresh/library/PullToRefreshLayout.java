/*
 * Stand-in for the pull-to-refresh library (not served by any registry): the layout is the support
 * library's SwipeRefreshLayout, which does the pulling and shows the spinner.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The real layout is a FrameLayout with its own pull handling.
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Ends the refresh: the spinner goes away. */
    public void setRefreshComplete() {
        setRefreshing(false);
    }
}
