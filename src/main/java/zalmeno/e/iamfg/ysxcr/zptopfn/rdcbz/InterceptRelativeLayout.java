/*
 * Watches touches on their way to the children without consuming them. On finger-up inside the
 * first child's bounds, it sets a flag on the attached ad participant: closed when touchMode is 0,
 * destroyed when it is 4. Without an attached participant or a child nothing is flagged, and the
 * event always gets the default interception result.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import platform.core.shared.support.kit.ads.BaseParticipant;

public class InterceptRelativeLayout extends RelativeLayout {

    public BaseParticipant adHolder;
    public int touchMode;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (adHolder != null)
                if (getChildCount() > 0) {
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    View child = getChildAt(0);
                    Rect closeRect = new Rect();
                    child.getHitRect(closeRect);

                    // The event coordinates are in this layout's space, which matches getHitRect,
                    // since that reports the child's bounds relative to its parent.
                    if (closeRect.contains(x, y)) {
                        if (touchMode == 0) {
                            adHolder.closed = true;
                        } else if (touchMode == 4) {
                            adHolder.destroyed = true;
                        }
                    }
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

}
