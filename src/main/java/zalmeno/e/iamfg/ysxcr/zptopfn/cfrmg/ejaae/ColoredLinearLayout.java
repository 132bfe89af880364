/*
 * Layout whose background color comes from the app theme, chosen at inflation from two entries of
 * ThemeAttrs.colorAttrs.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.ads.ThemeAttrs;
import app.background.Theme;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public class ColoredLinearLayout extends LinearLayout {

    public ColoredLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, ThemeAttrs.colorAttrs, 0, 0);
            try {

                // Index 1 is an overlay flag that wins over index 0; index 0 defaults to 3, so a
                // layout without it gets the selection border color.
                boolean overlay = a.getBoolean(1, false);
                int colorType = a.getInt(0, 3);
                Theme theme = AppHolder.instance.theme;

                if (overlay) {
                    int color = theme.selectionBorderColor;
                    // The overlay keeps the border color's RGB at 65% of its alpha, e.g. alpha 255
                    // becomes round(165.75) = 166.
                    float alpha = Color.alpha(color) * 0.65f;
                    setBackgroundColor(Color.argb(Math.round(alpha), Color.red(color), Color.green(color), Color.blue(color)));
                } else if (colorType == 0) {
                    setBackgroundColor(theme.primaryColor);
                } else {
                    setBackgroundColor(theme.selectionBorderColor);
                }
            } finally {
                a.recycle();
            }
        } else {
            // Without attributes the selection border color is used as well.
            setBackgroundColor(AppHolder.instance.theme.selectionBorderColor);
        }
    }

}
