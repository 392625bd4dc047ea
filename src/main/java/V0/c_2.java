package V0;

/** A collection type; only cast to. */
public interface c_2 {
}
