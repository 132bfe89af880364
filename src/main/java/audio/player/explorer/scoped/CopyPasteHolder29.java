package audio.player.explorer.scoped;

import android.content.Context;
import android.util.AttributeSet;

import androidx.documentfile.provider.DocumentFile;

import app.explorer.DetailLabelHolder;

/**
 * Copy/paste bar whose held entries are DocumentFile values. XML inflation uses the two-argument
 * constructor.
 */
public class CopyPasteHolder29 extends DetailLabelHolder<DocumentFile> {

    public CopyPasteHolder29(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
