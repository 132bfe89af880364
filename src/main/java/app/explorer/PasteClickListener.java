package app.explorer;

import android.view.View;

/**
 * Pastes what the bar holds into the folder shown.
 */
public class PasteClickListener implements View.OnClickListener {
    public final DetailLabelHolder holder;
    public final BrowserBase browser;

    public PasteClickListener(DetailLabelHolder holder, BrowserBase browser) {
        this.holder = holder;
        this.browser = browser;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View view) {
        browser.paste(holder);
    }
}
