package app.listeners;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

import ke.scholanova.app.ui.MainActivity;
import androidx.core.content.ContextCompat;

/**
 * Handles the three items of the file chooser dialog; which is the index in the options array.
 */
public final class FileChooserOptionListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public FileChooserOptionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        switch (which) {
            case 0:
                // 0 is PERMISSION_GRANTED. Otherwise permission is asked first, and the result
                // decides whether the camera opens.
                if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") == 0) {
                    activity.openCamera();
                } else {
                    activity.getPermissionLauncher().launch("android.permission.CAMERA");
            }
            break;
            case 1:
                activity.requestStoragePermissions();
                break;
            case 2:
                // Cancel must still answer the pending web callback with null, or the page keeps
                // waiting for files.
                ValueCallback callback = activity.fileCallback;
                if (callback != null) {
                    callback.onReceiveValue(null);
                }

                activity.fileCallback = null;
                break;
        }

        dialog.dismiss();
    }
}
