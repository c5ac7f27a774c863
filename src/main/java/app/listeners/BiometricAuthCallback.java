/*
 * Receives the biometric prompt's outcome for the security gate screen. Success moves on to the
 * main activity. An error shows the system's message in a short toast, and a rejected attempt
 * shows a fixed toast. In both of those cases the gate stays open for another try.
 */
package app.listeners;

import android.content.Intent;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;

import ke.scholanova.app.ui.MainActivity;
import ke.scholanova.app.ui.SecurityGateActivity;
import kotlin.jvm.internal.Intrinsics;

public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    /**
     * Gate activity that every callback uses for startActivity, finish and toasts.
     */
    public final SecurityGateActivity activity;

    public BiometricAuthCallback(SecurityGateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        super.onAuthenticationSucceeded(result);
        SecurityGateActivity activity = this.activity;

        activity.startActivity(new Intent(activity, MainActivity.class));
        // Finishing the gate after starting the main activity keeps Back from returning to it.
        activity.finish();
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        Intrinsics.checkNotNullParameter(errString, "errString");
        super.onAuthenticationError(errorCode, errString);
        // The system-supplied error text is appended so the toast says why the prompt ended.
        String message = "Authentication error: " + errString;
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        Toast.makeText(this.activity, "Authentication failed", Toast.LENGTH_SHORT).show();
    }
}
