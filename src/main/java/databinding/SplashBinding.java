/*
 * Inflates the splash layout and binds its logo, title, subtitle and main button through
 * MainBinding.requireView. A missing id throws while inflating, so a built binding never holds a
 * null view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import ke.scholanova.app.R;

/**
 * Views of the splash screen, bound from activity_splash.
 */
public final class SplashBinding {
    private final View rootView;
    public final ImageView logoImage;
    public final TextView titleText;
    public final TextView subtitleText;
    public final MaterialButton mainButton;

    private SplashBinding(View rootView) {
        this.rootView = rootView;
        logoImage = MainBinding.requireView(rootView, R.id.logo_image);
        titleText = MainBinding.requireView(rootView, R.id.title_text);
        subtitleText = MainBinding.requireView(rootView, R.id.subtitle_text);
        mainButton = MainBinding.requireView(rootView, R.id.main_button);
    }

    /**
     * No parent is given, so the returned root is not yet attached to anything.
     */
    public static SplashBinding inflate(LayoutInflater inflater) {
        return new SplashBinding(inflater.inflate(R.layout.activity_splash, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
