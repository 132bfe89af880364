package app.explorer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import audio.player.explorer.FileExplorerActivity;

/**
 * The paste bar: the entries picked to copy or move, with paste and close buttons. Hidden while it
 * holds nothing.
 */
public class DetailLabelHolder<T> extends LinearLayout {
    public FileExplorerActivity parentActivity;
    public TextView label;
    public View pasteButton;
    public View closeButton;
    public ArrayList<T> items = new ArrayList<>();
    public boolean move;

    public DetailLabelHolder(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setParentActivity(FileExplorerActivity activity) {
        this.parentActivity = activity;
    }

    public void hold(ArrayList<T> entries, boolean move, String text) {
        items = entries;
        this.move = move;
        label.setText(text);
        setVisibility(VISIBLE);
    }

    public void clear() {
        items = new ArrayList<>();
        setVisibility(GONE);
    }
}
