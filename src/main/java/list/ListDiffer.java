package list;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import adapters.AdapterCallback;
import config.DifferConfig;

/**
 * Holds an adapter's current list. submitList swaps it on the main thread and tells the adapter,
 * then the listeners.
 */
public class ListDiffer {
    /** Runs a task on the main thread. */
    public static final Executor MAIN_EXECUTOR = task -> new Handler(Looper.getMainLooper()).post(task);
    public final AdapterCallback callback;
    public final DifferConfig config;
    public final List<DifferListener> listeners = new CopyOnWriteArrayList<>();
    public volatile List currentList = Collections.emptyList();

    public ListDiffer(AdapterCallback callback, DifferConfig config) {
        this.callback = callback;
        this.config = config;
    }

    /** Shows list; runs at once on the main thread, otherwise is posted there. */
    public void submitList(List list) {
        Runnable apply = () -> {
            List previous = currentList;
            currentList = list == null ? Collections.emptyList() : list;
            callback.onChanged();
            for (DifferListener listener : listeners) {
                listener.onCurrentListChanged(previous, currentList);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            apply.run();
        } else {
            MAIN_EXECUTOR.execute(apply);
        }
    }
}
