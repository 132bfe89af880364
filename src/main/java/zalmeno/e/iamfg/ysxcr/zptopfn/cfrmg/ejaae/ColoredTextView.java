/*
 * Sets its text color once from the theme, choosing among several theme colors by a mode read from
 * XML attributes; the code-only constructor takes the attribute-free path.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ads.ThemeAttrs;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * Text view whose colors follow the app theme.
 */
public class ColoredTextView extends AppCompatTextView {

    public ColoredTextView(Context context) {
        super(context, null);
        // Null attributes lead to the primary text default in applyAttributes.
        applyAttributes(null);
    }

    public ColoredTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    /**
     * Public so the colors can be applied again; with attributes it re-reads them through the
     * view's current theme.
     */
    public final void applyAttributes(AttributeSet attrs) {

        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, ThemeAttrs.colorAttrs, 0, 0);
            try {
                // Index 0 holds the content color mode; primary text color by default
                int colorContentMode = a.getInt(0, 0);
                // Color selection
                if (colorContentMode == 0) {
                    setTextColor(AppHolder.instance.theme.primaryText);
                } else if (colorContentMode == 1) {
                    setTextColor(AppHolder.instance.theme.secondaryText);
                } else if (colorContentMode == 2) {
                    setTextColor(AppHolder.instance.theme.accentColor);
                    // Mode 2 also colors links with the accent, so links do not stand out from the
                    // text.
                    setLinkTextColor(AppHolder.instance.theme.accentColor);
                } else if (colorContentMode == 4) {
                    setTextColor(AppHolder.instance.theme.whiteColor);
                }
            } finally {
                a.recycle();
            }
        } else {
            setTextColor(AppHolder.instance.theme.primaryText); // Default
        }
    }
}
