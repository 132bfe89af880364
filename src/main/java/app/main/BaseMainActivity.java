/*
 * Base screen for the main activity: onCreate checks storage permission and library readiness,
 * then setupViews builds the toolbar, navigation drawer, status bar and tabbed ViewPager. Drawer
 * choices in onNavigationItemSelected start other screens with request codes, and onActivityResult
 * handles those codes by changing the music library, rebuilding the pager or notifying one page.
 * Every pager rebuild goes through setupPager, which replaces the shared pagerAdapter and
 * itemListener that later results, menus and lifecycle calls use. Subclasses must supply
 * styleNavigationView and can take over search through handleSearchQuery and isSearchEnabled.
 */
package app.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import com.tyukla.forel.okun.R;

import app.background.AppSettings2;
import app.config.AppConfig;
import app.library.items.FileItem;
import app.library.items.MediaItem;
import app.media.library.MusicLibrary;
import app.main.pager.PageAdapter;
import app.ui.pages.BasePage;
import app.storage.AppUtils;
import app.storage.EmailConfig;
import app.storage.FeatureFlags;
import app.storage.MusicScanner;
import app.storage.StorageAccess;
import app.storage.ToastWrapper;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.theme.settings.VersionUtils;
import app.SplashActivity;
import app.StoragePermissionActivity;
import app.theme.settings.SettingsActivity;
import ringtone.editor.RecorderActivity;
import ringtone.editor.RingtoneEditorActivity;
import audio.player.explorer.FileExplorerActivity;
import zalmeno.e.iamfg.ysxcr.zptopfn.web.WebViewActivity;

/**
 * Abstract so each app variant styles the drawer itself; it is the listener for both drawer menu
 * items and header clicks.
 */
public abstract class BaseMainActivity extends BaseSearchActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Set up in setupViews and installed as the support action bar, so the options menu and drawer
     * toggle attach to it.
     */
    public Toolbar toolbar;
    /**
     * Can be null when the layout has no drawer, which is why closeDrawer and the listener code
     * check it before use.
     */
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    /**
     * Stays null until setupViews runs; the search, menu and lifecycle code reads its current item
     * to find the page to act on.
     */
    public ViewPager viewPager;
    public FloatingActionButton fabAdd;
    /**
     * Replaced on every setupPager call, so code must not keep the old instance; the old one is
     * released when it is swapped out.
     */
    public PageAdapter pagerAdapter;
    /**
     * Found again each time onCreateOptionsMenu runs; its visibility follows whether the current
     * page is active.
     */
    public MenuItem serviceMenuItem;

    /**
     * RESULT_OK rebuilds all pages and closes the drawer; any other code reloads the playback
     * queue, if the controller is bound, and updates the current track's entry with a tag that
     * ends in the request code, so requestCode 3 gives "0.44417:3".
     */
    @Override
    public void onEditorResult(int destCode, int requestCode) {
        if (destCode == RESULT_OK) {
            setupPager(viewPager);
            closeDrawer();
        } else {
            AppHolder application = app;
            MediaItem item = application.playbackController.getCurrentTrack();
            if (application.playbackController.ensureBound()) application.playbackController.service.reloadQueue(false);
            pagerAdapter.notifyItemChanged(item, destCode, "0.44417:" + requestCode);
        }
    }

    // ── Search view ──────────────────────────────────────────────────────────

    public boolean isSearchEnabled() { return true; }

    /**
     * Hook that runs before the default filtering; returning true means the subclass handled the
     * query and the current page is left unfiltered.
     */
    public boolean handleSearchQuery(String query, boolean submit) {
        return false;
    }

    /**
     * Only builds the listener and stores it in queryTextListener; attaching it to searchView is
     * left to the caller.
     */
    @Override
    public void initSearchView() {
        queryTextListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String query) {
                // Runs on every keystroke, including when the text is cleared, so an empty query
                // resets the page filter.
                if (handleSearchQuery(query, false)) return true;
                // Lowercasing here lets the page adapter compare against one case; it uses the
                // default locale.
                String lower = query.toLowerCase();
                // Only filterable pages get the query; when the current tab is not one, the text
                // is dropped and the event is still reported as handled.
                BasePage currentPage = pagerAdapter.getFilterablePage(viewPager.getCurrentItem());
                if (currentPage != null) currentPage.adapter.filter(lower);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true with search disabled consumes the submit, so the search view does
                // nothing further.
                if (!isSearchEnabled()) return true;
                // Clearing focus first hides the keyboard even when the query is blank.
                searchView.clearFocus();
                // A null or whitespace-only query such as "   " has trimmed length 0 and skips
                // both the hook and the filter.
                if (query != null && TextUtils.getTrimmedLength(query) > 0) {
                    if (handleSearchQuery(query, true)) return true;
                    String lower = query.toLowerCase();
                    BasePage currentPage = pagerAdapter.getFilterablePage(viewPager.getCurrentItem());
                    if (currentPage != null) currentPage.adapter.filter(lower);
                }
                return true;
            }
        };
    }

    // ── Drawer ───────────────────────────────────────────────────────────────

    public void closeDrawer() {
        // Only the start drawer is closed; with no drawer in the layout this does nothing.
        if (drawerLayout != null) drawerLayout.closeDrawer(GravityCompat.START);
    }

    // ── Navigation-drawer styling — app-specific, must implement ─────────────

    public abstract void styleNavigationView(NavigationView navigationView);

    // ── setupViews ───────────────────────────────────────────────────────────

    public void setupViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must come before the drawer toggle is built so the toggle can place its icon in this
        // toolbar.
        setSupportActionBar(toolbar);

        // The status bar view is a plain view behind the system bar; it gets the theme's dark
        // primary color and its height from the layout listener below.
        View statusBar = findViewById(R.id.status_bar);
        statusBar.setBackgroundColor(app.theme.primaryDarkColor);
        statusBar.getViewTreeObserver().addOnGlobalLayoutListener(statusBarLayoutListener);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        // All header and menu setup is skipped when the layout has no navigation view; the toggle
        // and pager below are still set up.
        if (navigationView != null) {
            ColorStateList colorStateList;
            // Each list has one empty state set, which matches every state, so text and icons keep
            // a single color whether checked, pressed or idle.
            if (AppHolder.instance.theme.isDark()) {
                colorStateList = new ColorStateList(
                        new int[][]{new int[0]},
                        new int[]{getResources().getColor(android.R.color.primary_text_dark)}
                );
            } else {
                colorStateList = new ColorStateList(
                        new int[][]{new int[0]},
                        new int[]{getResources().getColor(android.R.color.primary_text_light)}
                );
            }

            navigationView.setNavigationItemSelectedListener(this);
            navigationView.setItemTextColor(colorStateList);
            navigationView.setItemIconTintList(colorStateList);

            // Header index 0 is the only header read; the email view in it sends clicks to
            // onClick.
            View headerView = navigationView.getHeaderView(0);

            TextView emailView = (TextView) headerView.findViewById(R.id.email);
            emailView.setText(getLocalizedString(R.string.laemi));
            emailView.setOnClickListener(this);

            ((TextView) headerView.findViewById(R.id.email_title))
                    .setText(getLocalizedString(R.string.ai_irve_rtowaaimleandng));
            ((TextView) headerView.findViewById(R.id.pro_title))
                    .setText(getLocalizedString(R.string.rpo));

            // The gradient runs from the primary color at alpha 200 at the bottom to black at
            // alpha 180 and then alpha 50 at the top, so text over the header stays readable on
            // any theme.
            int baseColor = app.theme.primaryColor;
            int gradStart = Color.argb(200, Color.red(baseColor),
                    Color.green(baseColor), Color.blue(baseColor));
            int gradMid   = Color.argb(180, 0, 0, 0);
            int gradEnd   = Color.argb(50,  0, 0, 0);

            View emailBg = headerView.findViewById(R.id.email_background);
            emailBg.setBackground(new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{gradStart, gradMid, gradEnd}
            ));

            // Menu titles come from getLocalizedString rather than the menu XML, so each item is
            // renamed here once views are built.
            navigationView.getMenu().findItem(R.id.nav_refresh)
                    .setTitle(getLocalizedString(R.string.cdahrlmawesariu_f_e_l_rdartes));
            navigationView.getMenu().findItem(R.id.buy_pro)
                    .setTitle(getLocalizedString(R.string.oupb_ry));
            navigationView.getMenu().findItem(R.id.nav_settings)
                    .setTitle(getLocalizedString(R.string.eisr_egndtrtsaw));
            navigationView.getMenu().findItem(R.id.fileManager)
                    .setTitle(getLocalizedString(R.string.ir_eaelaw_eamnrdfgr));
            navigationView.getMenu().findItem(R.id.nav_about)
                    .setTitle(getLocalizedString(R.string.rwoteuar_adb));
            navigationView.getMenu().findItem(R.id.nav_rate)
                    .setTitle(getLocalizedString(R.string.sur_reeda_rtwa));
            navigationView.getMenu().findItem(R.id.nav_share)
                    .setTitle(getLocalizedString(R.string.rwaeersr_adh));
            navigationView.getMenu().findItem(R.id.privacy)
                    .setTitle(getLocalizedString(R.string.ycp_rvedaariwr));
            navigationView.getMenu().findItem(R.id.nav_communicate)
                    .setTitle(getLocalizedString(R.string.rtmcrec_uatnwi_teedilmao));

            // Called last so subclass styling can override the colors and titles set above.
            styleNavigationView(navigationView);
        }

        // The two strings are the accessibility descriptions for opening and closing the drawer.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.agp_eta_neoirnvoarndiw, R.string.ai_srve_rtowaoilecandng) {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // slideOffset is clamped to 0..1, so 1.3 becomes 1.0 and -0.2 becomes 0.0.
                super.onDrawerSlide(drawerView, slideOffset);
            }

            // Left empty without calling super, so state changes reach no toggle logic.
            @Override
            public void onDrawerStateChanged(int newState) { }

            // Menu visibility is reworked each time the drawer opens, so changes to the
            // hidden-songs list or app.paused show the next time it opens.
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (drawerLayout != null) {
                    NavigationView nav = (NavigationView) drawerLayout.findViewById(R.id.nav_view);
                    if (nav != null) {
                        Menu navMenu = nav.getMenu();

                        // requireNonNull fails early if the application holder is not set; the
                        // buy_pro item itself stays hidden.
                        MenuItem buyPro = navMenu.findItem(R.id.buy_pro);
                        Objects.requireNonNull(AppHolder.instance);
                        // buy_pro is hidden every time, whatever app.paused holds.
                        buyPro.setVisible(false);

                        // The header text is shown only while app.paused is true, and any layout
                        // without this view is skipped.
                        View navHeaderText = nav.getHeaderView(0)
                                .findViewById(R.id.pro_header_text);
                        if (navHeaderText != null) {
                            navHeaderText.setVisibility(
                                    app.paused ? View.VISIBLE : View.GONE);
                        }

                        // The hidden-tracks entry appears only when at least one song is in
                        // hiddenSongs.
                        MenuItem hiddenTracks = navMenu.findItem(R.id.nav_hidden_tracks);
                        if (AppHolder.instance.musicLibrary.hiddenSongs.isEmpty()) {
                            hiddenTracks.setVisible(false);
                        } else {
                            hiddenTracks.setVisible(true);
                        }
                    }
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        // SRC_IN keeps the arrow's shape and replaces its pixels with the theme's white color.
        drawerToggle.getDrawerArrowDrawable().setColorFilter(app.theme.whiteColor, PorterDuff.Mode.SRC_IN);

        // Without a drawer the toggle is never told about slides, so only the syncState call below
        // affects it.
        if (drawerLayout != null) {
            drawerLayout.addDrawerListener(drawerToggle);
        }

        // The starting value follows the same convention as the callbacks above: 1.0 when the
        // start drawer is open, else 0.0. syncState also sets the toggle icon and logs once when
        // the navigation icon is not visible.
        drawerToggle.syncState();

        // Tabs are linked to the pager only after setupPager has set its adapter, because
        // setupWithViewPager reads the adapter's pages.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        if (viewPager != null) {
            setupPager(viewPager);

            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
            if (tabLayout != null) {
                // The raw ints are the tab gravity and mode values that TabLayout accepts.
                tabLayout.setTabGravity(0);
                tabLayout.setTabMode(2);
                tabLayout.setupWithViewPager(viewPager);
            }
        }
    }

    // ── Status bar layout listener ────────────────────────────────────────────

    // Sizes the status bar view to the display cutout height once laid out.
    public ViewTreeObserver.OnGlobalLayoutListener statusBarLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                // Runs after a layout pass, when the root window insets exist, which is why the
                // cutout is not read in setupViews.
                @Override
                public void onGlobalLayout() {
                    // Below API 28 the listener stays attached and does nothing on each layout.
                    if (Build.VERSION.SDK_INT >= 28) {
                        int nickel = R.id.status_bar;
                        View statusBar = findViewById(nickel);
                        if (statusBar != null) {
                            DisplayCutout cut = getWindow().getDecorView()
                                    .getRootWindowInsets().getDisplayCutout();
                            if (cut != null) {
                                // Only the first cutout rectangle is used; the view spans the full
                                // width (-1) and takes that rectangle's height.
                                Rect r = cut.getBoundingRects().get(0);
                                statusBar.setLayoutParams(
                                        new RelativeLayout.LayoutParams(-1, r.height()));
                            }
                            // Removing itself after the view is found makes the resize happen
                            // once, even when no cutout is present.
                            statusBar.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            };

    // ── Scan ─────────────────────────────────────────────────────────────────

    public void startScan() {
        // Each call starts its own thread, so two refreshes in a row run two scans at once over
        // the same library.
        ScanTask scanModel = new ScanTask(this, AppHolder.instance.musicLibrary);
        Thread scanThread = new Thread(scanModel);
        // Maximum priority lets the scan compete with the UI thread for CPU time.
        scanThread.setPriority(Thread.MAX_PRIORITY);
        scanThread.start();
    }

    // ── ViewPager setup ───────────────────────────────────────────────────────

    public void setupPager(ViewPager pagerView) {
        // Old page views are removed, and the old adapter is unhooked and released, so it stops
        // getting page-change events before the new one takes over.
        pagerView.removeAllViews();
        if (pagerAdapter != null) {
            pagerView.removeOnPageChangeListener(pagerAdapter);
            pagerAdapter.release();
        }

        pagerAdapter = new PageAdapter(this);
        // itemListener must point at the live adapter, because onActivityResult sends some updates
        // through itemListener rather than pagerAdapter.
        itemListener = pagerAdapter;
        pagerView.setAdapter(pagerAdapter);
        pagerView.addOnPageChangeListener(pagerAdapter);

        // A stored playPosition below zero, such as -1, is clamped to page 0.
        int startPage = AppSettings2.getInstance().playPosition;
        if (startPage < 0) startPage = 0;
        // false jumps straight to the page with no scroll animation.
        pagerView.setCurrentItem(startPage, false);

        // In right-to-left locales pages are laid out from the right; otherwise the pager keeps
        // its default direction.
        if (VersionUtils.isRtl()) {
            pagerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    // ── Navigation item click ─────────────────────────────────────────────────

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer closes first for every item, even ones that fall through to default.
        closeDrawer();

        switch (item.getItemId()) {
            // The policy and about pages open in WebViewActivity, which takes the address from the
            // "utl__" extra.
            case R.id.privacy: {
                Intent policyIntent = new Intent(this, WebViewActivity.class);
                policyIntent.putExtra("utl__", AppConfig.getInstance().tokenEndpoint);
                startActivity(policyIntent);
                return true;
            }
            case R.id.nav_about: {
                Intent aboutIntent = new Intent(this, WebViewActivity.class);
                // The about address carries the language code of the default locale, for example
                // "en", so the page can be served in that language.
                aboutIntent.putExtra("utl__",
                        AppConfig.getInstance().uploadUrl + "?pac=com.tyukla.forel.okun&lng="
                                + Locale.getDefault().getLanguage());
                startActivity(aboutIntent);
                return true;
            }
            case R.id.nav_rate: {
                // The store link is a resource prefix plus this package name; if nothing can open
                // it, the second prefix is tried, and a toast shows when that also fails.
                Uri marketUri = Uri.parse(getLocalizedString(R.string.rtsaisyldap_teelo) + getPackageName());
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                // Both branches add the same flags, so the version check does not change the
                // intent.
                if (Build.VERSION.SDK_INT >= 21) {
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | 524288);
                } else {
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | 524288);
                }
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    try {
                        Uri webUri = Uri.parse(getLocalizedString(R.string.lrots__pauleyr) + getPackageName());
                        startActivity(new Intent(Intent.ACTION_VIEW, webUri));
                    } catch (Exception e2) {
                        ToastWrapper.makeCustomToast(this,
                                getLocalizedString(R.string.nitc_viintfyactad_), Toast.LENGTH_LONG).show();
                    }
                }
                return true;
            }
            case R.id.nav_share: {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                getResources();
                shareIntent.putExtra(Intent.EXTRA_TITLE, getLocalizedString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        getLocalizedString(R.string.lrots__pauleyr) + getPackageName());
                // resolveActivity checks for an app that can receive the text before starting, and
                // the catch covers a failure to start; both paths show the same toast.
                if (shareIntent.resolveActivity(getPackageManager()) != null) {
                    try {
                        startActivity(shareIntent);
                    } catch (Exception e) {
                        ToastWrapper.makeCustomToast(this,
                                getLocalizedString(R.string.nitc_viintfyactad_), Toast.LENGTH_LONG).show();
                    }
                } else {
                    ToastWrapper.makeCustomToast(this,
                            getLocalizedString(R.string.nitc_viintfyactad_), Toast.LENGTH_LONG).show();
                }
                return true;
            }
            // requireNonNull makes a missing application holder fail here instead of inside the
            // try.
            case R.id.nav_record: {
                Objects.requireNonNull(AppHolder.instance);
                try {
                    // Playback stops before the record screen is requested.
                    app.playbackController.stop();
                    // Request code 12 is matched in onActivityResult, where a returned recording
                    // is opened in the editor.
                    startActivityForResult(new Intent(this, RecorderActivity.class), 12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            case R.id.nav_refresh: {
                // With scoped storage, scanning needs at least one granted location, removable or
                // primary; without one the permission screen is shown and its result (866) starts
                // the scan.
                if (AppUtils.isScopedStorage()) {
                    StorageAccess sa = StorageAccess.getInstance();
                    if (sa.getRemovableUri() != null || sa.getPrimaryUri() != null) {
                        startScan();
                    } else {
                        Intent permIntent = new Intent(this, StoragePermissionActivity.class);
                        startActivityForResult(permIntent, 866);
                    }
                } else if (FeatureFlags.getInstance().isEnabled("scanner")) {
                    // The threaded ScanTask is used when the "scanner" flag is on; otherwise a
                    // MusicScanner connection reports through ScanResultListener.
                    startScan();
                } else {
                    MusicScanner musicScanner = new MusicScanner(this, null);
                    musicScanner.listener = new ScanResultListener(this);
                    // connect only starts the connection; results come back later through the
                    // listener.
                    musicScanner.connection.connect();
                }
                return true;
            }
            case R.id.nav_settings: {
                // Settings and the file manager open for a result so onActivityResult can refresh
                // pages when they return.
                startActivityForResult(new Intent(this, SettingsActivity.class), 55);
                return true;
            }
            case R.id.fileManager: {
                Intent fileIntent = new Intent(this, FileExplorerActivity.class);
                startActivityForResult(fileIntent, 573);
                return true;
            }
            // Returning false for other ids leaves the item unselected in the drawer.
            default:
                return false;
        }
    }

    // ── Activity result ───────────────────────────────────────────────────────

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the base class can handle codes this switch does not list.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // Code 1 is the ringtone editor's result, started from case 12; the saved file comes
            // back as a serialized FileItem under "RET".
            case 1:
                if (data != null) {
                    FileItem fileItem = (FileItem) data.getSerializableExtra("RET");
                    if (fileItem != null) {
                        MusicLibrary library = AppHolder.instance.musicLibrary;
                        // The position is found with the third argument set to 3 before insertion,
                        // so the new song lands in its sorted place instead of at the end.
                        int position = library.new InsertPositionFinder().findPosition(fileItem, library.songs, 3);
                        // The editor's save may have listed it already (TrackActions.insertTrack)
                        if (!library.songs.contains(fileItem))
                            library.songs.add(position, fileItem);
                        // Sent through itemListener, which setupPager points at the current
                        // adapter.
                        itemListener.notifyItemChanged(fileItem, -3, "0.3333");
                    }
                }
                break;

            // Three outcomes: a redirect to a track, a full pager rebuild on RESULT_OK, or an
            // update of the current playlist's page.
            case 2:
                // 5820784 marks a redirect result. A missing extra arrives as -1 in redirectToTrack.
                if (resultCode == 5820784) {
                    long entityId = data.getLongExtra("redirect_ent_id", -1L);
                    int sourceCode  = data.getIntExtra("redirect_id", -1);
                    redirectToTrack(entityId, sourceCode);
                } else if (resultCode == RESULT_OK) {
                    setupPager(viewPager);
                } else {
                    // Only codes -4 and -2 update the playlist's page, each with its own tag; any
                    // other result code changes nothing.
                    MediaItem serveItem = app.getCurrentPlaylist();
                    if (serveItem != null) {
                        BasePage page = pagerAdapter.getPage(serveItem.type);
                        if (page != null) {
                            int destCode = resultCode;
                            if (destCode == -4) {
                                page.updateItem(serveItem, -4, "0.44410");
                            } else if (destCode == -2) {
                                page.updateItem(serveItem, -2, "0.44411");
                            }
                        }
                    }
                }
                break;

            // Codes 11 and 147 are passed to their handler methods, which decide what to do with
            // the result.
            case 11:
                handleCode11Result();
                break;

            case 12:
                if (resultCode == RESULT_OK) {
                    // This branch runs only on RESULT_OK. The returned recording opens in the
                    // editor.
                    FileItem fileItem = (FileItem) data.getSerializableExtra("RET");
                    // Before the editor opens, the list is told that an item changed with code -1;
                    // the editor's own result later arrives as case 1.
                    if (fileItem != null) {
                        MusicLibrary library = AppHolder.instance.musicLibrary;
                        pagerAdapter.notifyItemChanged(fileItem, -1, "0.44418");
                        startActivityForResult(new Intent(this, RingtoneEditorActivity.class)
                                .putExtra("path", fileItem.path).putExtra("_id", fileItem.itemId), 1);
                    }
                }
                break;

            case 147:
                handleCode147Result(resultCode, data);
                break;

            // After the file manager returns OK, scoped storage needs a full rescan, while
            // otherwise a whole-list notice with a null item is enough.
            case 573:
                if (resultCode == RESULT_OK) {
                    if (AppUtils.isScopedStorage()) {
                        startScan();
                    } else {
                        pagerAdapter.notifyItemChanged(null, -1, "0.555544");
                    }
                }
                break;

            // Code 66 refreshes the list whatever the result code.
            case 66:
                itemListener.notifyItemChanged(null, -1, "0.3322");
                break;

            // The scan starts whatever the permission screen returned, including when it was
            // cancelled.
            case 866:
                startScan();
                break;
        }
    }

    // ── Click ─────────────────────────────────────────────────────────────────

    @Override
    public void onClick(View v) {
        // Only the header's email view is handled; clicks from any other view are ignored.
        if (v.getId() == R.id.email) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // EXTRA_EMAIL takes an array of addresses; this holds the one address from the
            // resources, and the text/plain type lets general share targets appear.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getLocalizedString(R.string.laemi)});
            Objects.requireNonNull(EmailConfig.getInstance());
            emailIntent.setType("text/plain");
            startActivity(emailIntent);
        }
    }

    // ── Configuration change ──────────────────────────────────────────────────

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only pages 0 and 2 are refreshed on a configuration change; other pages keep their
        // current views.
        if (pagerAdapter != null) {
            BasePage page0 = pagerAdapter.getPage(0);
            if (page0 != null) page0.refresh();

            BasePage page2 = pagerAdapter.getPage(2);
            if (page2 != null) page2.refresh();
        }
    }

    // ── onCreate ──────────────────────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These fields are assigned before super.onCreate runs, and the theme is set there too.
        currentPage = "ALA";
        layoutId = R.layout.activity_main;
        screenCode = 5551;

        // Apply theme before super so it takes effect
        setTheme(app.resolveTheme());

        // A window feature must be requested before any content view is set, so this stays ahead
        // of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // With redirected set, nothing below runs, including the system UI flags.
        if (redirected) return;

        // When the permission check fails no views are built here, but the system UI flags are
        // still applied.
        if (checkStoragePermission(true)) {
            MusicLibrary library = app.musicLibrary;
            // If the library is missing or not ready, the splash screen takes over and this
            // activity finishes, so the main UI is never built from a library that is not ready.
            if (library != null && library.isReady()) {
                setupViews();
            } else {
                Intent splashIntent = new Intent(this, SplashActivity.class);
                startActivity(splashIntent);
                finish();
            }
        }

        // Runs after the setup branches, so it also applies when the splash screen was started.
        getWindow().getDecorView().setSystemUiVisibility(1280);
    }

    // ── Options menu ──────────────────────────────────────────────────────────

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // This reads pagerAdapter and viewPager, so it relies on setupViews having run.
        BasePage currentPage = pagerAdapter.getFilterablePage(viewPager.getCurrentItem());
        serviceMenuItem = menu.findItem(R.id.action_servmenu);
        // The service action shows only when the current tab has a filterable page marked active.
        serviceMenuItem.setVisible(currentPage != null && currentPage.active);
        return true;
    }

    @Override
    public void onDestroy() {
        // The adapter is released before super.onDestroy so its pages are let go while the
        // activity still exists.
        if (pagerAdapter != null) pagerAdapter.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The action goes to the current filterable page; the item is then still passed to super,
        // which also handles the toolbar's home button.
        if (itemId == R.id.action_servmenu) {
            BasePage basePage = pagerAdapter.getFilterablePage(viewPager.getCurrentItem());
            if (basePage != null) basePage.launchAction();
        }
        return super.onOptionsItemSelected(item);
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    public void onPause() {
        if (pagerAdapter != null) {

            // Only pages 3 and 5 take part in pause and resume; pages not yet created are skipped.
            if (pagerAdapter.pages.get(3) != null) pagerAdapter.pages.get(3).onPause();
            if (pagerAdapter.pages.get(5) != null) pagerAdapter.pages.get(5).onPause();
        }
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pagerAdapter != null) {

            // Pages resume after super.onResume, in the reverse order of onPause, where pages
            // pause before super.
            if (pagerAdapter.pages.get(3) != null) pagerAdapter.pages.get(3).onResume();
            if (pagerAdapter.pages.get(5) != null) pagerAdapter.pages.get(5).onResume();
        }

        // The pro state is applied again on every resume, so a change to app.paused made elsewhere
        // shows when the user comes back.
        applyProState(app.paused);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // ── Item update callback ──────────────────────────────────────────────────

    @Override
    public void onItemUpdate(MediaItem item) {
        // The item's type picks the page, and the page gets update code -6; an item whose page is
        // not built is ignored.
        BasePage page = pagerAdapter.getPage(item.type);
        if (page != null) {
            page.updateItem(item, -6, "0.4449");
        }
    }

}
