package app.listeners;

import Q1.p_2;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import H.j_2;
import f.b_2;

import ke.scholanova.app.ui.MainActivity;
import R1.f_2;

/**
 * Answers the web view's file chooser request; it always returns true, meaning the request is now
 * handled here.
 */
public final class FileChooserFunction extends R1.g implements p_2
{
    public final MainActivity activity;

    public FileChooserFunction(MainActivity activity) {
        super(2);
        this.activity = activity;
    }

    @Override
    public final Object d(Object o, Object o1) {
        ValueCallback filePathCallback = (ValueCallback) o;
        WebChromeClient.FileChooserParams fileChooserParams = (WebChromeClient.FileChooserParams) o1;
        f_2.e(filePathCallback, "callback");
        f_2.e(fileChooserParams, "params");
        MainActivity chooserActivity = this.activity;
        ValueCallback previousCallback = chooserActivity.fileCallback;
        // Only one chooser can be pending: an earlier callback gets null first, since an
        // unanswered one can block later choosers.
        if (previousCallback != null) {
            previousCallback.onReceiveValue(null);
        }

        chooserActivity.fileCallback = filePathCallback;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        // A photo or gallery dialog appears only when capture is enabled and some accepted type
        // contains "image".
        if (fileChooserParams.isCaptureEnabled()) {
            f_2.b(acceptTypes);
            for (String type : acceptTypes) {
                f_2.b(type);
                if (type.indexOf("image", 0) >= 0) {
                    String[] options = new String[]{"Take Photo", "Choose from Gallery", "Cancel"};
                    j_2 builder = new j_2(chooserActivity);
                    b_2 alertParams = (b_2) builder.b;
                    alertParams.d = "Select Option";
                    CharSequence[] items = (CharSequence[]) options;
                    FileChooserOptionListener listener = new FileChooserOptionListener(chooserActivity);
                    alertParams.j = items;
                    alertParams.l = listener;
                    alertParams.h = new FileChooserCancelListener(chooserActivity);

                    builder.a().show();
                    return true;
                }
            }
        }

        // Every other case goes straight to the storage permission path and then the file picker.
        chooserActivity.requestStoragePermissions();

            return true;
    }
}
