/*
 * Switch whose thumb is recolored to the theme accent at construction; SRC_IN keeps the thumb's
 * shape and replaces only its color.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Switch;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public class ColoredSwitch extends Switch {

    public ColoredSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.getThumbDrawable().setColorFilter(AppHolder.instance.theme.accentColor, PorterDuff.Mode.SRC_IN);
    }

}
