/*
 * Drives MainActivity under Robolectric through the clients installed on its WebView, covering the
 * first page load, link routing, the progress bar, file upload, downloads, pull-to-refresh and the
 * back and exit flow. Each test begins with start(), which launches the activity the way the
 * launcher would, then reaches the clients through the WebView's shadow instead of building them,
 * so the tests exercise exactly what the activity wired up. The activity's public fields (webView,
 * progressBar, swipeRefreshLayout, filePathCallback) are read directly as the shared state the
 * clients change.
 */
package com.welrerix.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import web.ChromeClient;
import web.DownloadHandler;
import web.UrlClient;

/**
 * The Robolectric runner supplies the Android framework shadows that every shadowOf call here
 * relies on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // Builds the activity that the manifest's launcher entry names, as Android starts it.
    static MainActivity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Finds the activity through the manifest's launcher entry; with no such entry this is
        // null and the next line throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type =
            Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the create, start and resume lifecycle; the cast fails if the launcher
        // names another class.
        return (MainActivity) Robolectric.buildActivity(type, launch).setup().get();
    }

    @Test
    public void startLoadsHomeUrlWithTheAppsClients() throws Exception {
        MainActivity activity = start();
        ShadowWebView web = shadowOf(activity.webView);
        // The home page is loaded during startup, before any test action.
        assertEquals("https://webshop.example", web.getLastLoadedUrl());
        assertTrue(web.getWebViewClient() instanceof UrlClient);
        assertTrue(web.getWebChromeClient() instanceof ChromeClient);
        assertTrue(web.getDownloadListener() instanceof DownloadHandler);
        // The layout starts disabled; only a scroll event back to the top enables it, as
        // pullToRefreshReloadsAtTheTopOnly shows.
        assertFalse(activity.swipeRefreshLayout.isEnabled());
    }

    /**
     * Sends one link through the installed WebViewClient and returns its decision, true meaning
     * the WebView won't load it.
     */
    static boolean open(MainActivity activity, String url) {
        // Every proxied method returns the Uri; this holds only because UrlClient reads nothing
        // but getUrl, and any other method would fail with a ClassCastException.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(
            WebResourceRequest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
            (proxy, method, args) -> Uri.parse(url));
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        return client.shouldOverrideUrlLoading(activity.webView, request);
    }

    @Test
    public void linksOpenOtherAppsAndWebPagesStay() throws Exception {
        MainActivity activity = start();
        // A telephone link returns true and starts an ACTION_VIEW intent carrying the same link as
        // its data.
        assertTrue(open(activity, "tel:+15550100"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("tel:+15550100", started.getDataString());

        assertTrue(open(activity, "https://wa.me/15550100"));
        // A chat short link is sent to one named app package rather than to any handler.
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());

        // An intent URL is rebuilt as data with its own scheme and the BROWSABLE category, and the
        // component named in it is dropped.
        assertTrue(open(activity, "intent://scan/#Intent;scheme=zxing;component=a.b/.C;end"));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals("zxing://scan/", started.getDataString());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(started.getComponent());

        // A same-site page stays in the WebView: false is returned and no activity starts.
        assertFalse(open(activity, "https://webshop.example/cart"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void progressBarFollowsThePageLoad() throws Exception {
        MainActivity activity = start();
        WebChromeClient client = shadowOf(activity.webView).getWebChromeClient();
        // Mid-load progress shows the bar and copies the value into it.
        client.onProgressChanged(activity.webView, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(40, activity.progressBar.getProgress());
        // Full progress hides the bar.
        client.onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    /**
     * One fixed intent, so assertSame can prove the chooser intent from createIntent is started
     * unchanged.
     */
    static final Intent PICKER = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");

    /**
     * Only createIntent is used by ChromeClient; the other methods just fill the abstract
     * contract.
     */
    static final WebChromeClient.FileChooserParams PARAMS = new WebChromeClient.FileChooserParams() {
        public Intent createIntent() { return PICKER; }
        public int getMode() { return MODE_OPEN_MULTIPLE; }
        public String[] getAcceptTypes() { return new String[] {"*/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
    };

    @Test
    public void fileUploadHandsBackPickedFilesOrNull() throws Exception {
        MainActivity activity = start();
        WebChromeClient client = shadowOf(activity.webView).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        // Records every answer in order, nulls included, so the test can count and inspect them.
        ValueCallback<Uri[]> callback = answers::add;

        assertTrue(client.onShowFileChooser(activity.webView, callback, PARAMS));
        // The chooser is started for a result rather than as a plain activity.
        assertSame(PICKER, shadowOf(activity).getNextStartedActivityForResult().intent);
        Uri a = Uri.parse("content://files/a");
        Uri b = Uri.parse("content://files/b");
        // Two Uris in the ClipData form a multi-select result; the callback gets them as one
        // array, in order.
        ClipData clip = ClipData.newRawUri("files", a);
        clip.addItem(new ClipData.Item(b));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(activity).receiveResult(PICKER, Activity.RESULT_OK, picked);
        assertArrayEquals(new Uri[] {a, b}, answers.get(0));
        // The callback is cleared after its answer, so a later result can't answer it twice.
        assertNull(activity.filePathCallback);

        assertTrue(client.onShowFileChooser(activity.webView, callback, PARAMS));
        // A cancelled pick with no data still answers the callback, with null, which makes the
        // second entry.
        shadowOf(activity).receiveResult(PICKER, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
        // After a cancel the chooser opens again and starts a new request.
        assertTrue(client.onShowFileChooser(activity.webView, callback, PARAMS));
        assertSame(PICKER, shadowOf(activity).getNextStartedActivityForResult().intent);
    }

    @Test
    public void downloadIsEnqueuedUnderTheGuessedName() throws Exception {
        MainActivity activity = start();
        // Cookie for the download URL; the enqueued request must carry it in its headers.
        CookieManager.getInstance().setCookie("https://webshop.example/files/invoice.pdf", "session=42");
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(
            "https://webshop.example/files/invoice.pdf", "agent", null, "application/pdf", 10);
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(
            "https://webshop.example/files/manual.pdf", "agent", null, "application/pdf", 10);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Two downloads give two separate requests, each enqueued at once.
        assertEquals(2, shadowOf(manager).getRequestCount());
        var request = shadowOf(shadowOf(manager).getRequest(0));
        assertEquals(Uri.parse("https://webshop.example/files/invoice.pdf"), request.getUri());
        // Destination is the public Downloads folder plus the guessed name.
        assertTrue(request.getDestination().getPath().endsWith("Download/invoice.pdf"));
        assertEquals("application/pdf", request.getMimeType());
        assertTrue(request.getRequestHeaders().toString().contains("session=42"));
    }

    @Test
    public void pullToRefreshReloadsAtTheTopOnly() throws Exception {
        MainActivity activity = start();
        // scrollTo fires the scroll listener: 300 keeps refresh off, 0 turns it on, 300 turns it
        // off again.
        activity.webView.scrollTo(0, 300);
        assertFalse(activity.swipeRefreshLayout.isEnabled());
        activity.webView.scrollTo(0, 0);
        assertTrue(activity.swipeRefreshLayout.isEnabled());
        activity.webView.scrollTo(0, 300);
        assertFalse(activity.swipeRefreshLayout.isEnabled());

        // The pull gesture ends in the layout's listener once its spinner animation has run.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is a private field of SwipeRefreshLayout; renaming it in the library breaks
        // this test.
        listener.setAccessible(true);
        // Starts the spinner so onPageFinished has one to stop.
        activity.swipeRefreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipeRefreshLayout)).onRefresh();
        // The refresh gesture triggers exactly one WebView reload.
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, activity.homeUrl);
        // Finishing the page load stops the spinner.
        assertFalse(activity.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void backGoesBackThenAsksBeforeLeaving() throws Exception {
        MainActivity activity = start();
        // With history available, back steps the WebView back and shows no dialog.
        shadowOf(activity.webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(activity.webView).setCanGoBack(false);
        // Without history, back opens the exit dialog with its question and an OK button.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Are you sure you want to exit the app?", shadowOf(dialog).getMessage());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // Cancel dismisses the dialog; idling the main looper lets the dismissal run before the
        // checks.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // A back press after the dismissed dialog finishes the activity with no button click
        // needed.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Fresh activity, so the positive button is tested apart from the earlier back presses.
        MainActivity other = start();
        other.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }
}
