/*
 * Seek bar tinted at construction through applyTint, which subclasses may replace to draw
 * differently.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * A customized seek bar that sets the accent color as progress and thumb
 * color.
 */
public class CustomSeekBar extends AppCompatSeekBar {

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTint();
    }

    public CustomSeekBar(Context context) {
        super(context, null);
        applyTint();
    }

    /**
     * Overridable and called from the constructors, so an override runs before the subclass's own
     * field initializers.
     */
    public void applyTint() {
        getProgressDrawable().setColorFilter(AppHolder.instance.theme.accentColor, PorterDuff.Mode.SRC_IN);
        getThumb().setColorFilter(AppHolder.instance.theme.accentColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
