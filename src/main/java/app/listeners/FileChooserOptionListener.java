/*
 * Acts on the choice made in the file-chooser dialog, where which is the index into the Take
 * Photo, Choose from Gallery and Cancel items. Gallery calls requestStoragePermissions. Cancel
 * answers the pending web callback with null and clears it. The dialog is dismissed whichever item
 * was picked.
 */
package app.listeners;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.webkit.ValueCallback;

import ke.scholanova.app.ui.MainActivity;
import androidx.core.content.ContextCompat;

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
                // If allowed, the camera opens. Otherwise permission is asked first, and the result
                // decides whether the camera opens.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    activity.openCamera();
                } else {
                    activity.getPermissionLauncher().launch(Manifest.permission.CAMERA);
            }
            break;
            case 1:
                activity.requestStoragePermissions();
                break;
            case 2:
                // Clearing after the null answer keeps a later chooser request from answering this
                // finished one a second time.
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
