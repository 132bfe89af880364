/*
 * Holds the application context, an int state starting at zero, and a format value taken from a
 * static field of g.
 */
package app.audio.player;

import android.content.Context;

public class AudioConfig {
    public final Context context;
    public c.f.b.a.y0.g audioFormat;
    public int state;

    public AudioConfig(Context applicationContext) {
        context = applicationContext;
        state = 0;
        audioFormat = c.f.b.a.y0.g.a;
    }
}
