package fragments;

import java.util.ArrayList;

import app.download2.BackPressHandler;

/**
 * Keeps a back stack and the operations still to run on it. Its back callback is enabled while the
 * stack has entries, so a back press pops the stack; otherwise the press goes to the dispatcher.
 */
public class FragmentHost {
    public final ArrayList<Object> backStack = new ArrayList<>();
    public final ArrayList<Runnable> pending = new ArrayList<>();
    public final BackPressHandler backPressedCallback = new BackPressHandler(this);
    public final BackDispatcher dispatcher;

    public FragmentHost(BackDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** Runs the pending operations in order, then enables the callback if the stack has entries. */
    public void executePending(boolean allowStateLoss) {
        while (!pending.isEmpty()) {
            pending.remove(0).run();
        }
        backPressedCallback.enabled = !backStack.isEmpty();
    }

    /** Removes the top entry. */
    public void popBackStack() {
        if (!backStack.isEmpty()) {
            backStack.remove(backStack.size() - 1);
        }
        backPressedCallback.enabled = !backStack.isEmpty();
    }
}
