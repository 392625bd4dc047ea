package text;

public final class StringMatch extends StringOps {
}
