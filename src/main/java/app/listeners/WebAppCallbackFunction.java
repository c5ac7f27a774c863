package app.listeners;

import android.widget.FrameLayout;

import androidx.lifecycle.O_2;

import java.util.List;

import a.l_2;

import ke.scholanova.app.ui.MainActivity;

import q1.MainBinding;
import R1.f_2;

/**
 * Zero-argument actions on the main activity; mode picks which one runs, and the first three
 * return H1.g.c.
 */
public final class WebAppCallbackFunction extends R1.g implements Q1.a_2 {
    public final int mode;
    public final l_2 activity;

    public WebAppCallbackFunction(l_2 lActivity, int i) {
        super(0);
        mode = i;
        activity = lActivity;
    }
    @Override
    public final Object a() {
        l_2 lActivity = activity;
        Object result;
        switch (mode) {
            case 0:
                MainBinding mainBinding = ((MainActivity)lActivity).binding;
                if (mainBinding == null) {
                    f_2.h("binding");
                    throw null;
                }

                ((FrameLayout) mainBinding.loadingOverlay).setVisibility(0);
                result = H1.g.c;
                break;
            case 1:
                List list = MainActivity.allowedDomains;
                ((MainActivity)lActivity).hideLoading();
                result = H1.g.c;
                break;
            case 2:
                List list2 = MainActivity.allowedDomains;
                ((MainActivity)lActivity).showOfflineState();
                result = H1.g.c;
                break;
            default:
                // Every other mode returns the result of O_2.d for the activity.
                result = O_2.d(lActivity);
                break;
        }

        return result;
    }
}
