package common;

/** Thrown when a switch over a closed set of values meets none of them. */
public final class UnmatchedBranchException extends RuntimeException {
}
