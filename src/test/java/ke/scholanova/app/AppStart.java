package ke.scholanova.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import keystore.AndroidKeyStoreProvider;

/**
 * The app's start under Robolectric (README): the Application from the manifest, then the
 * launcher activity; prints the texts that its first screen shows. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // This is installed before launch because the secure preferences need an AndroidKeyStore
        // provider under Robolectric.
        AndroidKeyStoreProvider.install();
        Activity activity = launch();
        System.out.println("Started " + activity.getClass().getName() + ":");
        // The output lists the visible texts depth first, in layout order.
        print(activity.getWindow().getDecorView());
    }

    /** Starts the launcher activity that the manifest names, as Android's launcher does. */
    public static Activity launch() throws ClassNotFoundException {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null if the manifest names no launcher activity. start
        // then throws NullPointerException.
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the activity that `from` last started, as Android would. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so each start is consumed once.
        // Null means that nothing was started.
        return start(Shadows.shadowOf(from).getNextStartedActivity());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity =
            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, resume and visible, so the activity is on screen as after
        // a real launch.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static void print(View view) {
        // Only TextViews, buttons included, are checked for visibility. A hidden ViewGroup is
        // still walked, so its visible children print too.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
