package scope;

/**
 * Something that runs blocks on its own thread or threads.
 */
public interface TaskScope {
    void dispatch(Runnable block);
}
