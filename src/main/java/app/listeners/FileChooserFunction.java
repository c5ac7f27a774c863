/*
 * Runs when the web page asks for a file, taking the WebView's file callback and chooser
 * parameters. Any earlier pending callback is answered with null before the new one is stored on
 * the activity, so only one request is outstanding at a time. When capture is enabled and some
 * accept type mentions image, a three-item dialog is shown; its clicks go to
 * FileChooserOptionListener and its cancel goes to FileChooserCancelListener. Otherwise the
 * activity's requestStoragePermissions is called directly. Both paths return true.
 */
package app.listeners;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.appcompat.app.AlertDialog;

import ke.scholanova.app.ui.MainActivity;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FileChooserFunction extends Lambda implements Function2
{
    public final MainActivity activity;

    public FileChooserFunction(MainActivity activity) {
        super(2);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object callback, Object params) {
        ValueCallback filePathCallback = (ValueCallback) callback;
        WebChromeClient.FileChooserParams fileChooserParams = (WebChromeClient.FileChooserParams) params;
        Intrinsics.checkNotNullParameter(filePathCallback, "callback");
        Intrinsics.checkNotNullParameter(fileChooserParams, "params");
        MainActivity chooserActivity = this.activity;
        ValueCallback previousCallback = chooserActivity.fileCallback;
        if (previousCallback != null) {
            previousCallback.onReceiveValue(null);
        }

        chooserActivity.fileCallback = filePathCallback;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        if (fileChooserParams.isCaptureEnabled()) {
            Intrinsics.checkNotNull(acceptTypes);
            for (String type : acceptTypes) {
                Intrinsics.checkNotNull(type);
                if (type.contains("image")) {
                    String[] options = new String[]{"Take Photo", "Choose from Gallery", "Cancel"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(chooserActivity);
                    builder.setTitle("Select Option");
                    FileChooserOptionListener listener = new FileChooserOptionListener(chooserActivity);
                    builder.setItems(options, listener);
                    builder.setOnCancelListener(new FileChooserCancelListener(chooserActivity));

                    builder.create().show();
                    return true;
                }
            }
        }

        chooserActivity.requestStoragePermissions();

            return true;
    }
}
