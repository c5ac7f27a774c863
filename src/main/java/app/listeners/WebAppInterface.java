/*
 * Exposes three methods to JavaScript in the WebView through the JavascriptInterface bridge: the
 * app's version name, the activity's network check and a toast request.
 */
package app.listeners;

import android.content.Context;
import android.webkit.JavascriptInterface;

import ke.scholanova.app.ui.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class WebAppInterface {
    public final MainActivity activity;

    public WebAppInterface(MainActivity mainActivity) {
        activity = mainActivity;
    }
    @JavascriptInterface
    public final String getAppVersion() {
        Context context = activity;

        String version;
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            Intrinsics.checkNotNull(versionName);
            version = versionName;
        } catch (Exception e) {
            // Any lookup failure, including the NullPointerException from checkNotNull on a null
            // versionName, returns the fixed fallback.
            version = "1.0.0";
        }

        return version;
    }

    @JavascriptInterface
    public final boolean isNetworkAvailable() {
        return activity.isNetworkAvailable();
    }

    @JavascriptInterface
    public final void showToast(final String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // Bridge calls arrive off the main thread, so the toast is posted with runOnUiThread.
        this.activity.runOnUiThread(
                new ToastRunnable(this.activity, message));
    }
}
