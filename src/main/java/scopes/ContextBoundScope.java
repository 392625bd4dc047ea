package scopes;

import context.ExecutionContext;

public final class ContextBoundScope implements p1.s_2 {
    public final ExecutionContext context;

    public ContextBoundScope(ExecutionContext context) {
        this.context = context;
    }

    @Override
    public void dispatch(Runnable block) {
        context.executor.execute(block);
    }
}
