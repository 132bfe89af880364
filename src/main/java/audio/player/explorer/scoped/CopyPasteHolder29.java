package audio.player.explorer.scoped;

import android.content.Context;
import android.util.AttributeSet;

import b.j.a.a_2;

import app.explorer.DetailLabelHolder;

/**
 * Copy/paste bar whose held entries are a_2 values. XML inflation uses the two-argument
 * constructor.
 */
public class CopyPasteHolder29 extends DetailLabelHolder<a_2> {

    public CopyPasteHolder29(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
