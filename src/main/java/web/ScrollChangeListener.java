/*
 * Enables the swipe-refresh layout only while the WebView sits at its top, re-checking on every
 * scroll change.
 */
package web;

import android.view.View;

import com.welrerix.application.MainActivity;

public class ScrollChangeListener implements View.OnScrollChangeListener {
    private final MainActivity activity;

    public ScrollChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    // Pull-to-refresh only works while the page is at its top.
    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Only the vertical offset counts: scrolling to y 300 disables it and returning to 0
        // enables it again.
        activity.swipeRefreshLayout.setEnabled(scrollY == 0);
    }
}
