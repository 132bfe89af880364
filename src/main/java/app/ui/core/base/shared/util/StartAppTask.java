package app.ui.core.base.shared.util;

import app.dialog.CustomDialog;

/**
 * A child process (a root shell) that runs while its dialog shows; dismissing the dialog ends it.
 */
public class StartAppTask implements CustomDialog.DialogProcess {
    public final StartAppTask target = this;
    public Process process;
}
