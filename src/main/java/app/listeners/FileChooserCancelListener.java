/*
 * Handles the file-chooser option dialog being dismissed without a choice. The pending web page
 * callback gets null, which settles the page's request, and the activity's stored reference is
 * cleared.
 */
package app.listeners;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

import ke.scholanova.app.ui.MainActivity;

public final class FileChooserCancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity activity;

    public FileChooserCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        MainActivity activity = this.activity;

        ValueCallback callback = activity.fileCallback;
        if (callback != null) {
            callback.onReceiveValue(null);
        }
        activity.fileCallback = null;
    }
}
