/*
 * Check box whose box tint and label color come from the shared app theme at construction, and
 * which can later swap between theme colors and the color_tint resource as its enabled state
 * changes.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.tyukla.forel.okun.R;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public class ColoredCheckBox extends AppCompatCheckBox {

    public ColoredCheckBox(Context context) {
        super(context, null);

        applyThemeColors();
    }

    public ColoredCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyThemeColors();
    }

    /**
     * Reads AppHolder.instance.theme on every call, so calling it again after a theme change
     * repaints with the new colors.
     */
    public final void applyThemeColors() {
        CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(AppHolder.instance.theme.accentColor));
        setTextColor(AppHolder.instance.theme.primaryText);
    }

    /**
     * Enabled and clickable are always set together; enabling restores the same colors as
     * applyThemeColors, disabling uses color_tint for both box and text.
     */
    public void setThemedEnabled(boolean isEnabled) {
        setEnabled(isEnabled);
        setClickable(isEnabled);

        if (isEnabled) {
            CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(AppHolder.instance.theme.accentColor));
            setTextColor(AppHolder.instance.theme.primaryText);
        } else {
            CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(getResources().getColor(R.color.color_tint)));
            setTextColor(getResources().getColor(R.color.color_tint));
        }
    }
}
