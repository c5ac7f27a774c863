/*
 * Click handler on the gate activity, where mode selects the action. Mode 0 starts authenticate,
 * mode 1 removes the last PIN character, and any other value clears the whole PIN. Both
 * PIN-changing actions call updatePinDisplay afterwards.
 */
package app.listeners;

import android.view.View;

import ke.scholanova.app.ui.SecurityGateActivity;

public final class SecurityGateClickListener implements View.OnClickListener {
    public final int mode;
    public final SecurityGateActivity activity;

    public SecurityGateClickListener(SecurityGateActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SecurityGateActivity activity = this.activity;
        switch(mode){
            case 0: {
                activity.authenticate();
                break;
            }

            case 1: {
                // With an empty PIN the press is ignored.
                if (activity.pin.length() > 0) {
                    String currentPin = activity.pin;
                    int requestedLength = currentPin.length() - 1;
                    // The count is clamped to the range 0 to length before substring; e.g. "1234"
                    // gives count 3 and keeps "123".
                    int count = requestedLength < 0 ? 0 : requestedLength;
                    if (count < 0) {
                        String message = "Requested character count " + count + " is less than zero.";
                        throw new IllegalArgumentException(message);
                    }

                    int length = currentPin.length();
                    if (count > length) {
                        count = length;
                    }

                    String trimmedPin = currentPin.substring(0, count);
                    activity.pin = trimmedPin;
                    activity.updatePinDisplay();
                }
                break;
            }
            default:
                activity.pin = "";
                activity.updatePinDisplay();
                break;
        }
    }
}
