package app.ads;

import com.tyukla.forel.okun.R;

public final class ThemeAttrs
{
    // 0x7f040052 and 0x7f0402d2 in the original build; aapt v1 gives attrs type 0x01 only ("First
    // type is not attr!" for a public attr id of type 0x04), so the ids come from R.
    public static final int[] colorAttrs = {
        R.attr.colorContentMode, R.attr.colorOverlay
    };
}
