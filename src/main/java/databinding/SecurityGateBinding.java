/*
 * Inflates the gate layout without a parent and looks up its fourteen views at once: the biometric
 * button, ten digit buttons, clear, delete and the PIN display. A layout that lacks any of them
 * fails inside inflate rather than at first use, because each lookup goes through
 * MainBinding.requireView, which throws a NullPointerException naming the missing id. The caller
 * shows getRoot() as the activity's content and then wires the public fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import ke.scholanova.app.R;

/**
 * Views of the PIN and biometric gate, bound from activity_security_gate.
 */
public final class SecurityGateBinding {
    /**
     * Held only so getRoot can hand the inflated tree to the activity; the fields below are
     * children found under it.
     */
    private final View rootView;
    public final MaterialButton biometricButton;
    public final MaterialButton digitButton0;
    public final MaterialButton digitButton1;
    public final MaterialButton digitButton2;
    public final MaterialButton digitButton3;
    public final MaterialButton digitButton4;
    public final MaterialButton digitButton5;
    public final MaterialButton digitButton6;
    public final MaterialButton digitButton7;
    public final MaterialButton digitButton8;
    public final MaterialButton digitButton9;
    public final MaterialButton clearButton;
    public final MaterialButton deleteButton;
    public final TextView pinDisplay;

    /**
     * Each required lookup throws on a missing id, so a built binding never has a null field.
     */
    private SecurityGateBinding(View rootView) {
        this.rootView = rootView;
        biometricButton = MainBinding.requireView(rootView, R.id.biometric_button);
        digitButton0 = MainBinding.requireView(rootView, R.id.digit_button_0);
        digitButton1 = MainBinding.requireView(rootView, R.id.digit_button_1);
        digitButton2 = MainBinding.requireView(rootView, R.id.digit_button_2);
        digitButton3 = MainBinding.requireView(rootView, R.id.digit_button_3);
        digitButton4 = MainBinding.requireView(rootView, R.id.digit_button_4);
        digitButton5 = MainBinding.requireView(rootView, R.id.digit_button_5);
        digitButton6 = MainBinding.requireView(rootView, R.id.digit_button_6);
        digitButton7 = MainBinding.requireView(rootView, R.id.digit_button_7);
        digitButton8 = MainBinding.requireView(rootView, R.id.digit_button_8);
        digitButton9 = MainBinding.requireView(rootView, R.id.digit_button_9);
        clearButton = MainBinding.requireView(rootView, R.id.clear_button);
        deleteButton = MainBinding.requireView(rootView, R.id.delete_button);
        pinDisplay = MainBinding.requireView(rootView, R.id.pin_display);
    }

    /**
     * The null parent with attachToRoot false returns the layout's own root unattached, so the
     * activity must add it itself, usually through setContentView(getRoot()).
     */
    public static SecurityGateBinding inflate(LayoutInflater inflater) {
        return new SecurityGateBinding(inflater.inflate(R.layout.activity_security_gate, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
