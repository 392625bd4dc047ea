package text;

public final class StringTrim extends StringOps {
}
