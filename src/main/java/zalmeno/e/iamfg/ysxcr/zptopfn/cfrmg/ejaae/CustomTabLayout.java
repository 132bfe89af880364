/*
 * Tab strip colored once at construction: primary background, accent indicator, and white text for
 * every tab state, so selected and unselected labels look alike.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundColor(AppHolder.instance.theme.primaryColor);
        setTabTextColors(ColorStateList.valueOf(AppHolder.instance.theme.whiteColor));
        setSelectedTabIndicatorColor(AppHolder.instance.theme.accentColor);
    }

}
