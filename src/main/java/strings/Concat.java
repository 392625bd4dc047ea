package strings;

public final class Concat {

    public static String join(String first, String second, String third) {
        return first + second + third;
    }
}
