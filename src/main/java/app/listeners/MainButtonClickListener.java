package app.listeners;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Toast;

import ke.scholanova.app.ui.MainActivity;
import ke.scholanova.app.ui.SecurityGateActivity;
import ke.scholanova.app.ui.SplashActivity;

import databinding.MainBinding;
import helpers.ActivityHelper;
import kotlin.jvm.internal.Intrinsics;

/**
 * One click listener shared by the main screen (mode 0, retry) and the splash (mode 1); mode
 * picks the branch and owner is cast to the type that branch expects, so a mode paired with the
 * wrong owner fails with a ClassCastException.
 */
public final class MainButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final Object owner;

    public MainButtonClickListener(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Object obj = owner;
        switch (mode) {
            case 0: {
                MainActivity activity = (MainActivity) obj;

                // Retry from the offline screen: only when the network is back is the offline
                // layout hidden and the web view shown and reloaded.
                if (activity.isNetworkAvailable()) {
                    MainBinding mainBinding = activity.binding;
                    if (mainBinding == null) {Intrinsics.throwUninitializedPropertyAccessException("binding");throw null;}
                    mainBinding.offlineLayout.setVisibility(View.GONE);
                    mainBinding.webView.setVisibility(View.VISIBLE);
                    // Back online, pages come from the network again.
                    mainBinding.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    mainBinding.webView.loadUrl("https://portal.example");
                } else {
                    // Nothing changes on screen while offline, so repeated taps only repeat this
                    // toast.
                    Toast.makeText(activity, "Still no internet connection", Toast.LENGTH_SHORT).show();
                }

                break;
            }

            case 1: {
                SplashActivity activity = (SplashActivity) obj;
                ActivityHelper activityHelper = activity.securityPrefs;
                if (activityHelper == null) {Intrinsics.throwUninitializedPropertyAccessException("securityPrefs");throw null;}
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
        }
    }
}
