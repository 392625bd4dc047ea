/*
 * A TaskScope that runs each block on its context's executor; a null executor throws when a block
 * is dispatched.
 */
package scope;

import context.ExecutionContext;

public final class ContextBoundScope implements TaskScope {
    public final ExecutionContext context;

    public ContextBoundScope(ExecutionContext context) {
        this.context = context;
    }

    @Override
    public void dispatch(Runnable block) {
        context.executor.execute(block);
    }
}
