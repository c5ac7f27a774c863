/*
 * Shows the launch screen. It animates the logo, then the title, subtitle and main button, and
 * passes main-button taps to MainButtonClickListener.
 */
package ke.scholanova.app.ui;

import databinding.SplashBinding;

import ke.scholanova.app.R;
import helpers.ActivityHelper;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.MainButtonClickListener;

public final class SplashActivity extends AppCompatActivity {
    public SplashBinding   binding;
    public ActivityHelper  securityPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        securityPrefs = new ActivityHelper(this);

        // Animate the logo
        Animation logoAnim = AnimationUtils.loadAnimation(this, R.anim.splash_logo);
        binding.logoImage.startAnimation(logoAnim);

        // Animate the texts and the button
        Animation textAnim = AnimationUtils.loadAnimation(this, R.anim.splash_text);
        // One Animation instance is started on all three views, so they move in step.
        binding.titleText.startAnimation(textAnim);
        binding.subtitleText.startAnimation(textAnim);
        binding.mainButton.startAnimation(textAnim);

        // The listener gets code 1 and this activity, which lets it reach the public binding and
        // securityPrefs fields.
        binding.mainButton.setOnClickListener(new MainButtonClickListener(this, 1));
    }

}
