package app.ads;

public final class ThemeAttrs
{
    public static final int[] ATTRS = {
        2130968658, 2130969298
    };
}
