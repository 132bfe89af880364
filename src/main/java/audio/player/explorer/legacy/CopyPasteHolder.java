/*
 * Copy/paste bar typed to String entries, built through the two-argument constructor that XML
 * layout inflation calls.
 */
package audio.player.explorer.legacy;

import android.content.Context;
import android.util.AttributeSet;

import app.explorer.DetailLabelHolder;

public class CopyPasteHolder extends DetailLabelHolder<String> {

    public CopyPasteHolder(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
