/*
 * Seek bar drawn as a two-sided control around its midpoint: the stock progress fill is made
 * transparent, and onDraw paints a faint full-width track plus a solid segment from the center out
 * to the current progress, then lets the parent draw the thumb. The math treats progress 50 as the
 * center and 100 as the full width.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public class CustomCenterSeekbar extends CustomSeekBar {
    /**
     * Rect and Paint are kept as fields and reused on every draw so onDraw allocates nothing.
     */
    public Rect trackRect = new Rect();
    public Paint trackPaint = new Paint();

    public CustomCenterSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTint() {
        // Runs from the CustomSeekBar constructor in place of the parent's tint, hiding the stock
        // progress fill so only the custom track shows.
        getProgressDrawable().setColorFilter(ContextCompat.getColor(getContext(), android.R.color.transparent), PorterDuff.Mode.SRC_IN);
        getThumb().setColorFilter(AppHolder.instance.theme.accentColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        // Faded full-width track, then the part from the center to the current progress
        trackRect.set(getThumbOffset(), getHeight() / 2 - 3, getWidth() - getThumbOffset(), getHeight() / 2 + 3);
        trackPaint.setColor(AppHolder.instance.theme.accentColor);
        // Alpha 70 out of 255 gives the faint background track; full opacity is restored right
        // after for the segments.
        trackPaint.setAlpha(70);
        canvas.drawRect(trackRect, trackPaint);
        trackPaint.setAlpha(255);


        if (getProgress() > 50) {
            // Right segment: with width 400 and progress 75 it spans 200 to 200 + 25 * 400 / 100 =
            // 300.
            trackRect.set(getWidth() / 2, getHeight() / 2 - 3,
                    getWidth() / 2 + (getProgress() - 50) * getWidth() / 100, getHeight() / 2 + 3);

            trackPaint.setColor(AppHolder.instance.theme.accentColor);
            canvas.drawRect(trackRect, trackPaint);
        }

        if (getProgress() < 50) {
            // Left segment mirrors it: progress 30 on width 400 spans 200 - 20 * 400 / 100 = 120
            // to 200. At exactly 50 neither segment is drawn.
            trackRect.set(getWidth() / 2 - (50 - getProgress()) * getWidth() / 100, getHeight() / 2 - 3, getWidth() / 2, getHeight() / 2 + 3);
            trackPaint.setColor(AppHolder.instance.theme.accentColor);
            canvas.drawRect(trackRect, trackPaint);
        }

        super.onDraw(canvas); // Draws the thumb on top.
    }
}
