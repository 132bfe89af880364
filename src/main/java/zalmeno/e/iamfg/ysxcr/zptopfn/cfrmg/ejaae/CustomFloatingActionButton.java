/*
 * Floating action button whose background tint is set to the theme accent after the parent
 * constructor, so it replaces any tint given in XML.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public class CustomFloatingActionButton extends FloatingActionButton {

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundTintList(ColorStateList.valueOf(AppHolder.instance.theme.accentColor));
    }
}
