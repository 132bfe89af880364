/*
 * Application object that holds app-wide state: a billing manager created in onCreate and asked to
 * restore purchases, the start time and a sync time derived from it, a delete or rename waiting
 * for a document-tree pick, a lazily built listener hub, and a PlaybackController that forwards
 * queries to the bound PlaybackService. The theme methods map the stored launch-stage number to a
 * style, and night mode can override it. initPlayer must run before createBridge, which returns
 * the controller initPlayer built. onCreate must run before refreshSyncTime so that startTime is
 * set.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tyukla.forel.okun.R;

import app.ads.BaseApp;
import app.background.AppSettings;
import app.background.AppSettings2;
import app.billing.flow.BillingManager;
import app.download.notify.ListenerHub;
import app.ads.main.AlarmReceiver;
import app.library.items.MediaItem;
import app.media.library.ItemList;
import app.audio.player.PlayerHolder;
import app.audio.player.effects.AudioEffectsController;
import app.PlaybackService;

import java.util.Objects;

public class AppHolder extends BaseApp {
    public static AppHolder instance;

    /**
     * Null until initPlayer runs; BaseActivity.releaseAndFinish checks for that before stopping
     * playback.
     */
    public PlaybackController playbackController;

    /**
     * Wall-clock milliseconds captured at the end of onCreate, after the purchase restore has been
     * started.
     */
    public long startTime;
    public long syncTime;

    /**
     * Set when a delete or rename needs a document tree first; BaseActivity runs it after a tree
     * is picked on request 3 and then clears it, so at most one action waits at a time.
     */
    public PendingAction pendingAction;
    public BillingManager startup;
    public ListenerHub listenerHub = null;

    /**
     * DELETE actions carry a list in items and RENAME actions a single entity; each constructor
     * fills only its own field and leaves the other null.
     */
    public static class PendingAction {
        public ItemList<MediaItem> items;
        public MediaItem entity;

        public ActionType type;
        public enum ActionType {DELETE, RENAME}

        public PendingAction(ActionType type, ItemList<MediaItem> entities) {
            this.type = type;
            items = entities;
        }

        public PendingAction(ActionType type, MediaItem entity) {
            this.type = type;
            this.entity = entity;
        }
    }

    public static AppHolder getInstance() {
        return instance;
    }

    /**
     * The item cannot be deleted without a document tree: its delete waits for the tree pick.
     */
    public void setPendingAction(MediaItem item) {
        // Even a single item is wrapped in a list because the delete path in BaseActivity takes an
        // ItemList; any action already waiting is replaced.
        ItemList<MediaItem> items = new ItemList<>();
        items.add(item);
        pendingAction = new PendingAction(PendingAction.ActionType.DELETE, items);
    }

    /** The item whose picture the image picker (request 147) replaces. */
    public MediaItem pendingSong;

    /** The main screen's player bar while it is attached. */
    public app.main.MediaReceiver mediaReceiver;

    public void setPendingSong(MediaItem item) {
        pendingSong = item;
    }

    /**
     * Picks the NoActionBar theme for the stored theme number. Night mode overrides every choice
     * except 7. Theme 7 picks dark or light from the custom theme's isDark. Any unknown number
     * falls back to Indigo, unlike getThemeRes.
     */
    public int resolveTheme() {
        AppSettings2 settings = AppSettings2.getInstance();
        int theme2 = settings.getLaunchStage();

        // Night mode forces the dark theme unless theme 7 is selected
        boolean darkModeEnabled = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        if (darkModeEnabled && theme2 != 7)
            return R.style.AppThemeDark_Base_NoActionBar;

        switch (theme2) {
            default:
                return R.style.AppThemeIndigo_Base_NoActionBar;
            case 1:
                return R.style.AppThemeGreen_Base_NoActionBar;
            case 2:
                return R.style.AppThemePurple_Base_NoActionBar;
            case 3:
                return R.style.AppThemeOrange_Base_NoActionBar;
            case 4:
                return R.style.AppThemeGrey_Base_NoActionBar;
            case 5:
                return R.style.AppThemeDark_Base_NoActionBar;
            case 6:
                return R.style.AppThemeDark1_Base_NoActionBar;
            case 7:
                // Example: theme 7 still reaches here in night mode, and a custom theme whose
                // isDark() is false gives AppLight_Base_NoActionBar.
                return theme.isDark()
                        ? R.style.AppDark_Base_NoActionBar
                        : R.style.AppLight_Base_NoActionBar;
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager conMan =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network yields null, which is reported as unavailable; a network that is still
        // connecting already counts as available.
        NetworkInfo active = conMan.getActiveNetworkInfo();
        return active != null && active.isConnectedOrConnecting();
    }

    public void refreshSyncTime() {
        // Passes startTime, so a call before onCreate has run would pass 0; the value that setFit
        // returns becomes syncTime.
        syncTime = AppSettings.getInstance().setFit(startTime);
    }

    @Override
    public void initPlayer() {
        // Builds a fresh controller on each call; createBridge returns whatever this last stored,
        // or null if it never ran.
        playbackController = new PlaybackController();
    }

    @Override
    public int getThemeRes() {
        AppSettings2 settings = AppSettings2.getInstance();

        int theme = settings.getLaunchStage();

        boolean darkModeEnabled = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        if (darkModeEnabled && theme != 7)
            return R.style.AppThemeDark_Base;

        switch (theme) {
            case 0:
                return R.style.AppThemeIndigo_Base;
            case 1:
                return R.style.AppThemeGreen_Base;
            case 2:
                return R.style.AppThemePurple_Base;
            case 3:
                return R.style.AppThemeOrange_Base;
            case 4:
                return R.style.AppThemeGrey_Base;
            case 5:
            // Unlike resolveTheme, an unknown number such as 9 falls through to the dark style
            // together with 5.
            default:
                return R.style.AppThemeDark_Base;
            case 6:
                return R.style.AppThemeDark1_Base;
            case 7:
                return this.theme.isDark()
                        ? R.style.AppDark_Base
                        : R.style.AppLight_Base;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        startup = new BillingManager();
        // The restore runs once per process start, on the manager kept in startup.
        startup.restorePurchases();

        startTime = System.currentTimeMillis();
    }

    public void addListener(ListenerHub.TaskListener listener) {
        // The hub is created only on the first registration; a listener already present, by
        // equals, is not added twice.
        if (listenerHub == null)
            listenerHub = new ListenerHub();

        ListenerHub notifier = listenerHub;
        if (!notifier.listeners.contains(listener))
            notifier.listeners.add(listener);
    }

    public long getSyncTime() {
        return syncTime;
    }

    public class PlaybackController extends ServiceBridge {
        @Override
        public int getMode() {
            // Returns 3 whenever ensureBound() fails, otherwise the service's own playbackMode.
            if (ensureBound()) {
                return service.playbackMode;
            }

            return 3;
        }

        public AudioEffectsController getAudioEffects() {
            if (ensureBound()) {
                PlayerHolder holder = service.playerHolder;

                // Effects come only from a player that reports ready; an unbound service or a
                // missing or unready player gives null.
                if (holder != null && holder.isPlayerReady()) {
                    PlayerHolder current = service.playerHolder;
                    if (current.isPlayerReady()) {
                        return current.player.getAudioEffects();
                    }
                }
            }

            return null;
        }

        public int getBufferPercent() {
            // Results: 0 when not bound or when a type-5 item's player is not ready, -1 when there
            // is no active entity or its type is not 5, otherwise the player's percent.
            int percent = 0;

            if (ensureBound()) {
                final MediaItem manager = service.activeEntity;
                // Type 5 entities report buffering progress, others report -1
                if (manager != null && manager.type == 5) {
                    PlayerHolder holder = service.playerHolder;
                    if (holder != null && holder.isPlayerReady())
                        percent = holder.player.getBufferPercent();
                } else {
                    percent = -1;
                }
            }

            return percent;
        }

        public int playFrom(int orderIndex, boolean offset) {
            if (ensureBound()) {
                // -1 means no service was bound; otherwise the service picks the next order index
                // from orderIndex and offset.
                return service.getNextOrderIndex(orderIndex, offset);
            } else return -1;
        }

        public void scheduleAlarm(long delay) {
            if (ensureBound()) {
                PlaybackService target = service;
                Objects.requireNonNull(target);
                // Example: a delay of 600000 sets triggerAt to ten minutes from now, and
                // setFirstSeenTime saves that time before the alarm is set.
                long triggerAt = System.currentTimeMillis() + delay;
                AppSettings2.getInstance().setFirstSeenTime(triggerAt);
                AlarmManager alarmManager = (AlarmManager) target.getSystemService(Context.ALARM_SERVICE);
                // Only one receiver is kept: the previous one is unregistered before a new one
                // replaces it in alarmReceiver.
                if (target.alarmReceiver != null) {
                    try {
                        target.appContext.unregisterReceiver(target.alarmReceiver);
                    } catch (IllegalArgumentException ignored) {
                        // The earlier receiver was already unregistered.
                    }
                }
                AlarmReceiver receiver = target.alarmReceiver = new AlarmReceiver();
                // The receiver is registered for the TFS action before the alarm is set, so the
                // broadcast fired at triggerAt has a listener in this process.
                target.appContext.registerReceiver(receiver, new IntentFilter("TFS"));
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt,
                        PendingIntent.getBroadcast(target, 0, new Intent("TFS"), 0));
            }
        }
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public PlaybackController createBridge() {
        return playbackController;
    }
}
