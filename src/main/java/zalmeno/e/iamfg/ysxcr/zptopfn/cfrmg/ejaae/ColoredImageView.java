/*
 * Picks its color filter once, at construction, from the first entry of ThemeAttrs.colorAttrs read
 * from the XML attributes.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.ads.ThemeAttrs;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * Image view that uses a color of the app theme as its color filter.
 */
public class ColoredImageView extends AppCompatImageView {

    public ColoredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With attributes, primaryText is applied only when index 0 is 0 or missing; any other
        // value leaves the image untinted. Without attributes the white theme color is used.
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, ThemeAttrs.colorAttrs, 0, 0);
            try {

                int shouldTintIcon = a.getInt(0, 0);
                if (shouldTintIcon == 0) {
                    setColorFilter(AppHolder.instance.theme.primaryText);
                }
            } finally {
                // Recycled in finally so the TypedArray is released even if reading throws.
                a.recycle();
            }
        } else {
            setColorFilter(AppHolder.instance.theme.whiteColor);
        }
    }

}
