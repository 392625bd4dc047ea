// Stand-in for AndroidX Core's NotificationCompat (the real library is served only as an AAR).
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public final class NotificationCompat {
    public static final String CHANNEL_ID = "downloads";

    /**
     * mNotification carries icon and flags, mContentTitle the title, mContentText the text,
     * mContentIntent the tap intent; build() makes the notification on the downloads channel.
     */
    public static final class Builder {
        public final Context context;
        public final Notification mNotification = new Notification();
        public CharSequence mContentTitle;
        public CharSequence mContentText;
        public PendingIntent mContentIntent;

        public Builder(Context context) {
            this.context = context;
        }

        public Notification build() {
            Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(context, CHANNEL_ID)
                    : new Notification.Builder(context);
            Notification notification = builder.setSmallIcon(mNotification.icon)
                    .setContentTitle(mContentTitle)
                    .setContentText(mContentText)
                    .setContentIntent(mContentIntent)
                    .build();
            notification.flags |= mNotification.flags;
            return notification;
        }
    }
}
