package databinding;

import android.view.View;
import android.widget.TextView;

/**
 * The debug panel: its root (shown and hidden as a whole) and the text it shows.
 */
public final class DebugBinding {
    public final View root;
    public final TextView text;

    public DebugBinding(View root, TextView text) {
        this.root = root;
        this.text = text;
    }
}
