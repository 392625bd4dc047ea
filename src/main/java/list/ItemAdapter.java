package list;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Supplies the rows of a RecyclerView: how many, how to make one, and how to fill one.
 */
public abstract class ItemAdapter {
    /** Set by the RecyclerView showing this adapter; run on every change. */
    public Runnable observer;

    public abstract int itemCount();

    public abstract void bind(ItemHolder holder, int position);

    public abstract ItemHolder createHolder(RecyclerView parent);

    /** Tells the RecyclerView to bind its rows again. Call on the main thread. */
    public void notifyChanged() {
        if (observer != null) {
            observer.run();
        }
    }
}
