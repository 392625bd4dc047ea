package resume;

/**
 * Continuation marker handed to suspend blocks; the blocks never suspend, so it carries nothing.
 */
public interface ResumeHandle {
}
