/*
 * Spinner whose background drawable is tinted with the theme's primary text color once, when the
 * view is constructed.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.view.ViewCompat;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public class ColoredSpinner extends AppCompatSpinner {

    public ColoredSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(AppHolder.instance.theme.primaryText));
    }

}
