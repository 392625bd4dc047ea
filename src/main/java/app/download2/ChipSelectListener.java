/*
 * Stores the clicked chip's index on the activity, updates the selected state of every chip in the
 * list, and then asks the activity to refresh its list.
 */
package app.download2;

import android.view.View;
import android.widget.TextView;

import com.phirahelper.MainActivity;

import java.util.Iterator;
import java.util.List;

public final class ChipSelectListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int index;
    public final List chips;
    public ChipSelectListener(MainActivity activity, int index, List chips) {
        this.activity = activity;
        this.index = index;
        this.chips = chips;
    }
    @Override
    public void onClick(View view) {
        // The index is stored before refreshList runs, so the refresh already sees the new
        // selection.
        activity.selectedChipIndex = index;

        Iterator iterator = chips.iterator();
        while(iterator.hasNext()) {
            Object next = iterator.next();
            // Each entry pairs the chip's TextView (first) with its index (second) as a Number.
            base.ValuePair chip = (base.ValuePair)next;
            TextView chipView = (TextView)chip.first;
            // Selection is decided by comparing each chip's paired index with this listener's
            // index, not by which view was clicked. When indices are unique, exactly one chip ends
            // up selected and all the others are cleared.
            chipView.setSelected(((Number)chip.second).intValue() == index);
        }

        activity.refreshList();
    }
}
