/*
 * Pairs an executor with a job object; get answers only for JobKey.instance, and plus merges two
 * contexts, the added context's non-null parts winning.
 */
package context;

import coroutines.JobKey;

import java.util.concurrent.Executor;

/**
 * The executor a scope runs on, and the job it belongs to, if any.
 */
public class ExecutionContext {
    public final Executor executor;
    public final Object job;

    public ExecutionContext(Executor executor, Object job) {
        this.executor = executor;
        this.job = job;
    }

    /**
     * Any other key yields null, even when a job is set.
     */
    public Object get(Object key) {
        return key == JobKey.instance ? job : null;
    }

    /**
     * A non-context element replaces the job and keeps the executor; e.g. plus(null) gives the
     * same executor with no job.
     */
    public ExecutionContext plus(Object element) {
        if (element instanceof ExecutionContext) {
            ExecutionContext other = (ExecutionContext) element;
            return new ExecutionContext(other.executor != null ? other.executor : executor, other.job != null ? other.job : job);
        }
        return new ExecutionContext(executor, element);
    }
}
