package app.background;

import android.view.MotionEvent;
import android.view.View;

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
            // start dragging the touched item right away; startDrag only logs when dragging is
            // not enabled or the holder's view is not a child of the helper's RecyclerView.
            callback.activity.itemTouchHelper.startDrag(viewHolder);
        }
        // Every event is consumed, including those after ACTION_DOWN.
        return true;
    }
}
