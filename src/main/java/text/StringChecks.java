package text;

public final class StringChecks extends StringOps {
}
