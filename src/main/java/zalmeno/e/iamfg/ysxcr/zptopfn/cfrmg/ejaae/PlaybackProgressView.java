package zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The player's song progress line as the theme editor previews it: a track with the played part
 * (a fixed third) in the progress colour, the theme's accent until set.
 */
public class PlaybackProgressView extends View {
    public final Paint track = new Paint();
    public final Paint progress = new Paint();
    public float fraction = 1 / 3f;

    public PlaybackProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(0x40808080);
        progress.setColor(AppHolder.instance.theme.accentColor);
    }

    public void setProgressColor(int color) {
        progress.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        track.setStrokeWidth(getHeight() / 3f);
        progress.setStrokeWidth(getHeight() / 3f);
        canvas.drawLine(0, middle, getWidth(), middle, track);
        canvas.drawLine(0, middle, getWidth() * fraction, middle, progress);
    }
}
