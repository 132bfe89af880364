/*
 * Shows the theme settings screen: a spinner of preset themes, swatches of the current colors and
 * a preview of the background image. Tapping a swatch row opens a color picker panel or the
 * background picker inside contentHolder, and back closes that editor before it leaves the screen.
 * Choosing a preset saves the theme and recreates the activity. The static restartPending flag
 * carries across the recreate so that the new instance returns RESULT_OK. A gallery result with
 * request code 147 goes to the crop activity under code 203, and the cropped file is installed as
 * background option 0.
 */
package app.theme.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.tyukla.forel.okun.R;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.ads.AdActivity;
import app.background.AppSettings2;
import app.background.BackgroundPicker;
import app.background.ColorPickerPanel;
import app.background.Theme;
import app.images.ImageLoader;

import java.io.File;

/**
 * Listens for clicks on the four holder rows, and acts as the Handler.Callback that receives
 * background images loaded by ImageLoader.
 */
public class ThemeSettingsActivity extends AdActivity implements View.OnClickListener, Handler.Callback {

	/**
	 * Assigned the same object as AppHolder.instance.theme in onCreate, so updateTheme and save
	 * act on the app-wide theme.
	 */
	public Theme currentTheme;
	/**
	 * Hosts the editor view added by onClick, and is visible only while an editor is open.
	 */
	public LinearLayout contentHolder;
	/**
	 * Non-null only while the background picker is open; onBackPressed and the crop result both
	 * check it.
	 */
	public BackgroundPicker backgroundPicker;
	public AppBarLayout appBar;
	public ImageView backgroundImageView, backgroundImageSmallView, backgroundColorSmallView;
	public View primaryColorView, accentColorView, appBarTextColorView, primaryTextColorView, secondaryTextColorView, playerBackgroundColorView;
	private static final int MSG_BACKGROUND_LOADED = 24;
	/**
	 * Static so it survives recreate(): the next onCreate reports RESULT_OK and clears it.
	 */
	public static boolean restartPending = false;
	public Spinner themeSpinner;

	@Override
	public String getPageName(){
		return "T";
	}

	/**
	 * Drops the picker reference so a later crop result is not applied to a closed picker; callers
	 * restore the app bar themselves.
	 */
	public void closeEditor(){
		contentHolder.setVisibility(View.GONE);
		contentHolder.removeAllViews();
		backgroundPicker=null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState){

		// The theme and window feature must be set before super.onCreate and setContentView, or
		// the theme and title flag will not apply.
		setTheme(AppHolder.instance.resolveTheme());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(VersionUtils.isJellyBeanMr1OrLater()){
			getWindow().getDecorView().setLayoutDirection(VersionUtils.isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
		}
		super.onCreate(savedInstanceState);

		setContentView(R.layout.theme_layout);
		appBar = (AppBarLayout) findViewById(R.id.app_bar);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getLocalizedString(R.string.eisr_egndtrtsaw));
		toolbar.setTitleTextColor(AppHolder.instance.theme.whiteColor);
		Drawable drawable = ContextCompat.getDrawable(this, R.drawable.cmakec_nu_ib);
		drawable.setColorFilter(AppHolder.instance.theme.whiteColor, PorterDuff.Mode.SRC_IN);
		if(VersionUtils.isJellyBeanMr1OrLater() && VersionUtils.isRtl()){
			// The bounds are captured before wrapping, so the 180-degree rotation pivots on the
			// arrow's own centre; save and restore keep the rotation from leaking into later
			// drawing.
			Rect bounds = drawable.getBounds();
			// mirror the back arrow for right-to-left layouts
			drawable = new LayerDrawable(new Drawable[]{drawable}){
				@Override
				public void draw(Canvas canvas){
					canvas.save();
					canvas.rotate(180, bounds.width()/2, bounds.height()/2);
					super.draw(canvas);
					canvas.restore();
				}
			};
		}
		toolbar.setNavigationIcon(drawable);
		getDelegate().setSupportActionBar(toolbar);
		// Routing the arrow through onBackPressed makes it close an open editor first, the same
		// way the back key does.
		toolbar.setNavigationOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				onBackPressed();
			}
		});

		currentTheme = AppHolder.instance.theme;

		findViewById(R.id.primary_color_holder).setOnClickListener(this);
		findViewById(R.id.text_color_holder).setOnClickListener(this);
		findViewById(R.id.holder).setOnClickListener(this);
		findViewById(R.id.holder2).setOnClickListener(this);

		// Order matters: a spinner position is passed to updateTheme as the theme index, and
		// setSelection(currentTheme.themeId) assumes themeId indexes these eight entries, 0 to 7.
		String[] themeNames=new String[]{
				getLocalizedString(R.string.hmioegn_ietd),
				getLocalizedString(R.string.erntem_egeh),
				getLocalizedString(R.string.hmpeelu_petr),
				getLocalizedString(R.string.hmneegr_oeta),
				getLocalizedString(R.string.yhegte_rem),
				getLocalizedString(R.string.earhdmte_k),
				getLocalizedString(R.string.earhdmte_k)+"1",
				getLocalizedString(R.string.hmuleaa_metn)
		};

		((TextView)findViewById(R.id.title_themes)).setText(getLocalizedString(R.string.se_gneistmehtt));
		((TextView)findViewById(R.id.title_background_image)).setText(getLocalizedString(R.string.begns_u_ismegrndkiataagtc));
		((TextView)findViewById(R.id.title_background_color)).setText(getLocalizedString(R.string.begns_u_csororndkiatolgtc));
		((TextView)findViewById(R.id.title_primary_colors)).setText(getLocalizedString(R.string.etrrmtyc_g_raoslsonpisi));
		((TextView)findViewById(R.id.title_player_color)).setText(getLocalizedString(R.string.eioo_gelsrltypt_ncsasr));

		themeSpinner = (Spinner) findViewById(R.id.theme_spinner);
		ArrayAdapter<String> themeAdapter = new ArrayAdapter<>(this, R.layout.simple_list_item_2, themeNames);

		if(AppHolder.instance.theme.isDark()){
			themeAdapter.setDropDownViewResource(R.layout.simple_list_item_2_dark);
		}else{
			themeAdapter.setDropDownViewResource(R.layout.simple_list_item_2_light);
		}
		themeSpinner.setAdapter(themeAdapter);
		// One object serves as both the touch listener and the item listener, so only a selection
		// that follows a touch changes the theme.
		ThemeSpinnerListener themeSpinnerListener = new ThemeSpinnerListener();
		themeSpinner.setOnItemSelectedListener(themeSpinnerListener);
		themeSpinner.setOnTouchListener(themeSpinnerListener);
		// This programmatic selection still fires onItemSelected, but userTouched is false then,
		// so the theme is not reapplied in a loop.
		themeSpinner.setSelection(currentTheme.themeId);

		primaryColorView = findViewById(R.id.primary_color);
		accentColorView = findViewById(R.id.accent_color);
		appBarTextColorView = findViewById(R.id.app_bar_text_color);
		primaryTextColorView = findViewById(R.id.primary_text_color);
		secondaryTextColorView = findViewById(R.id.secondary_text_color);
		playerBackgroundColorView = findViewById(R.id.player_background_color);
		backgroundImageView = (ImageView)findViewById(R.id.background_image_view);
		backgroundImageSmallView = (ImageView)findViewById(R.id.background_image_small_view);
		backgroundColorSmallView = (ImageView)findViewById(R.id.background_color_small_view);

		primaryColorView.setBackgroundColor(currentTheme.primaryColor);
		accentColorView.setBackgroundColor(currentTheme.accentColor);
		appBarTextColorView.setBackgroundColor(currentTheme.whiteColor);
		primaryTextColorView.setBackgroundColor(currentTheme.primaryText);
		secondaryTextColorView.setBackgroundColor(currentTheme.secondaryText);
		playerBackgroundColorView.setBackgroundColor(currentTheme.backgroundColor);
		// The small background swatch shows selectionBorderColor, the single color that panel mode
		// 3 edits.
		backgroundColorSmallView.setBackgroundColor(currentTheme.selectionBorderColor);

		// Must run after the three image views are found, because both branches write to them.
		updateBackgroundImage();

		contentHolder = (LinearLayout) findViewById(R.id.content_holder);

		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(AppHolder.instance.theme.primaryDarkColor);
		}

		if(restartPending){
			setResult(RESULT_OK);
			restartPending=false;
		}
	}

	/**
	 * For any backgroundId other than -2, queues an ImageRequest whose Handler points back at this
	 * activity, so the bitmap arrives in handleMessage on the main thread. For -2 the large view
	 * is hidden and the small one is filled with selectionBorderColor.
	 */
	public final void updateBackgroundImage(){
		if(AppSettings2.getInstance().backgroundId!=-2){
			ImageLoader.getInstance().requests.add(
					ImageLoader.getInstance().new ImageRequest(new Handler(this), MSG_BACKGROUND_LOADED, AppSettings2.getInstance().backgroundId));
		}else{
			backgroundImageView.setVisibility(View.GONE);
			backgroundImageSmallView.setImageBitmap(null);
			backgroundImageSmallView.setBackgroundColor(AppHolder.instance.theme.selectionBorderColor);
		}
	}

	@Override
	public boolean handleMessage(Message message){
		switch(message.what){
			case MSG_BACKGROUND_LOADED:
				Bitmap background = (Bitmap)message.obj;
				// A null bitmap falls back to the same state as backgroundId -2; a real bitmap
				// shows in both views, with white behind the small copy.
				if(background==null){
					backgroundImageView.setVisibility(View.GONE);
					backgroundImageSmallView.setImageBitmap(null);
					backgroundImageSmallView.setBackgroundColor(AppHolder.instance.theme.selectionBorderColor);
				}else{
					backgroundImageView.setImageBitmap(background);
					backgroundImageView.setVisibility(View.VISIBLE);
					backgroundImageSmallView.setBackgroundColor(getResources().getColor(R.color.white));
					backgroundImageSmallView.setImageBitmap(background);
				}
				break;
		}
		// Returning false lets the Handler's own handleMessage run too, which does nothing for a
		// plain Handler.
		return false;
	}

	/**
	 * Applies updateTheme with index 7 and a false flag, where the spinner passes true, then saves
	 * and restarts so the new colors take effect.
	 */
	public void saveAndRecreate(){
		currentTheme.updateTheme(7, false);
		currentTheme.save();
		restartPending = true;
		recreate();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==147){
			if(resultCode==RESULT_OK && data!=null && data.getData()!=null){
				// Each side of the square crop is requested at the screen height; on a 1080 x 2340
				// display that gives a 2340 x 2340 request.
				Display display=getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int screenSize=size.y;
				Uri inputUri = data.getData();
				CropImageOptions options=new CropImageOptions();
				options.fixAspectRatio=true;
				options.aspectRatioX=1;
				options.aspectRatioY=1;
				options.fixAspectRatio=true;
				options.outputRequestWidth=screenSize;
				options.outputRequestHeight=screenSize;
				options.outputRequestSizeOptions= CropImageView.RequestSizeOptions.RESIZE_INSIDE;
				// The crop output overwrites the file "background" in the app files directory, the
				// same path that option 0 points to below.
				options.customOutputUri=Uri.fromFile(new File(AppHolder.instance.getFilesDir(), "background"));
				Intent intent=new Intent();
				intent.setClass(this, CropImageActivity.class);
				Bundle bundle=new Bundle();
				bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", inputUri);
				bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
				intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
				startActivityForResult(intent, 203);
			}
		}else if(requestCode==203){
			CropImage.ActivityResult result=data != null ? (CropImage.ActivityResult)data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT") : null;
			if(resultCode==RESULT_OK){
				Uri uri = result.getUriContent();
				// The cropped file is only selected if the background picker is still open;
				// otherwise it is written but the selection does not change.
				if(backgroundPicker!=null && contentHolder.getVisibility()==View.VISIBLE){
					BackgroundPicker picker = backgroundPicker;
					// Slot 0 is replaced with an option of type -1 pointing at the cropped file.
					picker.backgroundOptions.set(0, picker.new BackgroundOption(-1, AppHolder.instance.getFilesDir().getPath() + "/background"));
					// position of the previously selected background, 0 if none matches
					int previousPosition = 0;
					for(int position = 0; position < picker.backgroundOptions.size(); position++){
						if(AppSettings2.getInstance().backgroundId==picker.backgroundOptions.get(position).type){
							previousPosition = position;
							break;
						}
					}
					// Stores type -1, which is not -2, so updateBackgroundImage on back will load
					// the new file.
					AppSettings2.getInstance().setBackgroundId(picker.backgroundOptions.get(0).type);
					// Both rows are redrawn so the old selection mark clears; for example, if
					// backgroundId matched the option at position 4, rows 4 and 0 are refreshed.
					picker.adapter.notifyItemChanged(previousPosition);
					picker.adapter.notifyItemChanged(0);
					// The previews are decoded straight from the file here rather than through
					// ImageLoader.
					picker.backgroundImage.setImageDrawable(BitmapDrawable.createFromPath(picker.backgroundOptions.get(0).path));
					picker.backgroundImagePreview.setImageDrawable(BitmapDrawable.createFromPath(picker.backgroundOptions.get(0).path));
				}
			}else if(resultCode==204){
				Exception error = result.getError();
				Toast.makeText(this, String.valueOf(error), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onBackPressed(){
		// A dialog opened through the superclass is dismissed first and consumes the back press.
		if(dismissCurrentDialog())
			return;
		if(contentHolder.getVisibility()==View.VISIBLE){
			// Only the background picker changes the background, so the preview is refreshed only
			// when that picker was open.
			if(backgroundPicker!=null)
				updateBackgroundImage();
			appBar.setVisibility(View.VISIBLE);
			closeEditor();
			// RESULT_OK tells the caller the settings may have changed even though the activity
			// stays open.
			setResult(RESULT_OK);
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v){
		// The three color rows hide the app bar and open ColorPickerPanel in modes 1, 2 and 3 with
		// their current colors; the background row keeps the app bar visible.
		switch(v.getId()){
			case R.id.primary_color_holder:
				appBar.setVisibility(View.GONE);
				contentHolder.addView(new ColorPickerPanel(this, contentHolder, 1, new int[]{currentTheme.primaryColor, currentTheme.accentColor, currentTheme.whiteColor}).rootView);
				contentHolder.setVisibility(View.VISIBLE);
				break;
			case R.id.text_color_holder:
				appBar.setVisibility(View.GONE);
				contentHolder.addView(new ColorPickerPanel(this, contentHolder, 2, new int[]{currentTheme.primaryText, currentTheme.secondaryText, currentTheme.backgroundColor}).rootView);
				contentHolder.setVisibility(View.VISIBLE);
				break;
			case R.id.holder:
				backgroundPicker=new BackgroundPicker(this, contentHolder);
				contentHolder.addView(backgroundPicker.pickerView);
				contentHolder.setVisibility(View.VISIBLE);
				break;
			case R.id.holder2:
				appBar.setVisibility(View.GONE);
				contentHolder.addView(new ColorPickerPanel(this, contentHolder, 3, new int[]{currentTheme.selectionBorderColor}).rootView);
				contentHolder.setVisibility(View.VISIBLE);
				break;
		}
	}

	public class ThemeSpinnerListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener{

		// only apply a selection made by the user, not the initial one
		public boolean userTouched = false;

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
			// The selected item's view can be null, so its text is only recolored when present.
			if(view!=null)
				((TextView)view).setTextColor(AppHolder.instance.theme.primaryText);

			if(userTouched){
				currentTheme.updateTheme(position, true);
				currentTheme.save();
				restartPending = true;
				recreate();
				// recreate only schedules the restart, so this line still runs and resets the
				// flag.
				userTouched = false;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent){

		}

		@Override
		public boolean onTouch(View v, MotionEvent event){
			// Any touch arms the flag; returning false lets the spinner handle the touch and open
			// its dropdown.
			userTouched=true;
			return false;
		}
	}
}
