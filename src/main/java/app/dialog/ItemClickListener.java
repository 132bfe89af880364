/*
 * Forwards a list row click to the dialog's listeners. The select listener gets the position and
 * id first; then the check listener also gets the row's checked state. A null listener is skipped.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;

import java.util.Objects;

import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.CustomCheckedTextView;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final CustomDialog dialog;
    public final CustomDialog.ItemSelectListener itemSelectListener;
    public final CustomDialog.ItemCheckListener itemCheckListener;

    public ItemClickListener(CustomDialog dialog, CustomDialog.ItemSelectListener itemSelectListener,
                             CustomDialog.ItemCheckListener itemCheckListener) {
        this.dialog = dialog;
        this.itemSelectListener = itemSelectListener;
        this.itemCheckListener = itemCheckListener;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        CustomDialog dialog = this.dialog;
        CustomDialog.ItemSelectListener itemSelectListener = this.itemSelectListener;
        CustomDialog.ItemCheckListener itemCheckListener = this.itemCheckListener;
        Objects.requireNonNull(dialog);
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelect(dialog, position, id);
        }

        if (itemCheckListener != null) {
            // The cast requires rows to be CustomCheckedTextView whenever a check listener is
            // supplied; any other row view throws ClassCastException here.
            itemCheckListener.onItemCheck(dialog, position, ((CustomCheckedTextView) itemView).isChecked(), id);
        }
    }
}
