// Stand-in for AppCompat's AlertController.RecycleListView (the real library is served only as an
// AAR). A top-level class under the nested class's binary name, so the dialog list layout can name
// it with <view class="androidx.appcompat.app.AlertController$RecycleListView">.
package androidx.appcompat.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AlertController$RecycleListView extends ListView {
    public AlertController$RecycleListView(Context context) {
        super(context);
    }

    public AlertController$RecycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
