package app.audio.effects.ui.widget;

import com.tyukla.forel.okun.R;

/**
 * The small home-screen widget: the title and the three transport buttons.
 */
public class SecondaryWidgetProvider extends PlayerWidgetProvider {
    @Override
    public int getLayout() {
        return R.layout.widget_secondary;
    }
}
