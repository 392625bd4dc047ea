package z;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Notification builder under the name DownloadCallback uses: l carries icon and flags, e the
 * title, f the text, g the tap intent; a() builds the notification on the downloads channel.
 */
public final class j {
    public static final String CHANNEL_ID = "downloads";
    public final Context context;
    public final Notification l = new Notification();
    public CharSequence e;
    public CharSequence f;
    public PendingIntent g;

    public j(Context context) {
        this.context = context;
    }

    public Notification a() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID)
                : new Notification.Builder(context);
        Notification notification = builder.setSmallIcon(l.icon)
                .setContentTitle(e)
                .setContentText(f)
                .setContentIntent(g)
                .build();
        notification.flags |= l.flags;
        return notification;
    }
}
