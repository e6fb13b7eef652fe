/*
 * Connects WebView load progress and file-upload requests to MainActivity's shared fields:
 * progress updates drive the activity's progress bar, and a chooser request stores the WebView's
 * callback on the activity, then launches the chooser intent for a result.
 */
package web;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.welrerix.application.MainActivity;

public class ChromeClient extends WebChromeClient {
    /**
     * Request code sent with the chooser intent, so its result can be told apart.
     */
    private static final int FILE_CHOOSER_REQUEST = 1;

    private final MainActivity activity;

    public ChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        // At 40 the bar shows with progress 40; at 100 it hides, so it is visible only mid-load.
        activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    // MainActivity.onActivityResult answers the callback with the picked files.
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        activity.filePathCallback = filePathCallback;
        activity.startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST);
        // Returning true tells the WebView that its callback will be answered.
        return true;
    }
}
