/*
 * Single key object that ExecutionContext.get compares against by identity.
 */
package coroutines;

public final class JobKey {
    public static final JobKey instance = new JobKey();
}
