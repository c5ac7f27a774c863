package app.listeners;

import android.view.View;

import androidx.activity.ComponentActivity;

import ke.scholanova.app.ui.MainActivity;

import databinding.MainBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument actions on the main activity; mode picks which one runs (0 shows the loading
 * overlay, 1 hides it, 2 shows the offline state), and each returns Unit.
 */
public final class WebAppCallbackFunction extends Lambda implements Function0 {
    /**
     * Set once at construction; a value outside 0 to 2 makes invoke do nothing and still return
     * Unit.
     */
    public final int mode;
    /**
     * Typed as ComponentActivity but cast to MainActivity in each of the three branches, so
     * another activity type fails with ClassCastException when invoked.
     */
    public final ComponentActivity activity;

    public WebAppCallbackFunction(ComponentActivity activity, int mode) {
        super(0);
        this.mode = mode;
        this.activity = activity;
    }
    @Override
    public final Object invoke() {
        ComponentActivity lActivity = activity;
        Object result = Unit.INSTANCE;
        switch (mode) {
            case 0:
                // Shows the overlay directly through the binding, while hiding goes through
                // hideLoading. A binding not yet set raises the uninitialized-property exception
                // rather than a NullPointerException.
                MainBinding mainBinding = ((MainActivity)lActivity).binding;
                if (mainBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                mainBinding.loadingLayout.setVisibility(View.VISIBLE);
                result = Unit.INSTANCE;
                break;
            case 1:
                ((MainActivity)lActivity).hideLoading();
                result = Unit.INSTANCE;
                break;
            case 2:
                ((MainActivity)lActivity).showOfflineState();
                result = Unit.INSTANCE;
                break;
        }

        return result;
    }
}
