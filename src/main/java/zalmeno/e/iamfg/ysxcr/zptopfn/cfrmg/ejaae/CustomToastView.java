/*
 * Plain linear layout with no behavior beyond the standard inflation constructor.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomToastView extends LinearLayout {

    public CustomToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
