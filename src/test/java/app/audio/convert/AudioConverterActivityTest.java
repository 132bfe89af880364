package app.audio.convert;

import static app.audio.convert.ToolsTestSupport.folder;
import static app.audio.convert.ToolsTestSupport.wav;
import static loopback.Waiter.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tyukla.forel.okun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.converter.FFmpegBridge;
import app.library.items.FileItem;
import audio.player.explorer.FileExplorerActivity;
import core.app.media.audio.base.converter.ConversionController;
import core.app.media.audio.base.converter.ConversionTask;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

@RunWith(RobolectricTestRunner.class)
public class AudioConverterActivityTest {
    File music;
    FileExplorerActivity explorer;
    ServiceController<ConvertService> service;

    @Before
    public void setUp() {
        ToolsTestSupport.useLegacyStorage();
        music = folder("Music");
    }

    @After
    public void tearDown() {
        ToolsTestSupport.restoreSdk();
    }

    /** The converter as the explorer's convert button opens it through ConverterLauncher. */
    AudioConverterActivity open(File... inputs) throws Exception {
        ToolsTestSupport.loadLibrary(inputs);
        explorer = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        ArrayList<String> paths = new ArrayList<>();
        for (File input : inputs) paths.add(input.getPath());
        new ConverterLauncher().callAudioConverterActivity(explorer, paths, null, null);
        Intent intent = shadowOf(explorer).getNextStartedActivityForResult().intent;
        assertEquals(AudioConverterActivity.class.getName(), intent.getComponent().getClassName());
        AudioConverterActivity activity = Robolectric.buildActivity(AudioConverterActivity.class, intent).setup().get();
        until(() -> activity.controller.filePaths != null && activity.controller.filePaths.length == inputs.length);
        // the app binds ConvertService when a conversion starts
        service = ToolsTestSupport.bindConvertService();
        return activity;
    }

    void select(AudioConverterActivity activity, int spinner, int position) {
        Spinner view = activity.findViewById(spinner);
        view.setSelection(position);
        view.getOnItemSelectedListener().onItemSelected(view, null, position, position);
    }

    /** Starts the run and waits for the service's worker to finish it. */
    ConversionController convert(AudioConverterActivity activity) throws Exception {
        activity.findViewById(R.id.btn_start_conversion).performClick();
        ConversionController controller = activity.controller;
        until(() -> controller.service != null && controller.service.converterThread == null && controller.index == controller.tasks.size());
        return controller;
    }

    @Test
    public void listsTheInputsAndRemovesOne() throws Exception {
        File a = wav(new File(music, "a.wav"), 1), b = wav(new File(music, "b.wav"), 1), c = wav(new File(music, "c.wav"), 1);
        AudioConverterActivity activity = open(a, b, c);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.multiple_file_holder).getVisibility());

        activity.findViewById(R.id.btn_show_convert_files).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(3, list.getAdapter().getItemCount());
        int row = activity.filePaths.indexOf(b.getPath());
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_delete).performClick();
        activity.findViewById(R.id.btn_negative).performClick();

        until(() -> activity.controller.filePaths.length == 2);
        assertFalse(Arrays.asList(activity.controller.filePaths).contains(b.getPath()));
    }

    @Test
    public void deletingTheFirstOfTwoInputsHidesTheOtherRowsDeleteButton() throws Exception {
        AudioConverterActivity activity = open(wav(new File(music, "a.wav"), 1), wav(new File(music, "b.wav"), 1));
        activity.findViewById(R.id.btn_show_convert_files).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).getVisibility());
    }

    @Test
    public void showsTheCodecOfASingleInput() throws Exception {
        AudioConverterActivity activity = open(wav(new File(music, "a.wav"), 1));
        TextView info = activity.findViewById(R.id.track_info);
        until(() -> info.getVisibility() == View.VISIBLE);
        assertTrue(info.getText().toString(), info.getText().toString().startsWith("pcm_s16le"));
    }

    @Test
    public void aFileWithoutAudioGetsTheErrorDialog() throws Exception {
        File fake = new File(music, "fake.mp3");
        java.nio.file.Files.write(fake.toPath(), "not audio".getBytes());
        AudioConverterActivity activity = open(fake);
        until(() -> activity.findViewById(R.id.message) != null && activity.findViewById(R.id.message).isShown());
        assertTrue(((TextView) activity.findViewById(R.id.message)).getText().toString().contains(fake.getPath()));
    }

    @Test
    public void convertsToTheChosenFormatNameAndFolder() throws Exception {
        File input = wav(new File(music, "a.wav"), 2);
        AudioConverterActivity activity = open(input);
        select(activity, R.id.format_spinner, AudioFormat.OGG.ordinal());
        ((SeekBar) activity.findViewById(R.id.quality_progress)).setProgress(0);
        assertEquals("64 kbps", ((TextView) activity.findViewById(R.id.quality_value)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_output_file_name)).setText("tone");
        ((CheckBox) activity.findViewById(R.id.chbx_delete_origin_file)).setChecked(true);

        // the output folder is picked in the explorer
        File out = folder("Converted");
        activity.findViewById(R.id.et_output_folder).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        pick.putExtra("location", out.getPath() + "/");
        FileExplorerActivity picker = Robolectric.buildActivity(FileExplorerActivity.class, pick).setup().get();
        picker.findViewById(R.id.select_folder_text).performClick();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(out.getPath(), ((EditText) activity.findViewById(R.id.et_output_folder)).getText().toString());

        ConversionController controller = convert(activity);
        ConversionTask task = controller.tasks.get(0);
        assertEquals(2, task.state);
        File output = new File(out, "tone.ogg");
        assertEquals(output.getPath(), task.result.outputPath);
        assertEquals("vorbis", FFmpegBridge.getFileCodec(output.getPath()).codecName);
        assertFalse(input.exists());
        boolean inLibrary = false;
        for (FileItem song : AppHolder.instance.musicLibrary.songs) inLibrary |= song.path.equals(output.getPath());
        assertTrue(inLibrary);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
    }

    @Test
    public void aRunWhileTheServiceLivesShowsTheProgressScreen() throws Exception {
        AudioConverterActivity activity = open(wav(new File(music, "a.wav"), 1));
        convert(activity);
        activity.findViewById(R.id.btn_start_conversion).performClick();
        until(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversionProgressActivity.class.getName(), next.getComponent().getClassName());
        ConversionProgressActivity progress = Robolectric.buildActivity(ConversionProgressActivity.class, next).setup().get();
        until(() -> activity.controller.service.converterThread == null);
        progress.refresh();
        assertEquals("2/2", ((TextView) progress.findViewById(R.id.progress_text)).getText().toString());
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        AudioConverterActivity activity = open(wav(new File(music, "a.wav"), 1));
        ((EditText) activity.findViewById(R.id.et_output_file_name)).setText(" ");
        ConversionController controller = convert(activity);
        assertEquals(3, controller.tasks.get(0).state);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.failed_conversion).getVisibility());
        assertEquals(1, music.list().length);
    }

    @Test
    public void cancelStopsTheRun() throws Exception {
        File a = wav(new File(music, "a.wav"), 120), b = wav(new File(music, "b.wav"), 1);
        AudioConverterActivity activity = open(a, b);
        activity.findViewById(R.id.btn_start_conversion).performClick();
        ConversionController controller = activity.controller;
        until(() -> controller.current != null);
        activity.findViewById(R.id.btn_cancel_conversion).performClick();
        until(() -> controller.service.converterThread == null);

        assertEquals(1, controller.tasks.size());
        assertFalse(new File(music, "b.mp3").exists());
        if (controller.tasks.get(0).state == 3) assertFalse(new File(music, "a.mp3").exists());
    }
}
