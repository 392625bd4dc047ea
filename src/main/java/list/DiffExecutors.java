package list;

import java.util.concurrent.ExecutorService;

/**
 * The background pool shared by every adapter's differ, made once under LOCK.
 */
public final class DiffExecutors {
    public static final Object LOCK = new Object();
    public static ExecutorService background;
}
