package zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.MainApplication;

public class ColoredRelativeLayout extends RelativeLayout {

    public ColoredRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The color is set once here, so later theme changes are not reflected.
        setBackgroundColor(MainApplication.instance.theme.selectionBorderColor);
    }

}
