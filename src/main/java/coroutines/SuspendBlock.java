package coroutines;

import async.TaskContinuation;

public abstract class SuspendBlock implements TaskContinuation {
    public final TaskContinuation completion;

    public SuspendBlock(TaskContinuation completion) {
        this.completion = completion;
    }

    public abstract TaskContinuation create(Object value, TaskContinuation completion);

    public abstract Object execute(Object result);
}
