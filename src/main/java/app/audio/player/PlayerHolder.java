/*
 * Owns at most one player at a time and builds it from a type code. It releases the old player
 * before creating the new one and hands each new player the service callback. Other classes check
 * isPlayerReady before they touch player.
 */
package app.audio.player;

import app.ads.ServiceCallback;
import app.storage.FeatureFlags;
import core.audio.engine.TrackPlayer;

public class PlayerHolder {
    public BasePlayer player;
    public int playerType;
    public ServiceCallback serviceCallback;

    public PlayerHolder(ServiceCallback serviceCallback) {
        // Type 1 is stored as the default, but no player exists until setPlayerType runs.
        playerType = 1;
        this.serviceCallback = serviceCallback;
    }

    public int getPlayerId() {
        // Returns -1 when no player has been created or after releasePlayer.
        return player == null ? -1 : player.getId();
    }

    public void setPlayerType(int type) {
        playerType = type;
        if (player != null) {
            player.release();
            player = null;
        }

        // Unknown codes fall to MediaPlayerWrapper and keep the code passed in, so
        // setPlayerType(7) stores 7. Type 5 without the "play2" flag builds FallbackPlayer and
        // rewrites playerType to 2, so the field matches the player actually built.
        switch (type) {
            case 1:
            default:
                player = new MediaPlayerWrapper();
                break;
            case 5:
                if (FeatureFlags.getInstance().isEnabled("play2")) {
                    player = new TrackPlayer();
                } else {
                    player = new FallbackPlayer();
                    playerType = 2;
                }
                break;
            case 2:
                player = new FallbackPlayer();
                break;
        }

        // Every branch assigns player, so it is non-null here.
        player.initialize(serviceCallback);
        String playerName = "player " + player;
    }

    public boolean isPlayerReady() {
        BasePlayer player = this.player;
        return player != null && player.isInitialized();
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
        }
        // The field is cleared even when there was no player, so isPlayerReady and getPlayerId
        // report no player afterwards.
        player = null;
    }
}
