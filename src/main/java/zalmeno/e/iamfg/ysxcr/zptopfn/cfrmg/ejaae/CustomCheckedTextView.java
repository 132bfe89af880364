/*
 * Checked text view whose compound drawables present at construction, in start, top, end and
 * bottom slots, are recolored to the theme accent; empty slots are null and skipped.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public class CustomCheckedTextView extends AppCompatCheckedTextView {

    public CustomCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        for (Drawable icon : getCompoundDrawablesRelative()) {
            if (icon != null) {
                icon.setColorFilter(AppHolder.instance.theme.accentColor, PorterDuff.Mode.SRC_IN);
            }
        }

    }

}
