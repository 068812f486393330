/*
 * Stand-in for the pull-to-refresh library (not served by any registry): told when a pull starts.
 */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
    void onRefreshStarted(View view);
}
