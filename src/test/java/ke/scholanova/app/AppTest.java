/*
 * Robolectric tests of app start, the splash's routing and the PIN kept in encrypted preferences.
 * Each test launches activities through AppStart, which follows the manifest's launcher intent and
 * then the intent the previous activity started. The key store provider is installed before every
 * test because ActivityHelper builds an AES256_GCM master key when a screen opens the encrypted
 * store.
 */
package ke.scholanova.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import helpers.ActivityHelper;
import ke.scholanova.app.ui.MainActivity;
import ke.scholanova.app.ui.SecurityGateActivity;
import ke.scholanova.app.ui.SplashActivity;
import keystore.AndroidKeyStoreProvider;

/** Jobs 1, 2 and 5: the start, the splash and the secure store. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Runs before each test, since any screen that opens the secure preferences needs the key
     * store provider present.
     */
    @Before
    public void installKeyStore() {
        AndroidKeyStoreProvider.install();
    }

    @Test
    public void startRegistersTheChannelAndShowsTheSplash() throws Exception {
        // Going through the launcher intent also creates the Application, so the channel must
        // already exist when the first activity is returned.
        Activity splash = AppStart.launch();
        assertTrue(splash instanceof SplashActivity);
        // getNotificationChannel returns null for an unregistered id, so a missing channel fails
        // here with a NullPointerException on getName.
        NotificationChannel channel = splash.getSystemService(NotificationManager.class)
            .getNotificationChannel(splash.getString(0x7f110046));
        assertEquals(splash.getString(0x7f110047), channel.getName().toString());
    }

    @Test
    public void splashAnimatesAndOpensTheMainScreenWhenSecurityIsOff() throws Exception {
        SplashActivity splash = (SplashActivity) AppStart.launch();
        // These assertions only check that the two resource ids still resolve under these entry
        // names.
        assertEquals("splash_logo", splash.getResources().getResourceEntryName(0x7f01001c));
        assertEquals("splash_text", splash.getResources().getResourceEntryName(0x7f01002d));
        // A non-null animation shows the splash attached one to its button during setup.
        assertNotNull(splash.binding.mainButton.getAnimation());

        // With no PIN stored, the click goes straight to the main screen, and the splash finishes
        // so back does not return to it.
        splash.binding.mainButton.performClick();

        assertTrue(AppStart.next(splash) instanceof MainActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pinSetAtTheGateIsKeptEncryptedAndSendsTheNextStartToTheGate() throws Exception {
        SecurityGateActivity gate = Robolectric.buildActivity(SecurityGateActivity.class).setup().get();
        // Six presses of digits 1 to 6 make the PIN "123456". With none stored, the sixth press
        // saves it and opens the main screen.
        for (int digit = 1; digit <= 6; digit++) {
            SecurityGateTest.digit(gate, digit).performClick();
        }
        assertTrue(AppStart.next(gate) instanceof MainActivity);

        // Opens the same preferences file through the plain API. Mode 0 is MODE_PRIVATE. What this
        // sees is the file's encrypted keys and values.
        SharedPreferences file = RuntimeEnvironment.getApplication()
            .getSharedPreferences("scholanova_secure_prefs", 0);
        assertFalse(file.getAll().isEmpty());
        // Neither the key "pin" nor the value appears in clear, yet ActivityHelper reads "123456"
        // back, so the store encrypts both names and values.
        assertFalse(file.contains("pin"));
        assertFalse(file.getAll().containsValue("123456"));
        assertEquals("123456", new ActivityHelper(gate).prefs.getString("pin", null));

        // A fresh launch now finds a PIN, so the splash button routes to the gate instead of the
        // main screen.
        Activity nextSplash = AppStart.launch();
        ((SplashActivity) nextSplash).binding.mainButton.performClick();
        assertTrue(AppStart.next(nextSplash) instanceof SecurityGateActivity);
    }
}
