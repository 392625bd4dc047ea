package notices;

import android.widget.LinearLayout;

/**
 * The notices panel: its root (shown and hidden as a whole) and the list the notices go into.
 */
public final class NoticesBinding {
    public final LinearLayout root;
    public final LinearLayout list;

    public NoticesBinding(LinearLayout root, LinearLayout list) {
        this.root = root;
        this.list = list;
    }
}
