package zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import b.b.h.e_2;
import b.g.a_2;

import com.tyukla.forel.okun.R;

import app.MainApplication;

public class ColoredCheckBox extends e_2 {

    public ColoredCheckBox(Context context) {
        super(context, null);

        applyThemeColors();
    }

    public ColoredCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyThemeColors();
    }

    /**
     * Colors are read from the current theme at call time.
     */
    public final void applyThemeColors() {
        a_2.T(this, ColorStateList.valueOf(MainApplication.instance.theme.accentColor));
        setTextColor(MainApplication.instance.theme.primaryText);
    }

    /**
     * A disabled box also stops taking clicks. It uses the color_tint resource for both the button
     * and the text, and enabling it again restores the same colors as applyThemeColors.
     */
    public void setThemedEnabled(boolean isEnabled) {
        setEnabled(isEnabled);
        setClickable(isEnabled);

        if (isEnabled) {
            a_2.T(this, ColorStateList.valueOf(MainApplication.instance.theme.accentColor));
            setTextColor(MainApplication.instance.theme.primaryText);
        } else {
            a_2.T(this, ColorStateList.valueOf(getResources().getColor(R.color.color_tint)));
            setTextColor(getResources().getColor(R.color.color_tint));
        }
    }
}
