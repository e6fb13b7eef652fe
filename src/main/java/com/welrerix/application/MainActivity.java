/*
 * Hosts a WebView shell around homeUrl. onCreate wires the layout views, configures the WebView
 * and cookies, hands this activity to the scroll, refresh, client, chrome and download helpers,
 * and starts the first load. openExternalLink is a static router that decides whether a URI should
 * leave the WebView for another app. filePathCallback is state shared with whatever stores a
 * pending file-chooser reply, and onActivityResult delivers that reply and clears it. Back presses
 * walk WebView history first, then rely on lastBackPressedTime and a confirm dialog before
 * leaving.
 */
package com.welrerix.application;

import web.ChromeClient;
import web.DownloadHandler;
import web.ScrollChangeListener;
import web.UrlClient;
import web.ExitDialogListener;
import web.WebViewHelper;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import compat.AlertDialogBuilder;
import compat.AlertParams;
import compat.BaseActivity;

import refresh.RefreshListener;

public class MainActivity extends BaseActivity {
    
    /**
     * The three view fields are assigned only in onCreate and are null before it runs.
     */
    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ProgressBar progressBar;
    public final String homeUrl;
    /**
     * A pending file-chooser reply; set to null once a result has been delivered, so one reply is
     * never sent twice.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Starts at zero, so the first back press with no history always shows the exit dialog.
     */
    public long lastBackPressedTime;

    public MainActivity() {
        homeUrl = "https://webshop.example";
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        webView = findViewById(R.id.advancedWebView);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        progressBar = findViewById(R.id.progressBar);

        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));
        // Pull-to-refresh starts switched off; only the listeners given this activity can change
        // it later.
        swipeRefreshLayout.setEnabled(false);

        webView.setOnScrollChangeListener(new ScrollChangeListener(this));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        CookieManager.getInstance().setAcceptCookie(true);
        
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        
        // Renderer settings are applied only on API level 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WebViewHelper.applyRendererSettings(webView);
        }
        
        // The URL client is attached before loadUrl so that it already sees the home page load.
        webView.setWebViewClient(new UrlClient(this));
        webView.loadUrl(homeUrl);
        webView.setWebChromeClient(new ChromeClient(this));
        webView.setDownloadListener(new DownloadHandler(this));
    }

    // Returns true when the link was handled outside the WebView.
    public static boolean openExternalLink(MainActivity activity, Uri uri) {
        if (uri == null) return false;

        String scheme = uri.getScheme() != null ? uri.getScheme() : "";
        String host = uri.getHost() != null ? uri.getHost() : "";
        String url = uri.toString();

        // Messaging links are matched by scheme, host substring or URL prefix, and this check runs
        // before every other branch.
        boolean isWhatsApp = scheme.equalsIgnoreCase("whatsapp")
            || host.contains("whatsapp.com")
            || host.contains("wa.me")
            || url.startsWith("https://chat.whatsapp.com")
            || url.startsWith("https://api.whatsapp.com")
            || url.startsWith("https://wa.me")
            || url.startsWith("https://www.wa.me")
            || url.startsWith("https://whatsapp.com")
            || url.startsWith("https://www.whatsapp.com");

        boolean isApp = scheme.equalsIgnoreCase("tel")
            || scheme.equalsIgnoreCase("mailto")
            || scheme.equalsIgnoreCase("sms")
            || scheme.equalsIgnoreCase("geo")
            || scheme.equalsIgnoreCase("market")
            || scheme.equalsIgnoreCase("intent")
            || scheme.equalsIgnoreCase("whatsapp");

        // Tries the package-bound app first, then any handler, and falls back to a toast; every
        // path here returns true, so the WebView never loads these links.
        if (isWhatsApp) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.whatsapp");
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    return true;
                } catch (Exception ex) {
                    Toast.makeText(activity, "Unable to open WhatsApp link", Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        }

        // If parsing or launching fails, the exception is swallowed and control falls through to
        // the isApp branch, which retries with a plain ACTION_VIEW of the raw URI.
        if (scheme.equalsIgnoreCase("intent")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Only let web links reach browsable activities, never an explicit component.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                activity.startActivity(intent);
                return true;
            } catch (Exception ignored) {
            }
        }

        // Links such as "tel:123" open the matching handler. When none exists, it still returns
        // true after the toast, so the WebView does not try to load the scheme itself.
        if (isApp) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            } catch (Exception e) {
                Toast.makeText(activity, "No app found to open this link", Toast.LENGTH_SHORT).show();
                return true;
            }
        }

        // Any other non-web scheme gets one launch attempt. Returning false on failure leaves the
        // URI to the caller, and an http or https URI also returns false.
        if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling still answers the callback with null, which ends the pending chooser request.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            return;
        }
        Uri[] results = null;
        // Result codes other than OK or CANCELED skip this block and deliver a null results array
        // below.
        if (resultCode == Activity.RESULT_OK) {
            if (filePathCallback == null) {
                return;
            }
            ClipData clipData = null;
            String dataString = null;
            try {
                // A null data intent throws here, leaving both values null and the results null. A
                // throw from getClipData also leaves dataString unread.
                clipData = data.getClipData();
                dataString = data.getDataString();
            } catch (Exception e) {
                clipData = null;
            }
            // A multi-select ClipData takes precedence and gives one Uri per item; otherwise the
            // single data string, if any, becomes a one-element array.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            } else if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    @Override
    public final void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // A second press within two seconds leaves the app; otherwise ask first.
            if (lastBackPressedTime + 2000L > System.currentTimeMillis()) {
                super.onBackPressed();
            } else {
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                AlertParams params = builder.params;
                params.message = "Are you sure you want to exit the app?";
                params.positiveButtonText = "OK";
                params.positiveButtonListener = new ExitDialogListener(this);
                params.negativeButtonText = "Cancel";
                // Cancel has no listener, so it only dismisses the dialog.
                params.negativeButtonListener = null;
                builder.create().show();
            }
            lastBackPressedTime = System.currentTimeMillis();
        }
    }
}
