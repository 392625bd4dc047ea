package list;

import java.util.List;

/**
 * Told after the differ's list changes. The adapter's rows are already updated by then (through
 * its AdapterCallback), so nothing more is needed here.
 */
public class DifferListener {
    public final ItemAdapter adapter;

    public DifferListener(ItemAdapter adapter) {
        this.adapter = adapter;
    }

    public void onCurrentListChanged(List previous, List current) {
    }
}
