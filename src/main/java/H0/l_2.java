package H0;

/**
 * Marker of an activity-result callback; it has no members.
 */
public interface l_2 {
}
