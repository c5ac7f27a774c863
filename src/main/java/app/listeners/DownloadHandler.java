package app.listeners;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import ke.scholanova.app.ui.MainActivity;

/**
 * A page's download: the system DownloadManager fetches it with the page's cookies and user agent
 * into Downloads, under the name guessed from the URL and content disposition, with a notification.
 */
public final class DownloadHandler implements DownloadListener {
    public final MainActivity activity;

    public DownloadHandler(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Called for each download the page starts. guessFileName falls back on the URL and MIME type
     * when the content disposition names no file.
     */
    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        // The DownloadManager fetches outside the web view, so the page's cookies and user agent
        // are copied onto the request.
        request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url));
        request.addRequestHeader("User-Agent", userAgent);
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // One guessed name serves as the notification title, the file name in Downloads and the
        // toast text.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        activity.getSystemService(DownloadManager.class).enqueue(request);
        Toast.makeText(activity, "Downloading " + fileName, Toast.LENGTH_SHORT).show();
    }
}
