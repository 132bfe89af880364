package app.storage;

import app.dialog.CustomDialog;

/**
 * Declares nothing itself and only keeps the RootAccessHelper it was made for.
 */
public final class RequestListener implements CustomDialog.DialogProcess  {
    public final RootAccessHelper owner;

    public RequestListener(RootAccessHelper owner_) {
        owner = owner_;
    }
}
