/*
 * Progress bar tinted with the theme accent by each of its three constructors, with a different
 * tinting path for older platform versions.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public class CustomProgressBar extends ProgressBar {

    public CustomProgressBar(Context context) {
        super(context);
        applyTint();
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTint();
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTint();
    }

    /**
     * Final, so the call from the constructors cannot reach a subclass override before that
     * subclass is built.
     */
    public final void applyTint() {
        // From API 21 a determinate bar uses a progress tint list while an indeterminate one
        // filters its indeterminate drawable; below 21 only the progress drawable is filtered.
        if (Build.VERSION.SDK_INT >= 21) {
            if (isIndeterminate()) {
                try {
                    getIndeterminateDrawable().setColorFilter(AppHolder.instance.theme.accentColor, PorterDuff.Mode.SRC_IN);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                setProgressTintList(ColorStateList.valueOf(AppHolder.instance.theme.accentColor));
            }
        } else {
            try {
                getProgressDrawable().setColorFilter(AppHolder.instance.theme.accentColor, PorterDuff.Mode.SRC_IN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
