/*
 * Hands each WebView download to the system DownloadManager: it derives a file name, builds a
 * request carrying the page's cookies and user agent, saves into the public Downloads folder,
 * enqueues it and shows a toast. Each call enqueues its own request, so two downloads give two
 * requests.
 */
package web;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.welrerix.application.MainActivity;

public class DownloadHandler implements DownloadListener {
    private final MainActivity activity;

    public DownloadHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                long contentLength) {
        // With no Content-Disposition the name comes from the URL, so a URL ending in invoice.pdf
        // saves as invoice.pdf.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        // The download runs outside the WebView, so the page's session cookie must be copied into
        // the request.
        request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url));
        request.addRequestHeader("User-Agent", userAgent);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        Toast.makeText(activity, "Downloading " + fileName, Toast.LENGTH_SHORT).show();
    }
}
