package app.explorer;

import android.view.View;

/**
 * Empties and hides the paste bar.
 */
public class CloseClickListener implements View.OnClickListener {
    public final DetailLabelHolder holder;

    public CloseClickListener(DetailLabelHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.clear();
    }
}
