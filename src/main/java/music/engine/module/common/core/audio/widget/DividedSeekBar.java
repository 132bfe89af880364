package music.engine.module.common.core.audio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.CustomSeekBar;

/**
 * A vertical band bar (maximum at the top) with a tick every dividerSegment units of progress.
 */
public class DividedSeekBar extends CustomSeekBar {
    public int dividerSegment;
    public final Paint dividerPaint = new Paint();

    public DividedSeekBar(Context context) {
        super(context);
        dividerPaint.setColor(0x80808080);
    }

    public void setDividerSegment(int segment) {
        dividerSegment = segment;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        if (dividerSegment > 0 && getMax() > 0) {
            int length = getHeight() - getPaddingLeft() - getPaddingRight();
            for (int p = dividerSegment; p < getMax(); p += dividerSegment) {
                float x = getPaddingLeft() + length * p / (float) getMax();
                canvas.drawLine(x, getWidth() / 4f, x, getWidth() * 3 / 4f, dividerPaint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int height = getHeight() - getPaddingLeft() - getPaddingRight();
            float fraction = height <= 0 ? 0 : 1 - (event.getY() - getPaddingLeft()) / height;
            setProgress(Math.round(Math.max(0, Math.min(1, fraction)) * getMax()));
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
        return true;
    }
}
