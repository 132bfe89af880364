package mobile.media.player.client.app.screens.audio.effects;

/**
 * The effects id of the ffmpeg engine (FfmpegAudioEffects.ID); the platform effects have id 0.
 */
public class EffectKind {
    public static final int ID = 1;
}
