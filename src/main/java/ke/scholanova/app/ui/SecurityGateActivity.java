/*
 * Gates entry to the app behind strong biometrics, with a PIN keypad as the fallback. onCreate
 * sets up one BiometricPrompt, which reports to BiometricAuthCallback, and listener objects for
 * the biometric, digit, delete and clear buttons. Each is handed this activity so it can reach the
 * public fields. If strong biometrics are usable the prompt opens at once; otherwise the biometric
 * button is disabled and dimmed.
 */
package ke.scholanova.app.ui;

import databinding.SecurityGateBinding;

import helpers.ActivityHelper;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.core.os.ExecutorCompat;

import app.listeners.BiometricAuthCallback;
import app.listeners.PinDigitListener;
import app.listeners.SecurityGateClickListener;

import com.google.android.material.button.MaterialButton;

import java.util.Arrays;
import java.util.concurrent.Executor;

public final class SecurityGateActivity extends AppCompatActivity {
    public SecurityGateBinding binding;
    public ActivityHelper      securityPrefs;
    public BiometricPrompt     biometricPrompt;

    /**
     * Holds the digits typed so far; it starts empty, and updatePinDisplay shows one bullet per
     * character.
     */
    public String pin = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SecurityGateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        securityPrefs = new ActivityHelper(this);

        Executor executor;
        // Both branches give an executor that runs the prompt callbacks on the main thread;
        // getMainExecutor needs API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            executor = ContextCompat.getMainExecutor(this);
        } else {
            executor = ExecutorCompat.create(new Handler(getMainLooper()));
        }
        biometricPrompt = new BiometricPrompt(this, executor,
            new BiometricAuthCallback(this));

        // One listener class serves three buttons, told apart by the code passed in: 0 for
        // biometric, 1 for delete and 2 for clear.
        binding.biometricButton.setOnClickListener(new SecurityGateClickListener(this, 0));

        // PIN digit buttons.
        final MaterialButton[] digits = new MaterialButton[] {
            binding.digitButton0, binding.digitButton1, binding.digitButton2, binding.digitButton3,
            binding.digitButton4, binding.digitButton5, binding.digitButton6, binding.digitButton7,
            binding.digitButton8, binding.digitButton9
        };
        int i = 0;
        for (MaterialButton button : digits) {
            // i++ gives each button its array position, so digitButton3 sends digit 3; the array
            // order must match the buttons.
            final int digit = i++;
            button.setOnClickListener(new PinDigitListener(this, digit));
        }

        binding.clearButton.setOnClickListener(new SecurityGateClickListener(this, 2));
        binding.deleteButton.setOnClickListener(new SecurityGateClickListener(this, 1));

        BiometricManager biometricManager = BiometricManager.from(this);
        // Checks the same BIOMETRIC_STRONG class that authenticate() requests.
        int auth = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        if (auth == BiometricManager.BIOMETRIC_SUCCESS) {
            binding.biometricButton.setEnabled(true);
            // Launch biometric prompt immediately
            authenticate();
        } else {
            binding.biometricButton.setEnabled(false);
            binding.biometricButton.setAlpha(0.5f);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished; the whole task goes to the
        // background, and back cannot leave the gate.
        moveTaskToBack(true);
    }

    public void authenticate() {
        // When only biometric authenticators are allowed, the builder requires negative button
        // text; a tap on it reaches the callback as an error.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
            .setTitle("ScholaNova Authentication")
            .setSubtitle("Authenticate to access the app")
            .setNegativeButtonText("Use PIN")
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            .build();

        biometricPrompt.authenticate(promptInfo);
    }

    public void updatePinDisplay() {
        // One bullet per entered PIN digit
        char[] dots = new char[pin.length()];
        // For example, pin "123" gives three bullets, and an empty pin clears the display.
        Arrays.fill(dots, '\u2022');
        binding.pinDisplay.setText(new String(dots));
    }
}
