/*
 * Relative layout whose background is set once, at construction, to the theme's selection border
 * color.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public class ColoredRelativeLayout extends RelativeLayout {

    public ColoredRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundColor(AppHolder.instance.theme.selectionBorderColor);
    }

}
