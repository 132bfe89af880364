package app.sync;

import app.audio.effects.ui.MainActivity;
import app.config.AppConfig;
import app.config.AppController;
import app.storage.AppUtils;

/**
 * Splits the script on the mirror URL into ids, updates the stored codes and passes the ids to
 * the pager as its page order.
 */
public final class ScriptLoadTask implements Runnable {

    public final SyncManager.SyncThread parent;

    public final String script;

    public ScriptLoadTask(final SyncManager.SyncThread parent, final String script) {
        this.parent = parent;

        this.script = script;
    }

    @Override
    public final void run() {

        final MainActivity activity = parent.manager.activity;

        final AppController controller = AppController.getInstance();

        final String[] parts = AppUtils.splitString(script, AppConfig.getInstance().mirrorUrl);
        int[] ids = activity.toIntArray(parts);

        // Needs at least three parts, and the last two ids are read as ym and scc. Otherwise the
        // stored script is parsed instead.
        if(ids != null && parts.length > 2) {
            final int ym = controller.ym = ids[ids.length - 2];
            controller.settings.putInt("ym", ym);
            controller.settings.apply();
            final int scc = ids[ids.length - 1];
            // Only a positive scc that differs from the current one replaces the stored code and
            // the stored script "sc".
            if(scc > 0 && scc != controller.sccCode) {
                if(scc > 0) {
                    controller.sccCode = scc;
                    controller.settings.putInt("scc", scc);
                    controller.settings.apply();
                }
                controller.lastScript = script;
                controller.settings.putString("sc", script);
                controller.settings.apply();
            }
            else {
                // Same code as before: keep using the stored script
                ids = activity.toIntArray(AppUtils.splitString(controller.lastScript, AppConfig.getInstance().mirrorUrl));
            }
        }
        else {
            ids = activity.toIntArray(AppUtils.splitString(controller.lastScript, AppConfig.getInstance().mirrorUrl));
        }

        if(activity.pagerAdapter != null) {
            activity.pagerAdapter.setPageOrder(ids);
        }
    }
}
