package app.storage;

import app.dialog.CustomDialog;

/**
 * Declares nothing itself and only keeps the RequestHandler it was made for.
 */
public final class RequestListener implements CustomDialog.DialogProcess  {
    public final RequestHandler owner;

    public RequestListener(RequestHandler owner_) {
        owner = owner_;
    }
}
