package app;

import android.os.Message;

import app.ads.ServiceCallback;
import app.library.items.Track;

/**
 * Loads one track into the service's player: startLoad finds the path, loadFrom sets it as the
 * source and prepares the player, and onFinished hands the outcome to the service. log collects
 * the steps for error reports.
 */
public abstract class LoadTask {
    public Track track;
    public ServiceCallback service;
    public final StringBuilder log = new StringBuilder();
    public String result;
    public boolean cancelled;
    public int initialPosition;
    public boolean allowRetry = true;
    public int failureCode;

    public LoadTask(Track track) {
        this.track = track;
    }

    public abstract void startLoad();

    public abstract void cancelLoad();

    public abstract String getLogTag();

    public abstract String getErrorMessage();

    public abstract void onLoadError(Exception ex);

    public boolean setSource(String path) {
        try {
            service.playerHolder.player.setDataSource(path);
            return true;
        } catch (Exception ex) {
            result = ex.getMessage() == null ? ex.getClass().getSimpleName() : ex.getMessage();
            return false;
        }
    }

    /**
     * The player reports back through its callback: arg1 65477 marks an error, whose text is the
     * second element of the message's Object[].
     */
    public void loadFrom(String path) {
        if (cancelled) return;
        log.append("2.0 ");
        try {
            if (!setSource(path)) {
                onFinished();
                return;
            }
            service.playerHolder.player.prepare(path, (Message message) -> {
                if (message.arg1 == 65477) {
                    failureCode = message.arg1;
                    result = String.valueOf(((Object[]) message.obj)[1]);
                }
                onFinished();
                return true;
            });
        } catch (Exception ex) {
            onLoadError(ex);
            if (result == null) result = ex.getClass().getSimpleName();
            onFinished();
        }
    }

    public void onFinished() {
        if (cancelled) return;
        service.onLoadFinished(this, result == null && failureCode == 0 ? null : getErrorMessage());
    }
}
