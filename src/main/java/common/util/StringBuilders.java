package common.util;

public class StringBuilders {
    public static StringBuilder concat(String a, String b) {
        return new StringBuilder(a).append(b);
    }
}
