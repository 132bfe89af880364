package app.audio.effects.ui.text.widgets;

import android.content.Context;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {
    public CustomEditText(Context context) {
        super(context);
    }
}
