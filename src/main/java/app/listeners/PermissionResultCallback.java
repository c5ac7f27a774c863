/*
 * Handles results delivered to the main activity, with mode choosing how the result object is
 * read. Mode 0 is a single Boolean for camera permission, mode 1 a map of storage permission
 * grants, mode 2 a Boolean for notification permission, and any other mode an ActivityResult from
 * the chooser. The permission branches either proceed through openCamera or openFilePicker, or
 * show a denial toast. The last branch turns the returned Intent into a Uri array for the
 * WebView's pending file callback, then clears both that callback and the stored camera image URI.
 */
package app.listeners;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import ke.scholanova.app.ui.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionResultCallback implements ActivityResultCallback {
    /**
     * Mode fixes the type that onActivityResult casts its argument to; a result of another type
     * fails with ClassCastException.
     */
    public final int mode;
    public final MainActivity activity;

    public PermissionResultCallback(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
    @Override
    public final void onActivityResult(Object obj) {
        MainActivity mainActivity = activity;
        switch (mode) {
            case 0: {
                Boolean granted = (Boolean) obj;

                Intrinsics.checkNotNull(granted);
                if (granted) {
                    mainActivity.openCamera();
                } else {
                    Toast.makeText(mainActivity, "Camera permission denied", Toast.LENGTH_SHORT).show();
            }

                break;
            }

            case 1: {
                Map results = (Map) obj;

                Collection values = results.values();
                // An empty map counts as nothing denied and opens the picker directly.
                if (!(values instanceof Collection) || !values.isEmpty()) {
                    Iterator iterator = values.iterator();

                    // The picker opens only after every value was checked true. The first false
                    // shows the toast and stops, e.g. {READ: true, WRITE: false} toasts and never
                    // opens the picker.
                    while (true) {
                        if (!iterator.hasNext()) {
                            mainActivity.openFilePicker();
                            break;
                        }

                        Boolean granted = (Boolean) iterator.next();
                        if (!granted) {
                            Toast.makeText(mainActivity, "Storage permission denied", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }

                } else {
                    mainActivity.openFilePicker();
                }

                break;
            }

            case 2: {
                Boolean granted = (Boolean) obj;

                if (!granted) {
                    Toast.makeText(mainActivity, "Notification permission denied", Toast.LENGTH_SHORT).show();
                }

                break;
            }
            // File chooser result: on any code other than RESULT_OK the web page gets null.
            default:
                ActivityResult result = (ActivityResult) obj;

                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    Uri[] uris;
                    // Multiple selections arrive as ClipData and take priority over the single
                    // data URI; e.g. three picked items give an array of three URIs.
                    if ((data != null ? data.getClipData() : null) != null) {
                        ClipData firstClipData = data.getClipData();
                        Intrinsics.checkNotNull(firstClipData);
                        uris = new Uri[firstClipData.getItemCount()];
                        int index = 0;

                        for (int count = uris.length; index < count; ++index) {
                            ClipData clipData = data.getClipData();
                            Intrinsics.checkNotNull(clipData);
                            uris[index] = clipData.getItemAt(index).getUri();
                        }
                    } else if ((data != null ? data.getData() : null) != null) {
                        uris = new Uri[1];
                        Uri uri = data.getData();
                        Intrinsics.checkNotNull(uri);
                        uris[0] = uri;
                    } else {
                        // With no URI in the Intent, the URI stored in cameraImageUri is sent
                        // instead; when that too is null, the page receives null.
                        uris = null;
                        if (mainActivity.cameraImageUri != null) {
                            uris = new Uri[]{mainActivity.cameraImageUri};
                        }
                    }

                    ValueCallback callback = mainActivity.fileCallback;
                    if (callback != null) {
                        callback.onReceiveValue(uris);
                    }

                    mainActivity.fileCallback = null;
                } else {
                    ValueCallback callback = mainActivity.fileCallback;
                    if (callback != null) {
                        callback.onReceiveValue(null);
                    }

                    mainActivity.fileCallback = null;
                }

                // Reset on every outcome so a stale camera URI cannot be offered for a later pick.
                mainActivity.cameraImageUri = null;
                break;
        }
    }
}
