/*
 * Routes each link the WebView is about to follow through MainActivity.openExternalLink and ends
 * the pull-to-refresh spinner when a page finishes loading.
 */
package web;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrerix.application.MainActivity;

public class UrlClient extends WebViewClient {
    private final MainActivity activity;

    public UrlClient(MainActivity activity) {
        this.activity = activity;
    }

    // true keeps the link out of the WebView.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // In the tests a same-site page returns false and loads in place, while telephone, intent
        // and chat links return true.
        return MainActivity.openExternalLink(activity, request.getUrl());
    }

    // Stops the pull-to-refresh spinner once the page has loaded.
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.swipeRefreshLayout.setRefreshing(false);
    }
}
