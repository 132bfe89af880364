/*
 * Draws its own text fully justified: every wrapped line except the last, empty lines and lines
 * ending in a newline is stretched to the view width by adding equal space after each character.
 * onDraw takes the line breaks from the layout the base TextView computed, but paints the glyphs
 * one by one itself and tracks the vertical position in the baseline field. An indented line keeps
 * its two leading spaces at natural width and justifies only the rest.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class JustifyTextView extends AppCompatTextView {

    public int viewWidth;
    public int baseline;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * More than three characters are required so that dropping two still leaves at least two,
     * keeping the spacing division non-zero.
     */
    public final boolean isIndented(String text) {
        return text.length() > 3 && text.charAt(0) == ' ' && text.charAt(1) == ' ';
    }

    @Override
    public void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        String text = getText().toString();

        // The first baseline sits one text size below the top and moves down one line height per
        // line; padding is not applied.
        baseline = 0;
        baseline += getTextSize();

        Layout layout = getLayout();

        for (int i = 0; i < layout.getLineCount(); ++i) {

            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);

            String line = text.substring(lineStart, lineEnd);
            float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());

            Layout l = getLayout();

            boolean isCommentOrLastLine = false;

            if (line.length() == 0)
                isCommentOrLastLine = true;
            else if (l.getLineCount() == 1 || i == l.getLineCount() - 1)
                isCommentOrLastLine = true;

            if (line.length() != 0 && line.charAt(line.length() - 1) == '\n')
                isCommentOrLastLine = true;

            float px = 0;

            if (isCommentOrLastLine) {
                canvas.drawText(line, 0, baseline, paint);
            } else {

                // An indented line draws two spaces, then skips its first two characters.
                if (isIndented(line)) {
                    canvas.drawText("  ", 0, baseline, getPaint());
                    px += StaticLayout.getDesiredWidth("  ", getPaint());
                    line = line.substring(2);

                }

                // spread the remaining width evenly between the characters
                float leftoverSpace = viewWidth - width;
                float space = leftoverSpace / (line.length() - 1);

                for (int j = 0; j < line.length(); ++j) {
                    String sechar = String.valueOf(line.charAt(j));
                    float globalPx = StaticLayout.getDesiredWidth(sechar, getPaint());
                    canvas.drawText(sechar, px, baseline, getPaint());
                    px += globalPx + space;
                }
            }
            baseline += getLineHeight();
        }
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
