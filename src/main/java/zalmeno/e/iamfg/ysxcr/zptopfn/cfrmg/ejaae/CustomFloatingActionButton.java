package zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.MainApplication;

public class CustomFloatingActionButton extends FloatingActionButton {

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The accent color is read once at construction.
        setBackgroundTintList(ColorStateList.valueOf(MainApplication.instance.theme.accentColor));
    }
}
