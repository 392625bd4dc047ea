package tasks;

/** Work that can be cancelled (CancelTask). */
public abstract class Task {
    public abstract void cancel();
}
