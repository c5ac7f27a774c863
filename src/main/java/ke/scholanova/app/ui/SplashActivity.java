package ke.scholanova.app.ui;

import databinding.SplashBinding;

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
        Animation logoAnim = AnimationUtils.loadAnimation(this, 2130771996);
        binding.logoImage.startAnimation(logoAnim);

        // Animate the texts and the button
        Animation textAnim = AnimationUtils.loadAnimation(this, 2130772013);
        binding.titleText.startAnimation(textAnim);
        binding.subtitleText.startAnimation(textAnim);
        binding.mainButton.startAnimation(textAnim);

        binding.mainButton.setOnClickListener(new MainButtonClickListener(this, 1));
    }

}
