package stats;

import android.widget.LinearLayout;

/**
 * The stats panel: its root (shown and hidden as a whole) and the container the stats go into.
 */
public final class StatsBinding {
    public final LinearLayout root;
    public final LinearLayout content;

    public StatsBinding(LinearLayout root, LinearLayout content) {
        this.root = root;
        this.content = content;
    }
}
