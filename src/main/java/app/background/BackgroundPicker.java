/*
 * Builds the background section of the theme settings screen from three parts: three sample track
 * rows, a horizontal strip of background choices, and two image views that show the current
 * choice. Each choice is a type code: -1 is a custom image file, -2 is the plain theme color, and
 * 1 to 10 are the drawables "background1" to "background10". The constructor applies the choice
 * stored in AppSettings2. Tapping a strip item applies that choice to both image views, saves it
 * with setBackgroundId and refreshes the old and new rows so the selection mark moves. The bar
 * under the custom item opens the image picker instead.
 */
package app.background;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.media.audio.MediaStoreFilesKt;
import app.theme.settings.ThemeSettingsActivity;

import androidx.core.view.ViewCompat;

import com.google.android.material.tabs.TabLayout;

import com.tyukla.forel.okun.R;

import java.io.File;
import java.util.ArrayList;

public class BackgroundPicker {
    public View pickerView;
    public ImageView backgroundImage, backgroundImagePreview;
    /**
     * The order is fixed: index 0 is the custom image, 1 is the plain color, and 2 to 11 are
     * drawables 1 to 10. Adapter positions index straight into this list.
     */
    public ArrayList<BackgroundOption> backgroundOptions;
    public ThemeSettingsActivity activity;
    public final RecyclerView recyclerView;
    public final BackgroundAdapter adapter;

    /**
     * path is set only for type -1, and only when a readable image file exists.
     */
    public class BackgroundOption {
        public String path;
        public int type;

        public BackgroundOption(int type, String path) {
            this.type = type;
            this.path = path;
        }
    }

    public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        public BackgroundAdapter() {
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // All item views share this adapter as their click listener, and onClick works out the
            // tapped position from the view.
            View view = LayoutInflater.from(activity).inflate(R.layout.background_item_list, parent, false);
            view.setOnClickListener(this);
            return new BackgroundItemHolder<>(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BackgroundItemHolder h = (BackgroundItemHolder) holder;
            BackgroundOption backgroundOption = backgroundOptions.get(position);

            h.prepare(backgroundOption);

            // The type codes in the list are distinct, so at most one item, the one matching the
            // stored backgroundId, shows the mark.
            if (backgroundOption.type == AppSettings2.getInstance().backgroundId)
                h.selectedMark.setVisibility(View.VISIBLE);
            else
                h.selectedMark.setVisibility(View.GONE);

            // Only the custom image item shows the bar that launches the image picker.
            if (backgroundOption.type == -1)
                h.bottomView.setVisibility(View.VISIBLE);
            else
                h.bottomView.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return backgroundOptions.size();
        }

        private BackgroundPicker getPicker(){
            return BackgroundPicker.this;
        }

        @Override
        public void onClick(View view) {
            // A view no longer bound to an adapter position reports NO_POSITION, and the tap is
            // then ignored.
            int position = recyclerView.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION)
                return;
            BackgroundOption backgroundOption = backgroundOptions.get(position);

            switch (backgroundOption.type) {
                // A custom choice without a stored file falls back to selectionBorderColor, the
                // same as -2. With a file, each view decodes its own drawable from disk.
                case -1:
                    if (backgroundOption.path == null) {
                        backgroundImage.setImageDrawable(null);
                        backgroundImagePreview.setImageDrawable(null);

                        backgroundImage.setBackgroundColor(AppHolder.instance.theme.selectionBorderColor);
                        backgroundImagePreview.setBackgroundColor(AppHolder.instance.theme.selectionBorderColor);
                    } else {
                        backgroundImage.setImageDrawable(BitmapDrawable.createFromPath(backgroundOption.path));
                        backgroundImagePreview.setImageDrawable(BitmapDrawable.createFromPath(backgroundOption.path));
                    }
                    break;

                case -2:
                    backgroundImage.setImageDrawable(null);
                    backgroundImagePreview.setImageDrawable(null);

                    backgroundImage.setBackgroundColor(AppHolder.instance.theme.selectionBorderColor);
                    backgroundImagePreview.setBackgroundColor(AppHolder.instance.theme.selectionBorderColor);
                    break;

                default:
                    // Resolves "background" plus the type as a drawable name, so type 3 gives
                    // background3. getIdentifier returns 0 when no such drawable exists.
                    int resourceId = activity.getResources().getIdentifier("background"+backgroundOption.type, "drawable", activity.getPackageName());
                    backgroundImage.setImageResource(resourceId);
                    backgroundImagePreview.setImageResource(resourceId);
                    break;
            }

            // The old selection's position must be found before setBackgroundId overwrites the
            // stored id. If no option matches, position 0 is refreshed instead.
            int lastPos = 0;
            int bid = AppSettings2.getInstance().backgroundId;

            for (int i = 0; i < backgroundOptions.size(); i++) {
                if (bid == backgroundOptions.get(i).type) {
                    lastPos = i;
                    break;
                }
            }

            // Rebinding both rows moves the selection mark. A second tap on the same item notifies
            // the same position twice.
            AppSettings2.getInstance().setBackgroundId(backgroundOption.type);
            adapter.notifyItemChanged(lastPos);
            adapter.notifyItemChanged(position);
        }

        public class BackgroundItemHolder<T extends BackgroundOption> extends RecyclerView.ViewHolder implements View.OnClickListener {

            public ImageView image;
            public View bottomView, selectedMark;

            /**
             * bottomView gets this holder as its own listener, apart from the adapter's listener
             * on the whole item, so tapping the bar opens the image picker instead of selecting.
             */
            public BackgroundItemHolder(@NonNull View itemView) {
                super(itemView);

                image = itemView.findViewById(R.id.image);
                bottomView = itemView.findViewById(R.id.bottom_view);
                bottomView.setOnClickListener(this);
                TextView bottomViewTitle = itemView.findViewById(R.id.bottom_view_title);
                bottomViewTitle.setText(activity.getLocalizedString(R.string.tiscdie_itmegegt_olala_le));
                selectedMark = itemView.findViewById(R.id.holder);
            }

            /**
             * Draws the thumbnail as the view background. -2 uses selectionBorderColor and -1
             * without a file uses the color_tint resource. -1 with a file decodes that file, and
             * every other type uses its matching drawable.
             */
            public void prepare(BackgroundOption backgroundOption) {

                switch (backgroundOption.type) {
                    case -2:
                        image.setBackgroundColor(AppHolder.instance.theme.selectionBorderColor);
                        break;

                    case -1:
                        if (backgroundOption.path == null)
                            image.setBackgroundColor(getPicker().activity.getResources().getColor(R.color.color_tint));
                        else
                            image.setBackground(BitmapDrawable.createFromPath(backgroundOption.path));
                        break;

                    default:
                        int resourceId = AppHolder.instance.getResources().getIdentifier("background"+backgroundOption.type, "drawable", AppHolder.instance.getPackageName());
                        image.setBackgroundResource(resourceId);
                        break;
                }
            }

            @Override
            public void onClick(View v) {
                MediaStoreFilesKt.launchImagePicker(activity);
            }
        }
    }

    public BackgroundPicker(ThemeSettingsActivity activity, ViewGroup container) {
        this.activity = activity;

        // The view is inflated without attaching, so container only supplies layout parameters and
        // the caller must add pickerView itself.
        pickerView = LayoutInflater.from(activity).inflate(R.layout.background_picker_view, container, false);
        LinearLayout trackListHolder = pickerView.findViewById(R.id.track_list_holder);
        // Adds three identical sample track rows, each with fixed localized upper and lower texts.
        for (int i = 0; i < 3; i++) {
            View trackItemView = LayoutInflater.from(activity).inflate(R.layout.list_track_item_small, trackListHolder, false);
            TextView upperText = trackItemView.findViewById(R.id.upper_text);
            upperText.setText(activity.getLocalizedString(R.string.lheiteclrapetd_lo));
            TextView lowerText = trackItemView.findViewById(R.id.lower_text);
            lowerText.setText(activity.getLocalizedString(R.string.loc_etriaahtrpslde));
            trackListHolder.addView(trackItemView);
        }

        backgroundOptions = new ArrayList<>();

        backgroundOptions.add(new BackgroundOption(-1, null));
        backgroundOptions.add(new BackgroundOption(-2, null));

        for (int i = 1; i <= 10; i++) {
            backgroundOptions.add(new BackgroundOption(i, null));
        }

        // A readable file named background in the app's files directory replaces the empty custom
        // entry at index 0 with its path.
        File file = new File(AppHolder.instance.getFilesDir(), "background");
        if (file.exists() && file.canRead())
            backgroundOptions.set(0, new BackgroundOption(-1, file.getPath()));

        backgroundImage = pickerView.findViewById(R.id.background_image);
        backgroundImagePreview = pickerView.findViewById(R.id.background_image_preview);


        // Shows the stored choice in both image views, following the same rules as onClick, before
        // any item is tapped.
        switch (AppSettings2.getInstance().backgroundId) {
            case -1:
                // custom image: falls back to the plain color when no image file is stored
                if (backgroundOptions.get(0).path == null) {
                    backgroundImage.setBackgroundColor(AppHolder.instance.theme.selectionBorderColor);
                    backgroundImagePreview.setBackgroundColor(AppHolder.instance.theme.selectionBorderColor);
                    // Storing -2 moves the selection mark to the plain color item, since no custom
                    // image is available to show.
                    AppSettings2.getInstance().setBackgroundId(-2);
                } else {
                    backgroundImage.setImageDrawable(null);
                    backgroundImagePreview.setImageDrawable(null);
                    backgroundImage.setImageDrawable(BitmapDrawable.createFromPath(backgroundOptions.get(0).path));
                    backgroundImagePreview.setImageDrawable(BitmapDrawable.createFromPath(backgroundOptions.get(0).path));
                }

                break;

            case -2:
                backgroundImage.setImageDrawable(null);
                backgroundImagePreview.setImageDrawable(null);

                backgroundImage.setBackgroundColor(AppHolder.instance.theme.selectionBorderColor);
                backgroundImagePreview.setBackgroundColor(AppHolder.instance.theme.selectionBorderColor);
                break;

            default:
                int resourceId = activity.getResources().getIdentifier("background"+AppSettings2.getInstance().backgroundId, "drawable", activity.getPackageName());
                backgroundImage.setImageResource(resourceId);
                backgroundImagePreview.setImageResource(resourceId);
                break;
        }

        // The strip scrolls horizontally, because orientation 0, given to the layout manager
        // below, is LinearLayoutManager.HORIZONTAL and is not reversed.
        recyclerView = pickerView.findViewById(R.id.recyclerView);

        // setting layout manager for recyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, 0, false));

        adapter = new BackgroundAdapter();
        recyclerView.setAdapter(adapter);

        TabLayout tabs = pickerView.findViewById(R.id.tabs);

        // addTab selects a tab only while the count is 0, so the first tab added starts out
        // selected.
        TabLayout.Tab tab = tabs.newTab();
        tab.setText(activity.getLocalizedString(R.string.bl_u_tsabietamlt));
        tabs.addTab(tab, tabs.getTabCount() == 0);

        tab = tabs.newTab();
        tab.setText(activity.getLocalizedString(R.string.bl_c_tstaietakrt));
        tabs.addTab(tab, tabs.getTabCount() == 0);

        RelativeLayout appBar = pickerView.findViewById(R.id.app_bar);

        appBar.setBackgroundColor(AppHolder.instance.theme.primaryColor);

        // Tints every app bar child's background white. API 21 and below apply a color filter to
        // the background drawable, while newer versions set a tint list through ViewCompat.
        for (int i = 0; i < appBar.getChildCount(); i++) {

            if (Build.VERSION.SDK_INT <= 21)
                appBar.getChildAt(i).getBackground().setColorFilter(AppHolder.instance.theme.whiteColor, PorterDuff.Mode.SRC_IN);
            else
                ViewCompat.setBackgroundTintList(appBar.getChildAt(i), ColorStateList.valueOf(AppHolder.instance.theme.whiteColor));
        }
    }
}
