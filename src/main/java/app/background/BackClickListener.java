/*
 * Makes a view click act like the back button of the theme settings screen.
 */
package app.background;

import android.view.View;

import app.theme.settings.ThemeSettingsActivity;

public final class BackClickListener implements View.OnClickListener {
    public final ThemeSettingsActivity activity;

    public BackClickListener(ThemeSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
