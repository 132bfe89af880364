package app.audio.player;

// Playback controls: volume and speed
public interface PlaybackControls {
    /**
     * Implemented by BasePlayer, so every player type exposes these controls.
     */
    void setAudioPlaybackSpeed(float speed);
    void setVolume(float left, float right);
}
