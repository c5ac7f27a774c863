package app.listeners;

import android.widget.Toast;

import ke.scholanova.app.ui.MainActivity;

/**
 * Shows a page's message as a short toast; WebAppInterface posts it to the UI thread.
 */
public final class ToastRunnable implements Runnable {
    public final MainActivity activity;
    public final String message;

    public ToastRunnable(MainActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    /**
     * Toast has to be created on the UI thread, which is where this runs. The message is shown
     * exactly as the page sent it.
     */
    @Override
    public final void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
