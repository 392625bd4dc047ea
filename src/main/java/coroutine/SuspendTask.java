package coroutine;

import resume.ResumeHandle;

/**
 * Base of a block that is created for a continuation and then executed with the unit value.
 */
public abstract class SuspendTask implements ResumeHandle {
    public final ResumeHandle completion;

    public SuspendTask(ResumeHandle completion) {
        this.completion = completion;
    }

    public abstract ResumeHandle create(Object value, ResumeHandle completion);

    public abstract Object execute(Object result);
}
