/*
 * Base for blocks holding a completion handle: create binds a value and completion, and execute
 * runs with a result.
 */
package coroutines;

import resume.ResumeHandle;

public abstract class SuspendBlock implements ResumeHandle {
    public final ResumeHandle completion;

    public SuspendBlock(ResumeHandle completion) {
        this.completion = completion;
    }

    public abstract ResumeHandle create(Object value, ResumeHandle completion);

    public abstract Object execute(Object result);
}
