package app.main.state;

/**
 * Id of the current player state, read when the current track is persisted.
 */
public class PlayerState {
    public static int currentId;
}
