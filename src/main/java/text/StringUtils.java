package text;

public final class StringUtils extends StringOps {
}
