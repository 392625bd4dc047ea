package list;

import android.view.View;

/**
 * One row view of a RecyclerView.
 */
public class ItemHolder {
    public final View itemView;

    public ItemHolder(View itemView) {
        this.itemView = itemView;
    }
}
