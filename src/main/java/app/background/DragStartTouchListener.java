package app.background;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import b.w.c.n;

import app.theme.settings.TabOrganizerActivity;

/**
 * Starts a drag as soon as the item is touched, instead of waiting for a long press.
 */
public class DragStartTouchListener implements View.OnTouchListener {
	public final TabOrganizerActivity.ChipAdapter callback;
	public final TabOrganizerActivity.ChipAdapter.ChipViewHolder viewHolder;

    public DragStartTouchListener(TabOrganizerActivity.ChipAdapter h, TabOrganizerActivity.ChipAdapter.ChipViewHolder viewHolder) {
        this.callback=h;
        this.viewHolder = viewHolder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // start dragging the touched item right away
            n helper = callback.activity.itemTouchHelper;
            RecyclerView.c0 holder = viewHolder;
            // If the masked flags are zero, or the holder's view is not a direct child of
            // helper.r, it only logs and no drag begins.
            if ((helper.m.d(helper.r, holder) & 0xff0000) == 0) {
                Log.e("ItemTouchHelper", "Start drag has been called but dragging is not enabled");
            } else if (holder.a.getParent() != helper.r) {
                Log.e("ItemTouchHelper",
                        "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
            } else {
                // Any previous tracker is recycled before a new one is obtained, and helper.i and
                // helper.h are zeroed before helper.s runs.
                VelocityTracker tracker = helper.t;
                if (tracker != null) {
                    tracker.recycle();
                }
                helper.t = VelocityTracker.obtain();
                helper.i = 0.0F;
                helper.h = 0.0F;
                helper.s(holder, 2);
            }
        }
        // Every event is consumed, including those after ACTION_DOWN.
        return true;
    }
}
