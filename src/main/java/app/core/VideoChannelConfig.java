/*
 * Sets the description shown for a given notification channel to AI Video.
 */
package app.core;

import android.app.NotificationChannel;

public final class VideoChannelConfig {
    public static void configureChannel(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("AI Video");
    }
}
