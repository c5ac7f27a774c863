/*
 * Registers the app's notification channel at startup on Android 8.0 and later, where
 * notifications need a channel. The channel id and name come from string resources. The channel is
 * built and configured through the NotificationChannelsKt helpers in a fixed order, and only then
 * handed to the system.
 */
package ke.scholanova.app;

import notifications.NotificationChannelsKt;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public final class ScholaNovaApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.notification_channel_id);
            String channelName = getString(R.string.notification_channel_name);
            NotificationChannelsKt.prepareChannels();
            NotificationChannel channel = NotificationChannelsKt.createChannel(channelId, channelName);
            NotificationChannelsKt.configureChannel(channel);
            NotificationChannelsKt.applyChannelSettings(channel);
            NotificationChannelsKt.applyChannelAlerts(channel);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // getSystemService may return null, so registration is skipped rather than crashing
            // startup.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
