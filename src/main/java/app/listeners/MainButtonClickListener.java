package app.listeners;

import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import c1.d_2;
import c1.j_2;
import c1.w_2;

import java.util.List;

import ke.scholanova.app.ui.MainActivity;
import ke.scholanova.app.ui.SecurityGateActivity;
import ke.scholanova.app.ui.SplashActivity;

import q1.MainBinding;
import F1.ActivityHelper;
import R1.f_2;

/**
 * One click listener shared by several screens; mode picks the branch and owner is cast to the
 * type that branch expects, so a mode paired with the wrong owner fails with a ClassCastException.
 */
public final class MainButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final Object owner;

    public MainButtonClickListener(Object obj, int i) {
        mode = i;
        owner = obj;
    }

    @Override
    public final void onClick(View it) {
        Object obj = owner;
        switch (mode) {
            case 0: {
                List list = MainActivity.allowedDomains;
                MainActivity activity = (MainActivity) obj;

                // Retry from the offline screen: only when the network is back is the offline
                // layout hidden (8 is GONE) and the web view shown (0 is VISIBLE) and reloaded.
                if (activity.isNetworkAvailable()) {
                    MainBinding mainBinding = activity.binding;
                    if (mainBinding == null) {f_2.h("binding");throw null;}
                    ((LinearLayout) mainBinding.offlineLayout).setVisibility(8);
                    MainBinding mainBinding2 = activity.binding;
                    if (mainBinding2 == null) {f_2.h("binding");throw null;}
                    ((WebView) mainBinding2.webView).setVisibility(0);
                    MainBinding mainBinding3 = activity.binding;
                    if (mainBinding3 == null) {f_2.h("binding");throw null;}
                    ((WebView) mainBinding3.webView).loadUrl("https://portal.example");
                } else {
                    // Nothing changes on screen while offline, so repeated taps only repeat this
                    // toast.
                    Toast.makeText(activity, "Still no internet connection", 0).show();
                }

                break;
            }

            case 1: {
                int i = SplashActivity.defaultState;
                SplashActivity activity = (SplashActivity) obj;
                f_2.e(activity, "this$0");
                ActivityHelper activityHelper = activity.animationHelper;
                if (activityHelper == null) {f_2.h("securityPrefs");throw null;}
                // With no stored flag the default false sends the user straight to the main
                // screen; the gate is shown only once security_enabled has been saved as true.
                if (activityHelper.prefs.getBoolean("security_enabled", false)) {
                    activity.startActivity(new Intent(activity, SecurityGateActivity.class));
                } else {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                }

                // Finishing the splash keeps it off the back stack in both branches.
                activity.finish();

                break;
            }

            case 2: {
                d_2 delegate = (d_2) obj;
                // Clears the inline text before calling q, so q always runs on an empty field.
                if (delegate.i != null) {
                    final EditText inlineEditText = delegate.i;
                    final Editable text = inlineEditText.getText();
                    if (text != null) {
                        text.clear();
                    }

                    delegate.q();
                }

                break;
            }
            case 3: {
                ((j_2) obj).u();
                break;
            }
            case 4: {
                final w_2 delegate = (w_2) obj;
                if(delegate.f != null) {
                    // Switching the transformation method resets the cursor, so the end of the
                    // selection is read first and put back afterwards.
                    final int selectionEnd = delegate.f.getSelectionEnd();
                    if (delegate.f != null && (delegate.f.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                            delegate.f.setTransformationMethod(null);
                        } else {
                            delegate.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                    // A negative selection end means there was no cursor, so none is restored.
                    if (selectionEnd >= 0) {
                        delegate.f.setSelection(selectionEnd);
                    }

                    delegate.q();
                }

                break;
            }
            default:
                com.google.android.material.datepicker.l_2 picker = (com.google.android.material.datepicker.l_2) obj;
                picker.f();
                // This branch never returns normally; the throw follows the call to f.
                throw null;
        }
    }
}
