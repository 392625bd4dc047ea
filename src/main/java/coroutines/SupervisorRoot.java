package coroutines;

import context.ExecutionContext;

/** A job whose children fail on their own. */
public final class SupervisorRoot extends ExecutionContext {
    public SupervisorRoot(Object parent) {
        super(null, new Object());
    }
}
