/*
 * Drives SecurityGateActivity under Robolectric, reaching it the way the app does. Preferences are
 * seeded with security switched on and a PIN (or none), the splash is launched and its main button
 * clicked, and AppStart.next is used to get the activity each screen starts. Tests then tap pad
 * buttons and delete, clear and back, and drive the shadow biometric prompt and the main looper.
 * They check the stored PIN, toasts, the masked display and its shake, and which activity, if any,
 * opens next.
 */
package ke.scholanova.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

import helpers.ActivityHelper;
import ke.scholanova.app.ui.MainActivity;
import ke.scholanova.app.ui.SecurityGateActivity;
import ke.scholanova.app.ui.SplashActivity;
import keystore.AndroidKeyStoreProvider;

/** Jobs 3 and 4: the PIN pad and the biometric prompt of the gate, reached from the start. */
@RunWith(RobolectricTestRunner.class)
public class SecurityGateTest {
    /**
     * Runs before every test, installing a fresh, empty in-memory key store so keys generated in
     * one test do not carry into the next.
     */
    @Before
    public void installKeyStore() {
        AndroidKeyStoreProvider.install();
    }

    /**
     * Indexes an array built in button order, so 0 gives digitButton0 and 9 gives digitButton9;
     * any other value throws ArrayIndexOutOfBoundsException.
     */
    static View digit(SecurityGateActivity gate, int digit) {
        return new View[] {
            gate.binding.digitButton0, gate.binding.digitButton1, gate.binding.digitButton2,
            gate.binding.digitButton3, gate.binding.digitButton4, gate.binding.digitButton5,
            gate.binding.digitButton6, gate.binding.digitButton7, gate.binding.digitButton8,
            gate.binding.digitButton9
        }[digit];
    }

    /** The gate as the splash opens it once security is on, with this PIN saved (or none). */
    private static SecurityGateActivity openGate(String savedPin) throws Exception {
        ActivityHelper store = new ActivityHelper(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the values are in place before the splash starts;
        // passing null for savedPin sets up the case with no PIN saved.
        store.prefs.edit().putBoolean("security_enabled", true).putString("pin", savedPin).commit();
        SplashActivity splash = (SplashActivity) AppStart.launch();
        splash.binding.mainButton.performClick();
        return (SecurityGateActivity) AppStart.next(splash);
    }

    private static void type(SecurityGateActivity gate, String digits) {
        for (char c : digits.toCharArray()) {
            // c - '0' maps '0'..'9' to 0..9, e.g. '7' - '0' is 7; any other character gives an
            // index outside the pad and throws.
            digit(gate, c - '0').performClick();
        }
    }

    @Test
    public void firstSixDigitsBecomeThePinAndSwitchSecurityOn() throws Exception {
        SecurityGateActivity gate = openGate(null);
        type(gate, "9081");
        // After four digits the display holds four bullets (U+2022), one per digit, never the
        // digits themselves.
        assertEquals("\u2022\u2022\u2022\u2022", gate.binding.pinDisplay.getText().toString());
        // The sixth digit completes the PIN: 9081 followed by 726 gives 908172, which must be
        // saved with security_enabled true before the main screen opens.
        type(gate, "726");

        ActivityHelper store = new ActivityHelper(gate);
        assertEquals("908172", store.prefs.getString("pin", null));
        assertTrue(store.prefs.getBoolean("security_enabled", false));
        assertEquals("PIN set successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(AppStart.next(gate) instanceof MainActivity);
        assertTrue(gate.isFinishing());
    }

    @Test
    public void savedPinOpensTheMainScreenAndLaterTapsAreIgnored() throws Exception {
        SecurityGateActivity gate = openGate("246800");
        // Seven digits are typed; the first six match the saved PIN, and pin still holding six
        // digits shows the seventh tap was ignored.
        type(gate, "2468001");
        assertEquals("246800", gate.pin);
        assertTrue(AppStart.next(gate) instanceof MainActivity);
        assertTrue(gate.isFinishing());
    }

    @Test
    public void wrongPinToastsClearsAndStays() throws Exception {
        SecurityGateActivity gate = openGate("246800");
        type(gate, "246801");
        assertEquals("Incorrect PIN", ShadowToast.getTextOfLatestToast());
        assertEquals("", gate.binding.pinDisplay.getText().toString());
        // Both extremes start at 0, the rest position; running one main-looper task at a time for
        // 40 steps samples translationX as the shake runs, which must reach about -20 and +20
        // (within 0.5) and end exactly at 0.
        float least = 0, most = 0;
        for (int step = 0; step < 40; step++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            least = Math.min(least, gate.binding.pinDisplay.getTranslationX());
            most = Math.max(most, gate.binding.pinDisplay.getTranslationX());
        }
        assertEquals("shakes left", -20f, least, 0.5f);
        assertEquals("shakes right", 20f, most, 0.5f);
        assertEquals("comes to rest", 0f, gate.binding.pinDisplay.getTranslationX(), 0f);
        // A wrong PIN must neither start an activity nor finish the gate.
        assertNull(shadowOf(gate).getNextStartedActivity());
        assertFalse(gate.isFinishing());
    }

    @Test
    public void deleteTakesOneDigitClearEmptiesAndBackHidesTheTask() throws Exception {
        SecurityGateActivity gate = openGate("246800");
        // Delete on an empty PIN must leave it empty rather than fail.
        gate.binding.deleteButton.performClick();
        assertEquals("", gate.pin);
        type(gate, "123");
        gate.binding.deleteButton.performClick();
        assertEquals("12", gate.pin);
        assertEquals("\u2022\u2022", gate.binding.pinDisplay.getText().toString());
        gate.binding.clearButton.performClick();
        assertEquals("", gate.pin);
        assertEquals("", gate.binding.pinDisplay.getText().toString());

        // Back is expected to move the task to the back without finishing the gate, so it neither
        // closes nor skips the gate.
        gate.onBackPressed();
        assertTrue(shadowOf(gate).isTaskMovedToBack());
        assertFalse(gate.isFinishing());
    }

    @Test
    public void strongBiometricsPromptAtOnceAndSuccessOpensTheMainScreen() throws Exception {
        SecurityGateActivity gate = openGate("246800");
        // Idling the main looper runs posted work; the prompt must then already be showing,
        // allowing only BIOMETRIC_STRONG, with no tap on the biometric button.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gate.binding.biometricButton.isEnabled());
        assertEquals(BiometricManager.Authenticators.BIOMETRIC_STRONG,
            ShadowBiometricPrompt.getCurrentPrompt().getAllowedAuthenticators());

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppStart.next(gate) instanceof MainActivity);
        assertTrue(gate.isFinishing());
    }

    @Test
    public void biometricErrorsAndFailedMatchesOnlyToast() throws Exception {
        SecurityGateActivity gate = openGate("246800");
        shadowOf(Looper.getMainLooper()).idle();
        // A failed match must only toast; it neither starts an activity nor ends the session used
        // by the error call below.
        ShadowBiometricPrompt.failCurrentSessionOnce();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Authentication failed", ShadowToast.getTextOfLatestToast());

        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "Too many attempts");
        shadowOf(Looper.getMainLooper()).idle();
        // The error toast puts the prompt's message after "Authentication error: ".
        assertEquals("Authentication error: Too many attempts", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gate).getNextStartedActivity());
        assertFalse(gate.isFinishing());
    }

    @Test
    public void withoutStrongBiometricsTheButtonIsOffAndDimmed() throws Exception {
        ShadowBiometricManager biometrics = Shadow.extract(
            RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        // Set before the gate is opened, so the gate sees biometrics as unavailable from the
        // start.
        biometrics.setCanAuthenticate(false);
        SecurityGateActivity gate = openGate("246800");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gate.binding.biometricButton.isEnabled());
        // Without strong biometrics the button is disabled and drawn at half alpha, and no prompt
        // is shown.
        assertEquals(0.5f, gate.binding.biometricButton.getAlpha(), 0f);
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
    }
}
