/*
 * Reloads the activity's WebView when the swipe-refresh gesture fires; UrlClient.onPageFinished
 * later stops the spinner.
 */
package refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrerix.application.MainActivity;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final MainActivity activity;

    public RefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.webView.reload();
    }
}
