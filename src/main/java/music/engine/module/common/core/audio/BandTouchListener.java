package music.engine.module.common.core.audio;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the pager from taking over a drag that starts on a band's bar.
 */
public final class BandTouchListener implements View.OnTouchListener {
    public static final BandTouchListener INSTANCE = new BandTouchListener();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getParent() != null) view.getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
        return false;
    }
}
