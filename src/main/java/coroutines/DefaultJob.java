/*
 * Holds a job's parent object and nothing else.
 */
package coroutines;

public final class DefaultJob {
    public final Object parent;

    public DefaultJob(Object parent) {
        this.parent = parent;
    }
}
