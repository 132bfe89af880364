package app.explorer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

/**
 * The views of an explorer row, kept as the row view's tag.
 */
public class RowHolder {

    public static class Row {
        public View view;
        public TextView name;
        public TextView label;
    }

    /** The row of view, or of a new row inflated from layout. */
    public static Row get(Context context, View view, ViewGroup parent, int layout) {
        if (view != null && view.getTag() instanceof Row) return (Row) view.getTag();
        Row row = new Row();
        row.view = LayoutInflater.from(context).inflate(layout, parent, false);
        row.name = (TextView) row.view.findViewById(R.id.fex_row_name);
        row.label = (TextView) row.view.findViewById(R.id.fex_row_label);
        row.view.setTag(row);
        return row;
    }
}
