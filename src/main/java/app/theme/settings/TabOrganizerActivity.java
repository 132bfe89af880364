/*
 * Lets the user pick and order toolbar tabs: a RecyclerView holds the chosen tabs, and a ChipGroup
 * holds chips for the tabs not yet chosen. setupTabs parses a digit string, one digit per tab
 * index, into both views. Clicking a chip moves its tab to the end of the list, swiping a row
 * turns it back into a chip, and dragging reorders rows. ChipAdapter.toConfigString turns the list
 * back into digits, with the AppConfig marker appended when valid is false. The done item saves
 * that string, and back compares it with the stored one before leaving.
 */
package app.theme.settings;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.util.StringHelper;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.tyukla.forel.okun.R;

import app.ads.AdActivity;
import app.audio.effects.ui.layout.CustomLinearLayoutManager;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.background.AppSettings;
import app.background.CancelListener;
import app.background.DragStartTouchListener;
import app.background.Theme;
import app.background.ToolbarConfirmListener;
import app.config.AppConfig;
import app.config.AppController;
import app.dialog.CustomDialog;
import app.storage.AppUtils;
import app.storage.ToastWrapper;

import java.util.ArrayList;
import java.util.Collections;

public class TabOrganizerActivity extends AdActivity implements View.OnClickListener {

    public static final int ZERO_INDEX = 0;
    public ChipAdapter adapter;
    public ChipGroup chipGroup;
    /**
     * Set to the number of listed tabs and changed by one on each add or swipe; it gates
     * swiping.
     */
    public int tabCount;
    /**
     * False when the string given to setupTabs contains "A" or when tab 5 fails its check there;
     * setupTabs can set it back to true if tab 5 later passes. While false, the marker is appended
     * on save and on back.
     */
    public boolean valid = true;
    /**
     * Set only by the done item; once true, back leaves without comparing or asking.
     */
    public boolean resultSaved = false;
    public ItemTouchHelper itemTouchHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(AppHolder.instance.theme.primaryColor));
            SpannableString s = new SpannableString(getLocalizedString(R.string.naglizi__eobrtrtate));
            s.setSpan(new ForegroundColorSpan(AppHolder.instance.theme.whiteColor), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            getSupportActionBar().setTitle(s);
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.cmakec_nu_ib);
            Theme theme = AppHolder.instance.theme;
            // Only theme 7 gets the white multiply tint on the up arrow.
            if (theme.themeId == 7) {
                upArrow.setColorFilter(theme.whiteColor, PorterDuff.Mode.MULTIPLY);
            }

            if (VersionUtils.isJellyBeanMr1OrLater() && VersionUtils.isRtl()) {
                // The rotation pivot uses the bounds read at this point, before the arrow is
                // wrapped.
                final Rect bounds = upArrow.getBounds();
                // Mirror the up arrow for right-to-left layouts
                upArrow = new LayerDrawable(new Drawable[]{upArrow}) {
                    @Override
                    public void draw(Canvas canvas) {
                        canvas.save();
                        canvas.rotate(180f, bounds.width() / 2, bounds.height() / 2);
                        super.draw(canvas);
                        canvas.restore();
                    }
                };
            }
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Sets the whole window's direction to match VersionUtils.isRtl, so rows and chips mirror
        // along with the arrow.
        if (VersionUtils.isJellyBeanMr1OrLater()) {
            getWindow().getDecorView().setLayoutDirection(VersionUtils.isRtl() ?
                    View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }

        setContentView(R.layout.tab_organizer_layout);
        setupTabs(AppSettings.getInstance().toolbarConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {

                onBackPressed();
                return true;

            }

            case R.id.done_item: {

                // Digits for the current list order, for example "201" when tabs 2, 0 and 1 are
                // listed in that order.
                String config = adapter.toConfigString();
                if (!valid) {
                    config = StringHelper.newBuilder(config).append(AppConfig.getInstance().tabIncompatible).toString();
                }
                AppSettings settings = AppSettings.getInstance();
                // Written both to preferences and to the in-memory AppSettings copy, so a later
                // back press compares against the saved value.
                StringHelper.putString(settings.prefs, "TB_CNFG", config);
                settings.toolbarConfig = config;
                setResult(RESULT_OK);
                resultSaved = true;

                ToastWrapper.makeCustomToast(this, getLocalizedString(R.string.amlvg_d_agsoiesd), 0).show();
                return true;

            }

            default: {
                return false;
            }

        }
    }

    @Override
    public void onBackPressed() {

        // A back press that only closes an open dialog does nothing more.
        if (dismissCurrentDialog()) {
            return;
        }

        if (resultSaved) {
            super.onBackPressed();
            return;
        }

        // The string is built the same way as on save, marker included, so an unchanged order
        // compares equal to the stored value.
        String newConfig = adapter.toConfigString();
        if (!valid) {
            newConfig = StringHelper.newBuilder(newConfig).append(AppConfig.getInstance().tabIncompatible).toString();
        }

        if (newConfig.equals(AppSettings.getInstance().toolbarConfig)) {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        } else {

            CustomDialog dialog = new CustomDialog(this);
            dialog.setMessage(getLocalizedString(R.string.k_lugea_a_nvmghc_egoacsdpsiabs));
            // The confirm listener receives the already built string and does not rebuild it from
            // the adapter.
            dialog.setPositiveButton(getLocalizedString(R.string.tsebvtno_au), new ToolbarConfirmListener(this, newConfig));
            dialog.setNegativeButton(getLocalizedString(R.string.nuoe_ctbtalnc), new CancelListener(this));
            showDialog(dialog);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.done_menu, menu);
        menu.findItem(R.id.done_item).getIcon().setColorFilter(AppHolder.instance.theme.whiteColor, PorterDuff.Mode.SRC_IN);
        menu.findItem(R.id.done_item).setTitle(getLocalizedString(R.string.tsebvtno_au));
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The order is read before setContentView replaces the views, then used to rebuild the
        // list and the chips.
        String currentConfig = adapter.toConfigString();
        setContentView(R.layout.tab_organizer_layout);
        setupTabs(currentConfig);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Chip ids are the tab string resource ids, so the view id tells which tab was picked.
            case R.string.bl_u_tsabietamlt:
            case R.string.litdes_rfbt_leoat:
            case R.string.litiss_tabt_terat:
            case R.string.bl_c_tstaietakrt:
            case R.string.eattip_y_ltbalitlss:
            case R.string.eatcaw_s_etbbeitlrh: {

                // The tab goes to the end of the list, and its chip is removed so it cannot be
                // added twice.
                tabCount++;
                int id = view.getId();
                adapter.tabIds.add(id);
                adapter.notifyItemInserted(adapter.tabIds.size() - 1);
                chipGroup.removeView(view);

            }
            break;
        }

    }

    /**
     * The string must contain only digits 0 to 5, each an index into tabIds; apart from the marker
     * replacement, nothing else is filtered. It is called again after each configuration change,
     * and each call builds a new adapter and a new ItemTouchHelper.
     */
    public final void setupTabs(String order) {

        RecyclerView tabView = (RecyclerView) findViewById(R.id.recyclerView);
        tabView.setLayoutManager(new CustomLinearLayoutManager(this));
        chipGroup = (ChipGroup) findViewById(R.id.chip_group);

        Integer[] tabIds = new Integer[]{R.string.bl_u_tsabietamlt, R.string.litdes_rfbt_leoat, R.string.litiss_tabt_terat,
                R.string.bl_c_tstaietakrt, R.string.eattip_y_ltbalitlss, R.string.eatcaw_s_etbbeitlrh};

        // Any "A" marks the string invalid, but only occurrences of the AppConfig marker are
        // replaced with "5".
        if (StringHelper.contains(order, "A")) {
            valid = false;
            // The marker stands in for tab 5, which is checked again below
            order = order.replace(AppConfig.getInstance().tabIncompatible, String.valueOf(5));
        }

        ArrayList<Integer> items = new ArrayList<>(order.length());
        for (int i = 0; i < order.length(); i++) {
            // Converts a digit character to its index, for example '3' gives 3, which maps to
            // tabIds[3].
            int num = order.charAt(i) - '0';
            if (num == 5) {
                String config = AppController.getInstance().lastScript;
                // Tab 5 is kept only if lastScript splits into at least three integers and the
                // first is not negative. Otherwise the tab is left out and valid is set to false.
                String[] settings = AppUtils.splitString(config, AppConfig.getInstance().mirrorUrl);
                int[] intSettings = new int[settings.length];
                try {
                    for (int setting = 0; setting < settings.length; setting++) {
                        intSettings[setting] = Integer.valueOf(settings[setting]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any part that fails to parse discards the whole array, so the check below
                    // treats it as a failure.
                    intSettings = null;
                }
                if (intSettings == null || intSettings.length == 0 || intSettings[0] < 0 || intSettings.length < 3) {
                    valid = false;
                } else {
                    valid = true;
                    items.add(tabIds[num]);
                }
            } else {
                items.add(tabIds[num]);
            }
        }

        // Counts only the tabs actually listed, so a rejected tab 5 does not count toward the
        // swipe limit.
        tabCount = items.size();

        for (int i = 0; i < tabIds.length; i++) {
            // Checks the possibly rewritten order string, so a tab 5 dropped above still has its
            // digit present and gets no chip.
            if (!order.contains(String.valueOf(i))) {

                Chip mChip = new Chip(this, null);
                mChip.setChipDrawable(ChipDrawable.createFromAttributes(this, null, 0, R.style.Widget_MaterialComponents_Chip_Action));
                mChip.setText(getLocalizedString(tabIds[i]));
                mChip.setId(tabIds[i]);
                mChip.setOnClickListener(this);
                chipGroup.addView(mChip);

            }
        }

        // The adapter keeps this list itself, so the click, move and swipe handlers change the
        // adapter's order directly.
        adapter = new ChipAdapter(items);

        itemTouchHelper = new ItemTouchHelper(new ChipTouchCallback(adapter));
        itemTouchHelper.attachToRecyclerView(tabView);

        tabView.setAdapter(adapter);

    }

    public class ChipAdapter extends RecyclerView.Adapter<ChipAdapter.ChipViewHolder> {

        public ArrayList<Integer> tabIds;
        public final TabOrganizerActivity activity = TabOrganizerActivity.this;

        public ChipAdapter(ArrayList<Integer> items) {
            this.tabIds = items;
        }

        @Override
        public ChipViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_organizer_item, parent, false);
            return new ChipViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ChipViewHolder holder, int position) {
            int tabId = tabIds.get(position);
            // The stored value is a string resource id, so setText loads the localized text.
            holder.label.setText(tabId);

            View dragHandle = holder.itemView.findViewById(R.id.drag);
            // Touching the drag handle hands this row to DragStartTouchListener, together with the
            // adapter.
            dragHandle.setOnTouchListener(new DragStartTouchListener(this, holder));
        }

        @Override
        public long getItemId(int position) {
            // Each tab appears at most once, so its resource id can serve as a stable item id.
            return tabIds.get(position);
        }

        @Override
        public int getItemCount() {
            return tabIds.size();
        }

        public class ChipViewHolder extends RecyclerView.ViewHolder {

            public TextView label;

            public ChipViewHolder(View view) {
                super(view);
                label = (TextView) view.findViewById(R.id.text);
            }

        }

        /**
         * Maps each listed id to the same index that setupTabs used to look it up, so parsing and
         * rebuilding give back the same order. An id not in the switch adds nothing.
         */
        public String toConfigString() {

            String configString = "";
            for (int id : tabIds) {
                switch (id) {
                    case R.string.bl_u_tsabietamlt: {
                        configString = StringHelper.appendDigit(configString, 0);
                    }
                    break;
                    case R.string.litdes_rfbt_leoat: {
                        configString = StringHelper.appendDigit(configString, 1);
                    }
                    break;
                    case R.string.litiss_tabt_terat: {
                        configString = StringHelper.appendDigit(configString, 2);
                    }
                    break;
                    case R.string.bl_c_tstaietakrt: {
                        configString = StringHelper.appendDigit(configString, 3);
                    }
                    break;
                    case R.string.eattip_y_ltbalitlss: {
                        configString = StringHelper.appendDigit(configString, 4);
                    }
                    break;
                    case R.string.eatcaw_s_etbbeitlrh: {
                        configString = StringHelper.appendDigit(configString, 5);
                    }
                    break;
                }
            }

            return configString;

        }

    }

    public class ChipTouchCallback extends ItemTouchHelper.Callback {

        public ChipAdapter adapter;

        public ChipTouchCallback(ChipAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Swipe left/right (12) only while more than one tab is left; drag up/down (3) always
            int swipeFlags = tabCount > 1 ? 12 : 0;
            int dragFlags = 3;
            // Packs one byte per state: idle gets swipe|drag, swipe state gets the swipe flags
            // shifted by 8, drag state gets the drag flags shifted by 16. With tabCount 3 this is
            // 15 + 3072 + 196608 = 199695; with tabCount 1 it is 3 + 196608 = 196611.
            return swipeFlags << 8 | (swipeFlags | dragFlags) | dragFlags << 16;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();
            // Adjacent swaps move one item and shift those in between. Moving from 0 to 2 in [a,
            // b, c] gives [b, a, c], then [b, c, a].
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(adapter.tabIds, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(adapter.tabIds, i, i - 1);
                }
            }
            adapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            if (tabCount > 0) {
                // Give the swiped tab back to the chip group
                int position = viewHolder.getAdapterPosition();
                Chip chip = new Chip(TabOrganizerActivity.this, null);
                chip.setChipDrawable(ChipDrawable.createFromAttributes(TabOrganizerActivity.this, null, 0, R.style.Widget_MaterialComponents_Chip_Action));
                chip.setText(getLocalizedString(adapter.tabIds.get(position)));
                chip.setId(adapter.tabIds.get(position));
                chip.setOnClickListener(TabOrganizerActivity.this);
                chipGroup.addView(chip);
                adapter.tabIds.remove(position);
                // tabCount drops along with the list, so swiping turns off once a single tab is
                // left.
                adapter.notifyItemRangeRemoved(position, 1);
                tabCount--;
            } else {
                ToastWrapper.makeCustomToast(TabOrganizerActivity.this, getLocalizedString(R.string.irtret_qucidea_e_rvrbraoe), 0).show();
            }
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Rows need no extra handling when they are picked up
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
        }
    }
}
