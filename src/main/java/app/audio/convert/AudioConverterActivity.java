/*
 * Sets up a conversion screen that takes audio inputs from the launching intent and passes them to
 * the shared ConversionController. On scoped storage the inputs are MediaStore ids or uris;
 * otherwise they are paths, and folders among them are expanded into files. loadInputs resolves
 * the inputs on a worker thread, then stores them in the controller on the UI thread and switches
 * between the single-file and multi-file layouts. The format spinner, encoder spinner and quality
 * bar write into controller.settings. startConversion copies those settings into one
 * ConversionTask per input, then either starts and binds ConvertService or starts its converter
 * thread and opens the progress screen. The ItemList adapter lists the inputs in a dialog and lets
 * the user drop entries, removing each from filePaths, or from uriList and fileIds together.
 */
package app.audio.convert;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.method.ScrollingMovementMethod;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import codec.CodecInfo;

import com.tyukla.forel.okun.R;

import app.ads.BaseApp;
import core.app.media.audio.base.converter.ConversionController;
import core.app.media.audio.base.converter.ConversionTask;
import core.app.media.audio.base.converter.ConvertedFilesListener;
import app.audio.convert.encoder.EncoderLibs;
import app.crash.report.ReportClient;
import app.dialog.CustomDialog;
import app.library.items.FileItem;
import app.media.library.PathUtils;
import app.config.AppConfig;
import app.storage.AppUtils;
import app.storage.StorageAccess;

import app.media.audio.MediaStoreFilesKt;
import app.theme.settings.VersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;
import app.audio.codec.FileCodecReader;
import audio.player.explorer.FileExplorerActivity;
import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.CustomProgressBar;

/**
 * Registered as the click listener for the start, cancel, expand, file-list, folder and
 * delete-original views, so the single onClick dispatches on the clicked view's id.
 */
public class AudioConverterActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * MediaStore ids from the "ids" extra on scoped storage; uriList is built from them in the
     * same order, so an index into one matches the other.
     */
    public long[] fileIds;
    /**
     * Starts as the "paths" extra; loadInputs replaces it with the expanded list of regular files,
     * and ItemList reads and edits that list.
     */
    public ArrayList<String> filePaths;
    /**
     * Uris to convert on scoped storage, taken either from the ids or from the "_uris_" extra;
     * left null on the path-based branch.
     */
    public ArrayList<Uri> uriList;
    public EditText folderInput;
    public EditText fileNameInput;
    public CheckBox deleteOriginalCheckBox;
    public RelativeLayout progressBarHolder;
    public CustomProgressBar progressBar;
    public TextView progressText;
    public TextView failedConversion;
    public TextView failedConversionDetails;
    public ImageView failedExpandButton;
    /**
     * Holds the shared conversion state: settings, input paths or uris, the task list, the service
     * and its connection.
     */
    public ConversionController controller;
    public TextView qualityValue;
    public SeekBar qualitySeekBar;
    public LinearLayout encoderSettingsHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate; if the base class sets redirected there, the method returns
        // before any layout is built.
        currentPage = "MC";
        super.onCreate(savedInstanceState);
        if (redirected) {
            return;
        }
        // Applied before setContentView so the inflated views pick up the resolved theme.
        setTheme(AppHolder.instance.resolveTheme());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor has an effect only while this window flag is set, which is why it
            // is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(app.theme.primaryDarkColor);
        }
        if(VersionUtils.isJellyBeanMr1OrLater()) {
            getWindow().getDecorView().setLayoutDirection(VersionUtils.isRtl() ? View.LAYOUT_DIRECTION_RTL :  View.LAYOUT_DIRECTION_LTR);
        }
        setContentView(R.layout.activity_audio_converter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getLocalizedString(R.string.oro_cnetavuerdi));
        toolbar.setTitleTextColor(app.theme.whiteColor);
        Drawable drawable = ContextCompat.getDrawable(this,R.drawable.cmakec_nu_ib);
        drawable.setColorFilter(app.theme.whiteColor, PorterDuff.Mode.SRC_IN);

        // Mirror the navigation icon for right-to-left layouts
        if(VersionUtils.isJellyBeanMr1OrLater() && VersionUtils.isRtl()) {
            // Bounds are read from the original drawable before it is wrapped, and the wrapper
            // rotates 180 degrees about their centre so the arrow points the other way.
            final Rect bounds = drawable.getBounds();

            drawable = new LayerDrawable(new Drawable[]{drawable}){
                @Override
                public void draw(Canvas canvas) {
                    // save and restore keep the rotation confined to this drawable's drawing, so
                    // later drawing on the same canvas is not rotated.
                    canvas.save();
                    canvas.rotate(180, bounds.width()/ 2, bounds.height()/ 2);
                    super.draw(canvas);
                    canvas.restore();
                }
            };
        }

        toolbar.setNavigationIcon(drawable
        );
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Making the toolbar the support action bar routes its home item to onOptionsItemSelected
        // and onSupportNavigateUp.
        getDelegate().setSupportActionBar(toolbar);

        fileNameInput = (EditText) findViewById(R.id.et_output_file_name);
        fileNameInput.setHint(getLocalizedString(R.string.tfpal_eentiuum_o));

        folderInput = (EditText) findViewById(R.id.et_output_folder);
        folderInput.setHint(getLocalizedString(R.string.fi_ce_uteordpttd_cktliouol_));

        qualityValue = (TextView) findViewById(R.id.quality_value);
        qualitySeekBar = (SeekBar) findViewById(R.id.quality_progress);
        Spinner formatSpinner = (Spinner) findViewById(R.id.format_spinner);
        Spinner encoderSpinner = (Spinner) findViewById(R.id.mp3_encoder_spinner);
        Button cutButton = (Button) findViewById(R.id.btn_start_conversion);
        Button cancelButton = (Button) findViewById(R.id.btn_cancel_conversion);

        encoderSettingsHolder = (LinearLayout) findViewById(R.id.mp3_encoder_settings_holder);

        cutButton.setTextColor(AppHolder.instance.theme.accentColor);
        cancelButton.setTextColor(AppHolder.instance.theme.accentColor);
        progressBarHolder = (RelativeLayout) findViewById(R.id.progress_bar_holder);
        // This button is looked up inside progressBarHolder but has the same id as cancelButton,
        // so both reach the btn_cancel_conversion branch of onClick.
        Button cancelProgressButton = (Button) progressBarHolder.findViewById(R.id.btn_cancel_conversion);
        cancelProgressButton.setOnClickListener(this);

        progressBar = (CustomProgressBar) progressBarHolder.findViewById(R.id.progress_bar);
        LayerDrawable rotProgressDrawable;
        // Two different drawable resources are used before and from API 21 on; mutate() gives this
        // progress bar its own drawable state, so the colour filter below does not tint other
        // users of the resource.
        if(Build.VERSION.SDK_INT < 21) {
            rotProgressDrawable = (LayerDrawable) ContextCompat.getDrawable(this,R.drawable._ara_brkisteorcdvaarerrua_nsttokpl_oedegwbi).mutate();
        }else {
            rotProgressDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.aasro_ae_apcurrnsroeregd_elwotbirdvb,getTheme()).mutate();
        }
        // Only the progress layer, a RotateDrawable, is tinted with the accent colour and then put
        // back under the same layer id.
        RotateDrawable progress = (RotateDrawable) rotProgressDrawable.findDrawableByLayerId(android.R.id.progress);
        progress.setColorFilter(AppHolder.instance.theme.accentColor, PorterDuff.Mode.SRC_IN);
        rotProgressDrawable.setDrawableByLayerId(android.R.id.progress,progress);
        progressBar.setProgressDrawable(rotProgressDrawable);
        progressText = (TextView) progressBarHolder.findViewById(R.id.progress_text);

        failedConversion = (TextView) progressBarHolder.findViewById(R.id.failed_conversion);
        failedConversion.setText(getLocalizedString(R.string.rrero));
        failedConversionDetails = (TextView) progressBarHolder.findViewById(R.id.failed_conversion_details);
        // Lets long failure details scroll inside the TextView rather than being cut off.
        failedConversionDetails.setMovementMethod(new ScrollingMovementMethod());
        failedExpandButton = (ImageView) progressBarHolder.findViewById(R.id.btn_failed_expand);
        failedExpandButton.setOnClickListener(this);

        deleteOriginalCheckBox = (CheckBox) findViewById(R.id.chbx_delete_origin_file);
        findViewById(R.id.delete_file_holder).setOnClickListener(this);
        cutButton.setOnClickListener(this);
        cutButton.setText(getLocalizedString(R.string.aorivcnes_nttors));
        cancelButton.setOnClickListener(this);
        cancelButton.setText(getLocalizedString(R.string.nuoe_ctbtalnc));

        folderInput.setOnClickListener(this);
        // The inputs, settings and tasks written later in this screen all go into this controller
        // instance.
        controller = ConversionController.getInstance();
        final Intent intent = getIntent();
        // On scoped storage the "ids" extra is preferred and "_uris_" is the fallback; elsewhere
        // "paths" is needed. If the expected extras are missing the activity finishes and returns,
        // so nothing below runs with null inputs.
        if(AppUtils.isScopedStorage()){
            fileIds = intent.getLongArrayExtra("ids");
            Arrays.toString(fileIds);
            if(fileIds == null) {
                uriList = intent.getParcelableArrayListExtra("_uris_");
                if(uriList == null){
                    finish();
                    return;
                }
            } else {
                uriList = new ArrayList<>();
                // Each id is turned into its audio uri in order, so uriList.get(i) belongs to
                // fileIds[i].
                for(long id : fileIds)
                    uriList.add(AppUtils.audioUriFromId(id));
            }
            loadInputs();
        }else {
            filePaths = intent.getStringArrayListExtra("paths");
            if (filePaths == null) {
                finish();
                return;
            }
            loadInputs();
        }
        TextView availableExtTv = (TextView) findViewById(R.id.available_ext);
        // Joins the extensions in lower case with ", " between them; for example {"MP3", "WAV"}
        // gives "mp3, wav", with no separator before the first entry.
        String[] extensions = AudioFormat.getExtensions();
        StringBuilder extStr = new StringBuilder();
        for(int i = 0; i < extensions.length; i++){
            if(i == 0)
                extStr.append(extensions[i].toLowerCase());
            else
                extStr.append(", ").append(extensions[i].toLowerCase());
        }
        availableExtTv.setText(extStr.toString());
        findViewById(R.id.available_ext).startAnimation(AnimationUtils.loadAnimation(this, R.anim.runnings_string_animation));

        TextView deleteFileTitle = (TextView) findViewById(R.id.delete_files_title);
        deleteFileTitle.setText(getLocalizedString(R.string.ieslt_ilogeeerf_nid_));
        TextView convertToTitle = (TextView) findViewById(R.id.convert_to_title);
        convertToTitle.setText(getLocalizedString(R.string.oontctr_ev));
        TextView mp3EncoderTitle = (TextView) findViewById(R.id.mp3_encoder_title);
        mp3EncoderTitle.setText(getLocalizedString(R.string.a3orme_necdp));

        //Format
        String[] spinnerArray = AudioFormat.getExtensions();
        // The spinner rows come from AudioFormat.getExtensions(), while the listener below indexes
        // AudioFormat.values() by position, so both must list formats in the same order.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        formatSpinner.setAdapter(adapter);
        formatSpinner.setSelection(0);

        formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the format can change whether encoder settings apply and what quality
                // range is valid, so the encoder panel and quality bar are refreshed right after.
                AudioFormat format = AudioFormat.values()[position];
                controller.settings.setFormat(format);
                updateEncoderSettings();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //MP3 Encoder
        final int defaultEncoder = EncoderLibs.defaultEncoder;
        BaseApp app = AppHolder.instance;
        String[] encoderArray = {
                app.getLocalizedString(R.string.eibllm3apm),
                app.getLocalizedString(R.string.ihenlbis)
        };
        ArrayAdapter<String> encoderAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, encoderArray);
        encoderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        encoderSpinner.setAdapter(encoderAdapter);
        encoderSpinner.setSelection(0);

        encoderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The encoder spinner position is passed straight to
                // EncoderLibs.getEncoderName, so encoderArray must follow its index order.
                String encoderName = EncoderLibs.getEncoderName(position);
                controller.settings.setMP3EncoderLib(encoderName);
                // The quality range and recommended value are read from the settings after the
                // encoder is set, so the bar follows the chosen encoder.
                updateQualityBar();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Called directly so the encoder panel and quality bar reflect the current settings before
        // any spinner callback arrives.
        updateEncoderSettings();

        qualitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress value is an offset above the minimum quality (see
                // updateQualityBar), and the controller turns that offset into the displayed
                // label.
                qualityValue.setText(controller.getQualityLabel(AudioConverterActivity.this, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The codec probe runs only when there is exactly one path and it is a regular file;
        // folders and scoped-storage uris get no track info.
        if(filePaths != null && filePaths.size() == 1) {
            String inputFilePath = filePaths.get(0);
            if(new File(inputFilePath).isFile()) {
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        final CodecInfo fileCodec = new FileCodecReader().getFileCodec(filePaths.get(0));
                        // A result code of zero or less, missing info, or info of two characters
                        // or fewer is treated as unreadable, and an error dialog naming the path
                        // is shown instead of track details.
                        if (fileCodec.resultCode <= 0 || fileCodec.info == null || fileCodec.info.length() <= 2) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CustomDialog dialog = new CustomDialog(AudioConverterActivity.this);
                                    dialog.setTitle(getLocalizedString(R.string.rrero));
                                    dialog.setMessage(getLocalizedString(R.string.atet_rnconcv) + "\n" + "(" + filePaths.get(0) + ")");
                                    dialog.setPositiveButton(getLocalizedString(R.string.otunt_bko), null);
                                    showDialog(dialog);
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TextView trackInfoText = (TextView) findViewById(R.id.track_info);
                                    trackInfoText.setVisibility(View.VISIBLE);
                                    trackInfoText.setText(fileCodec.info);
                                }
                            });
                        }
                    }
                };
                Thread thread = new Thread(runnable);
                // The probe runs at minimum priority off the UI thread; both outcomes are handed
                // back through runOnUiThread because views may only be touched there.
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen, and the call still falls through to the base
        // implementation.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resolves the inputs on a worker thread, then stores them in the controller and fills in the
     * form on the UI thread. Any exception in the UI step is caught and printed, which leaves the
     * remaining fields of that step unset.
     */
    public final void loadInputs(){
        showDef();
                if(AppUtils.isScopedStorage()){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Uri[] tempUris;
                            // Without ids the uris are taken from uriList as they are; with ids
                            // the array is rebuilt from fileIds below, so the ids decide the
                            // result whenever both are present.
                            if(fileIds == null)
                                tempUris = uriList.toArray(new Uri[0]);
                            else
                                tempUris = new Uri[fileIds.length];

                            if(fileIds != null) {
                                for (int i = 0; i < fileIds.length; i++) {
                                    tempUris[i] = AppUtils.audioUriFromId(fileIds[i]);
                                }
                            }

                            final Uri[] resolved = tempUris;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The controller receives uris only here; startConversion
                                        // later builds one task per entry of this array.
                                        controller.uris = resolved;

                                        // With several inputs the typed file name is cleared and
                                        // hidden, because startConversion uses it only when there
                                        // is exactly one input. An empty array falls into the
                                        // single-file branch, where resolved[0] throws and the
                                        // catch below takes over.
                                        if (resolved.length > 1) {
                                            findViewById(R.id.multiple_file_holder).setVisibility(View.VISIBLE);
                                            findViewById(R.id.single_file_holder).setVisibility(View.GONE);
                                            ((TextView) findViewById(R.id.text_holder)).setText(
                                                    formatLocalizedString(R.string.roeet_vcnfsil, resolved.length)
                                            );
                                            findViewById(R.id.btn_show_convert_files).setOnClickListener(AudioConverterActivity.this);
                                            fileNameInput.setText("");
                                            fileNameInput.setVisibility(View.GONE);
                                        } else {
                                            findViewById(R.id.multiple_file_holder).setVisibility(View.GONE);
                                            findViewById(R.id.single_file_holder).setVisibility(View.VISIBLE);
                                            // Name and extension come from the document provider
                                            // or the MediaStore display name; see splitUriName for
                                            // which uris get a name.
                                            Pair<String, String> pair = splitUriName(AudioConverterActivity.this, resolved[0]);
                                            ((TextView) findViewById(R.id.file_name)).setText(pair.first);

                                            ((TextView) findViewById(R.id.file_extension)).setText(pair.second);
                                            fileNameInput.setText(pair.first);
                                            ((View) fileNameInput.getParent()).setVisibility(View.VISIBLE);
                                        }

                                        // On scoped storage the output folder is fixed to the
                                        // music directory and cannot be edited or clicked, so the
                                        // folder picker in onClick cannot be opened from this
                                        // field.
                                        folderInput.setText(StorageAccess.getInstance().getMusicDirectory());
                                        folderInput.setEnabled(false);
                                        folderInput.setClickable(false);

                                        scheduleUiUpdate();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }).start();
                }else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Regular files are kept as given, folders are expanded by
                            // collectFiles starting at depth 0, and paths that are neither are
                            // dropped.
                            ArrayList<String> list = new ArrayList<>();
                            for (String input : filePaths) {
                                File infile = new File(input);
                                if (infile.isFile()) {
                                    list.add(input);
                                } else if (infile.isDirectory()) {

                                    collectFiles(input, list, 0);
                                }
                            }
                            // filePaths now holds only expanded file paths, which ItemList shows
                            // and edits.
                            filePaths = list;
                            final String[] resolved = list.toArray(new String[0]);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        // The controller gets a snapshot array, while the activity
                                        // keeps the list in filePaths.
                                        controller.filePaths = resolved;

                                        if (resolved.length > 1) {
                                            findViewById(R.id.multiple_file_holder).setVisibility(View.VISIBLE);
                                            findViewById(R.id.single_file_holder).setVisibility(View.GONE);
                                            ((TextView) findViewById(R.id.text_holder)).setText(
                                                    formatLocalizedString(R.string.roeet_vcnfsil, resolved.length)
                                            );
                                            findViewById(R.id.btn_show_convert_files).setOnClickListener(AudioConverterActivity.this);
                                            fileNameInput.setText("");
                                            fileNameInput.setVisibility(View.GONE);
                                        } else {
                                            findViewById(R.id.multiple_file_holder).setVisibility(View.GONE);
                                            findViewById(R.id.single_file_holder).setVisibility(View.VISIBLE);
                                            final Pair<String, String> pair = splitFileName(AudioConverterActivity.this, resolved[0]);
                                            ((TextView) findViewById(R.id.file_name)).setText(pair.first);
                                            ((TextView) findViewById(R.id.file_extension)).setText(pair.second);
                                            fileNameInput.setText(PathUtils.getBaseName(resolved[0], "."));
                                            ((View) fileNameInput.getParent()).setVisibility(View.VISIBLE);
                                        }

                                        // On this branch the folder field stays editable; tapping
                                        // it opens the picker, and the choice comes back in
                                        // onActivityResult.
                                        folderInput.setText(controller.getOutputFolder());

                                        scheduleUiUpdate();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            });
                        }
                    }).start();

                }
    }

    // Collects files recursively; folders holding a .nomedia file are skipped and recursion stops at depth 100
    public final void collectFiles(String path, ArrayList<String> list, int depth) {
        // A null listing means the path is not a readable directory, and nothing is added. The
        // depth check comes after listing, so a folder reached at depth 100 adds nothing: from a
        // root at depth 0, folders down to depth 99 are read.
        File root = new File(path);
        String[] contents;

        try {
            contents = root.list();
            if (contents == null) {
                return;
            }
            if (depth == 100) {
                return;
            }

        } catch (OutOfMemoryError oome) {
            return;
        }

        // One ".nomedia" entry stops this folder before any of its files or subfolders are added,
        // while files already gathered from sibling folders stay in the list.
        for(String s : contents) {
            if(s.equals(".nomedia")) {
                return;
            }
        }

        try {
            File[] fileNames = root.listFiles();
            // Each entry has its own try, so a failure on one entry does not stop the others;
            // folders recurse one level deeper and anything else is added as a file.
            for(File f : fileNames) {
                try {
                    if(f.isDirectory()) {
                        collectFiles(f.getPath(), list, depth+1);
                    }
                    else {
                        list.add(f.getPath());
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (StackOverflowError soe) {
            soe.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Behaves like the toolbar's navigation click and reports the event as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Only a grant for request code 3 starts the conversion; other request codes are ignored
        // here.
        if (requestCode == 3) {
            startConversion();
        }
    }

    public final void updateEncoderSettings() {
        // The encoder panel is shown only while the settings report the MP3 encoder as
        // initialised; the quality bar is refreshed in either case, since its range is read from
        // the settings.
        if(controller.settings.isMP3EncoderInit()) {
            this.encoderSettingsHolder.setVisibility(View.VISIBLE);
        } else {
            this.encoderSettingsHolder.setVisibility(View.GONE);
        }
        updateQualityBar();
    }

    public final void updateQualityBar() {
        SeekBar qualitySeekBar = this.qualitySeekBar;
        ConversionController controller = this.controller;
        // The SeekBar runs from zero, so both values are shifted by the minimum. For example, min
        // 2, max 9 and recommended 5 give a bar max of 7 and a progress of 3; the label is then
        // built from that offset.
        qualitySeekBar.setMax(controller.settings.getMaxQuality() - controller.settings.getMinQuality());
        qualitySeekBar.setProgress(controller.settings.getRecommendQuality() - controller.settings.getMinQuality());
        qualityValue.setText(controller.getQualityLabel(AudioConverterActivity.this, qualitySeekBar.getProgress()));
    }

    public static Pair<String, String> splitUriName(AudioConverterActivity activity, Uri uri){
        String name = "";
        String ext = "";

        String displayName = "";
        // Document uris are named through DocumentFile. Other uris are queried for DISPLAY_NAME
        // only when their authority is "media"; all others keep an empty name and give ("", "").
        if (DocumentsContract.isDocumentUri(activity, uri)) {
            androidx.documentfile.provider.DocumentFile document = androidx.documentfile.provider.DocumentFile.fromSingleUri(activity, uri);
            displayName = document.getName();
        } else {
            // The cursor is closed whether or not it had a row. A missing row leaves the display
            // name empty.
            if (uri.getAuthority().equals("media")) {
                Cursor cursor = activity.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DISPLAY_NAME},
                        null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    displayName = cursor.getString(
                            cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // A null name, which DocumentFile may return, gives ("", ""). Otherwise the split is at
        // the last dot: "song.live.mp3" gives ("song.live", "mp3"), and a name without a dot
        // becomes the whole name with an empty extension.
        if(displayName != null) {
            int index = displayName.lastIndexOf(".");
            if (index == -1) {
                name = displayName;
                ext = "";
            } else {
                name = displayName.substring(0, index);
                ext = displayName.substring(index + 1);
            }
        }
        return Pair.create(name,ext);
    }

    public static Pair<String, String> splitFileName(AudioConverterActivity activity, String path){
        String name = "";
        String ext = "";

        Objects.requireNonNull(AppConfig.getInstance());

        // The last "/" segment is the file name, split at its last dot: "/music/a.b.flac" gives
        // ("a.b", "flac"), and ".hidden" gives ("", "hidden") because the dot is at index 0.
        String[] parts = path.split("/");
        name = parts[parts.length - 1];

        int index = name.lastIndexOf(".");
        if(index == -1) {
            ext = "";
        } else {
            ext = name.substring(index + 1);
            name = name.substring(0, index);
        }
        return Pair.create(name,ext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 202 matches the folder picker started from the output-folder field; the chosen
        // location comes back in the "paths" extra and is both shown in the field and stored in
        // the settings.
        if (requestCode == 202 && resultCode == RESULT_OK) {
            String location = data.getStringExtra("paths");
            folderInput.setText(location);
            controller.settings.setOutputFolder(location);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_conversion:
                // Scoped storage starts at once. Otherwise the conversion starts on API 20 or
                // lower, when the chosen folder text contains the primary external storage path,
                // or with full storage access; any other folder, such as one on a removable card,
                // triggers an SD access request instead.
                if(AppUtils.isScopedStorage()) {
                    startConversion();
                }else{
                    String primaryExternalStorage = Environment.getExternalStorageDirectory().getPath();
                    String requestedSavePath = folderInput.getText().toString();
                    if(Build.VERSION.SDK_INT <= 20 || requestedSavePath.contains(primaryExternalStorage) || VersionUtils.hasFullStorageAccess())
                        startConversion();
                    else {
                        StorageAccess.getInstance().requestSdAccess(this);
                    }
                }
                break;
            case R.id.btn_cancel_conversion:
                // Stops the controller and returns the progress panel to its empty state: hidden,
                // progress 0, no text, and failure views hidden.
                controller.stop();
                progressBarHolder.setVisibility(View.GONE);
                progressBar.setProgress(0);
                progressText.setText("");
                failedConversion.setVisibility(View.GONE);
                failedConversionDetails.setVisibility(View.GONE);
                failedExpandButton.setVisibility(View.GONE);
                break;
            case R.id.btn_failed_expand:
                // Toggles the failure details and swaps the expand icon to match the new state.
                if(failedConversionDetails.getVisibility() == View.VISIBLE) {
                    failedConversionDetails.setVisibility(View.GONE);
                    failedExpandButton.setImageDrawable(getResources().getDrawable(R.drawable.pmeeradn_ox));
                } else {
                    failedConversionDetails.setVisibility(View.VISIBLE);
                    failedExpandButton.setImageDrawable(getResources().getDrawable(R.drawable.plsesadn_ex));
                }
                break;
            case R.id.btn_show_convert_files:
                // Shows the current inputs in a dialog backed by ItemList, so rows removed there
                // change the same filePaths, uriList and fileIds fields the activity holds.
                final View view = getLayoutInflater().inflate(R.layout.converterted_files_list,null);
                RecyclerView listView = (RecyclerView) view.findViewById(R.id.recyclerView);
                listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));
                listView.setAdapter(new ItemList());

                CustomDialog videoListDialog = new CustomDialog(this);
                videoListDialog.setTitle(getLocalizedString(R.string.teece_igi__llsdlsetaledoitf));
                videoListDialog.setCustomView(view);
                videoListDialog.setNegativeButton(getLocalizedString(R.string.nuoe_ctbtalnc),new ConvertedFilesListener(this));
                showDialog(videoListDialog);
                break;
            case R.id.et_output_folder:
                // Opens the file explorer at the controller's current output folder with "purp" 3;
                // its result comes back to onActivityResult under request code 202.
                Intent intent = new Intent(this, FileExplorerActivity.class);
                intent.putExtra("location", controller.getOutputFolder());
                intent.putExtra("purp", 3);
                startActivityForResult(intent, 202);
                break;
            case R.id.delete_file_holder:
                // The whole row toggles the checkbox, so a tap anywhere on it flips the
                // delete-original choice.
                deleteOriginalCheckBox.setChecked(!deleteOriginalCheckBox.isChecked());
                break;
        }
    }

    /**
     * Copies the form into controller.settings and queues the tasks on a worker thread, then hands
     * over to the conversion service.
     */
    public final void startConversion() {
        showDef();
        new Thread() {
            @Override
            public void run() {
                final AudioConverterActivity activity = AudioConverterActivity.this;
                ConversionController controller = activity.controller;
                String fileName = AudioConverterActivity.this.fileNameInput.getText().toString();
                // The typed name is stored only when there is exactly one input path or uri. For
                // several path inputs, each task gets its own name below.
                if (controller.filePaths != null && controller.filePaths.length == 1) {
                    controller.settings.setOutputFilename(fileName);
                } else if(controller.uris != null && controller.uris.length == 1) {
                    controller.settings.setOutputFilename(fileName);
                }

                String outputDir = folderInput.getText().toString();
                controller.settings.setOutputFolder(outputDir);
                boolean removeOriginalFileAfterConversion = deleteOriginalCheckBox.isChecked();
                controller.settings.removeOriginalFileAfterConversion(removeOriginalFileAfterConversion);
                controller.callback = activity;
                // One task per input, each with its own copy of the settings
                synchronized (controller.tasks) {
                    // Holding the lock on controller.tasks while adding means any code that
                    // synchronises on the same list sees each batch added in full. When both are
                    // set, path inputs take precedence over uris.
                    if (controller.filePaths != null) {
                        for (String inputPath : controller.filePaths) {
                            // Each task gets a fresh ConversionSettings from createStorageHelper,
                            // filled through clone from controller.settings.
                            ConversionSettings taskSettings = MediaStoreFilesKt.createStorageHelper();
                            taskSettings.clone(controller.settings);
                            // With several paths, each output is named after its input's base
                            // name, so the files do not all take one name; uri tasks keep whatever
                            // output name the settings already held.
                            if (controller.filePaths.length > 1) {
                                taskSettings.setOutputFilename(PathUtils.getBaseName(inputPath, "."));
                            }
                            controller.tasks.add(new ConversionTask(inputPath, taskSettings));
                        }
                    } else if (controller.uris != null) {
                        for (Uri inputUri : controller.uris) {
                            ConversionSettings taskSettings = MediaStoreFilesKt.createStorageHelper();
                            taskSettings.clone(controller.settings);
                            controller.tasks.add(new ConversionTask(inputUri, taskSettings));
                        }
                    }
                }
                // With no service yet, it is started and bound through the controller's
                // serviceConnection. With a service, its converter thread is created and started
                // only if none exists, then the progress screen replaces this one unless the
                // activity is already finishing.
                ConvertService service = controller.service;
                if (service == null) {
                    Application app = AppHolder.instance;
                    Intent serviceIntent = new Intent(app, ConvertService.class);
                    app.startService(serviceIntent);
                    app.bindService(serviceIntent, controller.serviceConnection, Context.BIND_AUTO_CREATE);
                } else {
                    if (service.converterThread == null) {
                        (service.converterThread = service.new ConvertThread()).start();
                    }
                    if(!activity.isFinishing()) {
                        activity.scheduleUiUpdate();
                        activity.startActivity(new Intent(activity, ConversionProgressActivity.class));
                        activity.finish();
                    }
                }
            }
        }.start();
    }

    /**
     * Rows come from filePaths when it is set, otherwise from uriList, and the count is zero when
     * neither is set.
     */
    public class ItemList extends RecyclerView.Adapter<ItemList.ItemViewHolder> {
        @Override
        public int getItemCount() {
            return AudioConverterActivity.this.filePaths == null ? AudioConverterActivity.this.uriList != null ?
                    AudioConverterActivity.this.uriList.size() : 0 :
                    AudioConverterActivity.this.filePaths.size();
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View convertedFileView = getLayoutInflater().inflate(R.layout.converterd_file_item,parent,false);
            return new ItemViewHolder(convertedFileView);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // Path rows show the split file name; when only one path remains its delete button is
            // hidden, so the list cannot be emptied from here.
            if(AudioConverterActivity.this.filePaths != null) {
                String convertedFilePath = AudioConverterActivity.this.filePaths.get(position);
                Pair<String, String> pair = AudioConverterActivity.splitFileName(AudioConverterActivity.this, convertedFilePath);
                holder.fileName.setText(pair.first);
                holder.fileExtension.setText(pair.second);
                if (AudioConverterActivity.this.filePaths.size() == 1) {
                    holder.deleteButton.setVisibility(View.GONE);
                }
            }else if(AudioConverterActivity.this.uriList != null) {
                Uri uri = AudioConverterActivity.this.uriList.get(position);
                String uriName = "";
                String debug = "";
                // The first uriList index equal to this uri picks the matching id, which is looked
                // up in the music library. Any failure, such as fileIds being null for "_uris_"
                // input or a missing item, is caught and leaves the name empty.
                for(int i = 0; i < AudioConverterActivity.this.uriList.size(); i++) {
                    if (AudioConverterActivity.this.uriList.get(i).equals(uri)) {
                        debug = "";
                        try {
                            long fileId = AudioConverterActivity.this.fileIds[i];
                            debug = "id:" + fileId + ";";
                            FileItem item = (FileItem) AppHolder.instance.musicLibrary.getItem(fileId);
                            debug += "tr: " + item.toString();
                            uriName = item.title;
                            break;
                        }catch (Exception e){
                            debug += "er: " + uri;
                            e.printStackTrace();
                            uriName = "";
                            break;
                        }
                    }
                }
                // An empty title shows "<unknown>" and sends error report 266 with the collected
                // id, item or uri text. A non-empty title only confirms the item exists, since the
                // shown name comes from the uri's path.
                if(uriName.isEmpty()) {
                    holder.fileName.setText("<unknown>");
                    holder.fileExtension.setText("");

                    new ReportClient().reportError(266, debug);
                }else {
                    Pair<String, String> pair = AudioConverterActivity.splitFileName(AudioConverterActivity.this, PathUtils.getPath(uri));
                    holder.fileName.setText(pair.first);
                    holder.fileExtension.setText(pair.second);
                }

                if(AudioConverterActivity.this.uriList.size() == 1){
                    holder.deleteButton.setVisibility(View.GONE);
                }
            }
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView fileName;
            public TextView fileExtension;
            public View deleteButton;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                fileName = (TextView) itemView.findViewById(R.id.file_name);
                fileExtension = (TextView) itemView.findViewById(R.id.file_extension);
                deleteButton = itemView.findViewById(R.id.btn_delete);
                deleteButton.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // uriList is set only for uri inputs; fileIds is kept at the same indexes.
                int index = getAdapterPosition();
                // NO_POSITION is returned while the row is being removed or is not laid out yet,
                // and such clicks are ignored.
                if (index == RecyclerView.NO_POSITION)
                    return;
                if(AudioConverterActivity.this.uriList != null) {
                    AudioConverterActivity.this.uriList.remove(index);
                    if (fileIds != null) {
                        // Removes the same index from fileIds: for example, ids [10, 20, 30] with
                        // index 1 become [10, 30], keeping them aligned with uriList.
                        long[] ids = new long[fileIds.length - 1];
                        for (int i = 0, j = 0; i < fileIds.length; i++) if (i != index) ids[j++] = fileIds[i];
                        fileIds = ids;
                    }
                    if (AudioConverterActivity.this.uriList.size() == 1) {
                        // When one item remains, the remaining row is rebound so that
                        // onBindViewHolder hides its delete button.
                        notifyItemChanged(index == 0 ? 1 : 0);
                    }
                }else if(AudioConverterActivity.this.filePaths != null) {
                    // Path rows follow the same rule: once a single path remains, the other row is
                    // rebound so its delete button is hidden.
                    AudioConverterActivity.this.filePaths.remove(index);
                    if (AudioConverterActivity.this.filePaths.size() == 1) {
                        notifyItemChanged(index == 0 ? 1 : 0);
                    }
                }
                // The removal is announced after the list has changed, so getItemCount already
                // returns the smaller size.
                notifyItemRemoved(index);
            }
        }
    }
}
