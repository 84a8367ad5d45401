/*
 * Builds notification channels: a fixed default channel, and one from any id, name and importance.
 */
package app.core;

import android.app.NotificationChannel;

public final class NotificationChannels {
    public static NotificationChannel createDefaultChannel() {
        // Importance 3 is NotificationManager.IMPORTANCE_DEFAULT.
        return new NotificationChannel("ai_video", "AI Video", 3);
    }

    public static NotificationChannel createChannel(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        return channel;
    }
}
