/*
 * Static helper with a single call that sets a given WebView's renderer priority policy; it keeps
 * no state.
 */
package web;

import android.webkit.WebView;

public class WebViewHelper {
    // API 26: the renderer stays important while the WebView is visible.
    public static void applyRendererSettings(WebView webView) {
        webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, true);
    }
}
