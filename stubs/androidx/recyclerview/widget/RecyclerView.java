// Stand-in for AndroidX RecyclerView (the real library is served only as an AAR): a vertical
// LinearLayout that makes and binds one row per adapter item and binds them again whenever the
// adapter reports a change. It does not scroll by itself; put it in a ScrollView.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import list.ItemAdapter;
import list.ItemHolder;

public class RecyclerView extends LinearLayout {
    private final List<ItemHolder> holders = new ArrayList<>();
    private ItemAdapter adapter;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ItemAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        holders.clear();
        adapter.observer = this::bindRows;
        bindRows();
    }

    /** Keeps one row per item, reusing the rows already made, and binds each to its position. */
    private void bindRows() {
        int count = adapter.itemCount();
        while (holders.size() < count) {
            ItemHolder holder = adapter.createHolder(this);
            holders.add(holder);
            addView(holder.itemView);
        }
        while (holders.size() > count) {
            removeView(holders.remove(holders.size() - 1).itemView);
        }
        for (int i = 0; i < count; i++) {
            adapter.bind(holders.get(i), i);
        }
    }
}
