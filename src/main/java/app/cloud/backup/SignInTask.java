package app.cloud.backup;

/**
 * The account button while signed in: signs out of the chosen store.
 */
public class SignInTask implements Runnable {
    public final PlaylistSyncer manager;

    public SignInTask(PlaylistSyncer manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.client().logOut();
    }
}
