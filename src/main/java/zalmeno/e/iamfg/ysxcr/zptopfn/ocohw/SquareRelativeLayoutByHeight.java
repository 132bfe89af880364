/*
 * Measures the layout as a square sized by its height: the height measure spec is also passed as
 * the width spec, so a 120 px height yields a 120 px width.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.ocohw;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayoutByHeight extends RelativeLayout {

    public SquareRelativeLayoutByHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
