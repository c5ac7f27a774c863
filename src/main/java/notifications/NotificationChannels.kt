package notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager

// The app's notification channel, built and set up in full before ScholaNovaApplication
// registers it, since the system keeps a registered channel's importance and alert settings.

fun prepareChannels() {
    // One channel with no group: nothing has to exist before it is created.
}

/**
 * IMPORTANCE_DEFAULT, like the badge, lockscreen, light and vibration settings, counts only if it
 * is set before the channel is registered. Afterwards only the user can change it.
 */
fun createChannel(id: String, name: String): NotificationChannel =
    NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT)

fun configureChannel(channel: NotificationChannel) {
    channel.setShowBadge(true)
}

fun applyChannelSettings(channel: NotificationChannel) {
    channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
}

fun applyChannelAlerts(channel: NotificationChannel) {
    channel.enableLights(true)
    channel.enableVibration(true)
}
