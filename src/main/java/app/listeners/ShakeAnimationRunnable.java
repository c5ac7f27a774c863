/*
 * Continues the PIN display shake started on a wrong PIN, one 50 ms step per run. Mode 0 moves the
 * display to +20 px and queues a mode 1 runnable as its end action. Mode 1, or any other value,
 * returns the display to 0 with no further step, so the sequence -20, +20, 0 ends there.
 */
package app.listeners;

import android.view.ViewPropertyAnimator;

import ke.scholanova.app.ui.SecurityGateActivity;
import databinding.SecurityGateBinding;
import kotlin.jvm.internal.Intrinsics;

public final class ShakeAnimationRunnable implements Runnable {
    public final SecurityGateActivity activity;
    public final int mode;

    public ShakeAnimationRunnable(SecurityGateActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        SecurityGateActivity gateActivity;
        switch (mode) {
            case 0: {
                gateActivity = this.activity;
                SecurityGateBinding binding = gateActivity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                // Chaining through withEndAction keeps each step from starting before the previous
                // one ends.
                ViewPropertyAnimator animator = binding.pinDisplay.animate().translationX(20.0F).setDuration(50L).withEndAction(new ShakeAnimationRunnable(gateActivity, 1));
                animator.start();
                break;
            }
            default: {
                gateActivity = this.activity;

                SecurityGateBinding binding = gateActivity.binding;
                if (binding != null) {
                    // Restoring translation to 0 puts the display back at its laid-out position.
                    ViewPropertyAnimator animator = binding.pinDisplay.animate().translationX(0.0F).setDuration(50L);
                    animator.start();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            }
            }
    }
}
