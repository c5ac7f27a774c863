/*
 * Appends one digit to the gate activity's PIN buffer, capped at six characters, and calls
 * updatePinDisplay after each change. On the sixth digit it reads the stored PIN. If none exists,
 * the entry becomes the new PIN, security is turned on and the main activity opens. A match opens
 * the main activity, and a mismatch clears the buffer and starts a shake of the PIN display that
 * ShakeAnimationRunnable continues.
 */
package app.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.Toast;

import databinding.SecurityGateBinding;
import helpers.ActivityHelper;

import ke.scholanova.app.ui.MainActivity;
import ke.scholanova.app.ui.SecurityGateActivity;
import kotlin.jvm.internal.Intrinsics;

public final class PinDigitListener implements View.OnClickListener {
    public final SecurityGateActivity activity;
    /**
     * Value appended as its decimal text, e.g. 7 adds "7".
     */
    public final int digit;

    public PinDigitListener(SecurityGateActivity activity, int digit) {
        this.activity = activity;
        this.digit = digit;
    }

    @Override
    public final void onClick(View view) {
        SecurityGateActivity activity = this.activity;
        String digit = String.valueOf(this.digit);

        // Presses after the sixth digit are ignored until the buffer is shortened or cleared.
        if (activity.pin.length() < 6) {
            activity.pin = activity.pin + digit;
            activity.updatePinDisplay();
            if (activity.pin.length() == 6) {
                ActivityHelper activityHelper = activity.securityPrefs;
                if (activityHelper == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("securityPrefs");
                    throw null;
                }


                String storedPin = activityHelper.prefs.getString("pin", null);
                if (storedPin == null) {
                    ActivityHelper helper = activity.securityPrefs;
                    if (helper == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("securityPrefs");
                        throw null;
                    }

                    String newPin = activity.pin;
                    SharedPreferences p = helper.prefs;
                    // Two separate apply calls write the PIN and the enabled flag; the splash
                    // screen reads security_enabled to decide whether to route through this gate.
                    p.edit().putString("pin", newPin).apply();
                    p.edit().putBoolean("security_enabled", true).apply();
                    Toast.makeText(activity, "PIN set successfully", Toast.LENGTH_SHORT).show();
                    activity.startActivity(
                            new Intent(activity, MainActivity.class));
                    activity.finish();
                } else if (Intrinsics.areEqual(activity.pin, storedPin)) {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                } else {
                    Toast.makeText(activity, "Incorrect PIN", Toast.LENGTH_SHORT).show();
                    activity.pin = "";
                    activity.updatePinDisplay();
                    SecurityGateBinding binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    // Starts the shake by moving 20 px left in 50 ms; ShakeAnimationRunnable mode
                    // 0 then swings right and mode 1 returns the display to 0.
                    ViewPropertyAnimator animator = binding.pinDisplay.animate().translationX(-20.0F).setDuration(50L).withEndAction(new ShakeAnimationRunnable(activity, 0));
                    animator.start();
                }
            }
        }
    }}
