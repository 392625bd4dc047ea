package adapters;

import list.ItemAdapter;

/**
 * Passes a differ's list change on to its adapter.
 */
public class AdapterCallback {
    public final int kind;
    public final ItemAdapter adapter;

    public AdapterCallback(int kind, ItemAdapter adapter) {
        this.kind = kind;
        this.adapter = adapter;
    }

    public void onChanged() {
        adapter.notifyChanged();
    }
}
