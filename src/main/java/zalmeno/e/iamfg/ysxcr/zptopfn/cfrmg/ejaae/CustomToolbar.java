/*
 * Toolbar whose background is set once, at construction, to the theme's primary color.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public class CustomToolbar extends Toolbar {

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundColor(AppHolder.instance.theme.primaryColor);
    }

}
