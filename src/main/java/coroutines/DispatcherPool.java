package coroutines;

import context.ExecutionContext;

import java.util.concurrent.Executors;

public final class DispatcherPool {
    /** A shared pool for blocking work such as network and file access. */
    public static final ExecutionContext io = new ExecutionContext(Executors.newCachedThreadPool(), null);
}
