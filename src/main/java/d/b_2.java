package d;

/**
 * Receives an activity result (an a_2).
 */
public interface b_2 {
    void b(Object result);
}
