package zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import app.MainApplication;

public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Selected and unselected tab text share the same white color; only the accent indicator
        // marks the selection.
        setBackgroundColor(MainApplication.instance.theme.primaryColor);
        setTabTextColors(ColorStateList.valueOf(MainApplication.instance.theme.whiteColor));
        setSelectedTabIndicatorColor(MainApplication.instance.theme.accentColor);
    }

}
