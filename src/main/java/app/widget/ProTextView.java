/*
 * A LinearLayout that, from construction, sends every click on itself to a ProClickListener
 * holding this view.
 */
package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import core.storage.ProClickListener;

public class ProTextView extends LinearLayout {


    public ProTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initClickListener();
    }

    public final void initClickListener() {
        setOnClickListener(new ProClickListener(this));
    }
}
