package ringtone.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import ringtone.editor.audio.soundfile.SoundFile;

/**
 * The waveform of the editor's sound file, one bar per frame scaled to the view's width, with
 * the selected frames in the selection colour. Positions ("pixels") are frame numbers.
 */
public class WaveformView extends View {
    public SoundFile soundFile;
    public RingtoneEditorActivity.Selection selection;
    public final Paint wave = new Paint();
    public final Paint selected = new Paint();

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wave.setColor(0xFF9E9E9E);
        selected.setColor(0xFF2962FF);
    }

    public double pixelsToSeconds(int pixels) {
        return (double) pixels * SoundFile.SAMPLES_PER_FRAME / soundFile.sampleRate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (soundFile == null || soundFile.frameCount == 0) return;
        int width = getWidth();
        int middle = getHeight() / 2;
        for (int x = 0; x < width; x++) {
            int frame = (int) ((long) x * soundFile.frameCount / width);
            int half = soundFile.frameGains[frame] * middle / 256;
            boolean inSelection = selection != null && frame >= selection.startPixel && frame < selection.endPixel;
            canvas.drawLine(x, middle - half, x, middle + half + 1, inSelection ? selected : wave);
        }
    }
}
