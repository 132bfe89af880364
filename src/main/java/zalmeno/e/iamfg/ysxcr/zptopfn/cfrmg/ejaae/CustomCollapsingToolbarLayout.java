/*
 * Collapsing toolbar colored from the theme at construction: primary color as the content scrim,
 * the dark primary behind the status bar, and white titles both collapsed and expanded.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public class CustomCollapsingToolbarLayout extends CollapsingToolbarLayout {

    public CustomCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setContentScrimColor(AppHolder.instance.theme.primaryColor);
        setStatusBarScrimColor(AppHolder.instance.theme.primaryDarkColor);
        setCollapsedTitleTextColor(AppHolder.instance.theme.whiteColor);
        setExpandedTitleTextColor(ColorStateList.valueOf(AppHolder.instance.theme.whiteColor));
    }

}
