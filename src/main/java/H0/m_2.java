package H0;

/**
 * Marker of an activity-result callback; it has no members.
 */
public interface m_2 {
}
