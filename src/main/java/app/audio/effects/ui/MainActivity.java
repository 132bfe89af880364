/*
 * Ties the pager of library pages to library change events, the search box, ads and activity
 * results. Library callbacks pick the page for an item's type through pagerAdapter.getPage, update
 * it, then refresh listAdapter and the app's mediaReceiver. Views set up in setupViews keep the
 * background image scrolling with the pager, show the add button only on type 4 pages, and shrink
 * the upload button as the app bar collapses. Search suggestions work only on the type 5 page and
 * need suggestionsAdapter, which is created in onCreateOptionsMenu. onActivityResult dispatches on
 * request and result codes; one of them sets pendingRecreate, which onResume turns into a
 * recreate.
 */
package app.audio.effects.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import com.tyukla.forel.okun.R;

import app.ads.AdActivity;
import app.util.StringHelper;
import app.main.BaseMainActivity;
import app.main.MediaReceiver;
import app.main.PlaybackController;
import app.main.ScanResultListener;
import app.library.items.FileItem;
import app.library.items.MediaItem;
import app.library.items.Track;
import app.media.library.ItemList;
import app.main.library.SleepTimerDialog;
import app.ui.pages.BasePage;
import app.ui.pages.TrackListFragment;
import app.config.AppConfig;
import app.config.AppController;
import app.remote.fetch.FetchController;
import app.remote.fetch.ui.FetchControllerImpl;
import app.sync.SyncManager;
import app.background.AppSettings2;
import app.background.PrefsBase;
import app.storage.AlbumArt;
import app.storage.AppUtils;
import app.storage.FeatureFlags;
import app.storage.MusicScanner;
import app.storage.ToastWrapper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.StoragePermissionActivity;
import app.backup.ui.BackupActivity;
import zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz.BannerAdManager;
import zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz.PartnersActivity;
import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.ColoredView;

public class MainActivity extends BaseMainActivity {

	/**
	 * Page used by setupPager when the saved playPosition is negative.
	 */
	public static final int DEFAULT_PAGE = 0;

	/**
	 * Total scroll range of the app bar, read once on the first offset change while still 0, then
	 * used as the divisor for the collapse percentage.
	 */
	public int scrollRange;
	/**
	 * True while the upload button is scaled down, so the scale animation starts only when the
	 * collapse crosses the 20 percent mark, not on every offset event.
	 */
	public boolean fabHidden;
	/**
	 * Created in onCreateOptionsMenu with an empty cursor; handleSearchQuery replaces its cursor,
	 * so it needs the menu to exist first.
	 */
	public SimpleCursorAdapter suggestionsAdapter;
	/**
	 * -1 means nothing pending; onActivityResult sets it to 1 after the player colors change, and
	 * onResume consumes it.
	 */
	public int pendingRecreate = -1;

	/**
	 * Only checks that getActiveNetworkInfo returns a network, not whether it is connected; with
	 * none it shows a toast and refuses search.
	 */
	@Override
	public boolean isSearchEnabled() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null;

		if (!isConnected) {
			ToastWrapper.makeCustomToast(this, this.getLocalizedString(R.string.nooonecn_cnti), 1).show();
			return false;
		}
		
		return true;
	}

	@Override
	public void onPlaylistUpdate(MediaItem playlist) {
		// The page under key 4 may not exist yet, so the update is skipped rather than failing.
		if (pagerAdapter.getPage(4) != null) {
			pagerAdapter.getPage(4).updateItem(playlist, -3, "0.44415");
		}
	}

	@Override
	public void onPlaylistItemUpdate(MediaItem item, Track track) {
		if (pagerAdapter.getPage(4) != null) {
			pagerAdapter.getPage(4).updateItem(item, -4, "0.44412");
		}
	}

	/**
	 * Sets localized titles on the drawer items; the hidden tracks item is hidden while
	 * hiddenSongs is empty, the storage item when storage isn't scoped, and the consent item is
	 * always hidden. The utils, partners and consent items may be absent from the menu, hence the
	 * null checks.
	 */
	@Override
	public void styleNavigationView(NavigationView nav) {
		boolean darkTheme = AppHolder.instance.theme.isDark();

		nav.getMenu().findItem(R.id.equalizer).setTitle(this.getLocalizedString(R.string.aewzu_rairqereld));
		nav.getMenu().findItem(R.id.timerSleep).setTitle(this.getLocalizedString(R.string.feesr_redelw_mair_prto));
		nav.getMenu().findItem(R.id.nav_backup).setTitle(this.getLocalizedString(R.string.ilkpeua_bttc));
		nav.getMenu().findItem(R.id.nav_hidden_tracks).setTitle(this.getLocalizedString(R.string.drsae_eahdwcritknrd_));
		if(AppHolder.instance.musicLibrary.hiddenSongs.isEmpty()) {
			nav.getMenu().findItem(R.id.nav_hidden_tracks).setVisible(false);
		}
		nav.getMenu().findItem(R.id.nav_storage).setTitle(this.getLocalizedString(R.string.rasirrseiomsgdapwnreet_os_));
		if(!AppUtils.isScopedStorage()) {
			nav.getMenu().findItem(R.id.nav_storage).setVisible(false);
		}
		nav.getMenu().findItem(R.id.nav_record).setTitle(this.getLocalizedString(R.string.er_iuoc_wreadardrdo));
		if(nav.getMenu().findItem(R.id.nav_utils) != null)
			nav.getMenu().findItem(R.id.nav_utils).setTitle(this.getLocalizedString(R.string.siutl));
		if(nav.getMenu().findItem(R.id.partners) != null)
			nav.getMenu().findItem(R.id.partners).setTitle(this.getLocalizedString(R.string.ansrpret));
		if(nav.getMenu().findItem(R.id.nav_consent) != null)
			nav.getMenu().findItem(R.id.nav_consent).setVisible(false);
	}
	

	/**
	 * After the base setup, restores the last selected page position (negative falls back to
	 * DEFAULT_PAGE) and shows an interstitial if that page has type 5. It then splits
	 * AppController.lastScript by AppConfig.mirrorUrl, parses the parts with toIntArray and hands
	 * the result to setPageOrder, which gets null when any part isn't numeric.
	 */
	@Override
	public void setupPager(ViewPager pager) {
		super.setupPager(pager);
		int startPage = AppSettings2.getInstance().playPosition;
		if (startPage < 0) {
			startPage = DEFAULT_PAGE;
		}
		if(pagerAdapter.isTypeAt(startPage, 5)){
			showInterstitial(true,true,true,true);
		}

		MainActivity band = this;
		AppController bandPartners = AppController.getInstance();
		String otherBoyBands = bandPartners.lastScript;
		String identifierOfBand = AppConfig.getInstance().mirrorUrl;
		String[] splitted_1 = AppUtils.splitString(otherBoyBands, identifierOfBand);
		int[] band_1 = band.toIntArray(splitted_1);
		if( pagerAdapter != null )  pagerAdapter.setPageOrder(band_1);

	}


	/**
	 * Parses each string with Integer.valueOf; one bad element makes the whole result null, not a
	 * partial array. Example: {"2","5"} gives {2,5}, {"2","x"} gives null, and an empty array
	 * gives an empty int array.
	 */
	public int[] toIntArray(String[] arr) {
		int[] newArr = new int[arr.length];
		try {
			for (int i = 0; i < arr.length; i++) {
				newArr[i] = Integer.valueOf(arr[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			newArr = null;
		}
		return newArr;
	}

	// Draws the image with a horizontal gradient blended over it
	public final Drawable makeFadedDrawable(Bitmap origImage) {
		
	   Resources resources = getResources();
	   // The copy is RGB_565, so any alpha in the source image is dropped and the result is
	   // opaque.
	   Bitmap mutableBitmap = Bitmap.createBitmap(origImage.getWidth(), origImage.getHeight(), Bitmap.Config.RGB_565);
	   Paint paint = new Paint();
	      
	   int[] colorsList;
	   if(AppHolder.instance.theme.isDark()) {
	   	colorsList = new int[] { 0xFF000000, 0xFF000000 };
	   } else {
	   	// In the light theme the gradient goes from opaque white to transparent white, so under
	   	// ADD the left side saturates to white and fades into the plain image.
	   	colorsList = new int[] { 0xFFFFFFFF, 0x00FFFFFF };
	   }
	   
	   // Both gradient ends lie on the same y, so the color changes only along x; with stops at 0
	   // and 0.8 and CLAMP, a 500 pixel wide image reaches the end color at x=400 and keeps it to
	   // the right edge.
	   LinearGradient shader = new LinearGradient(0, 
			   									  origImage.getHeight(), 
			   									  origImage.getWidth(), 
			   									  origImage.getHeight(), 
			   									  colorsList,
                     new float[] { 0.0f, 0.8f }, 
                     Shader.TileMode.CLAMP
                     );
	   
	            paint.setDither(true);
	            paint.setShader(shader);
	            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
	            
	            Canvas canvas = new Canvas();
	            canvas.setBitmap(mutableBitmap);
	            // The original is drawn first so that the gradient rectangle drawn next is added
	            // onto its pixels.
	            canvas.drawBitmap(origImage, 0, 0, null);
	            canvas.drawRect(0, 0, origImage.getWidth(), origImage.getHeight(), paint);

	      return new BitmapDrawable(resources, mutableBitmap);
	}


	@Override
	public void setupViews() {
		super.setupViews();
		
		if (viewPager != null) {
			// The add button is shown only when the current page has type 4; onPageSelected keeps
			// this in sync afterwards.
			boolean showFab = pagerAdapter.getPageInfo(viewPager.getCurrentItem()).type == 4;
		
			if (fabAdd == null) {
				fabAdd = (FloatingActionButton) findViewById(R.id.add_palylist_floating_button);
			}
		
			if( fabAdd != null )
			if( showFab ) {
				fabAdd.show();
			} else {
				fabAdd.hide();
			}
		
			HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
			updateBackgroundImage();
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// Maps pager scrolling linearly onto the wider background. Example: pager
					// width 1000 and 5 pages give 4000 slidable pixels; a 1800 pixel image gives
					// xDifference 800 and delta 0.2; page 2 with offset 500 gives pageOffset 2500
					// and scrollX 500.
					float pageOffset = viewPager.getWidth() * position + positionOffsetPixels;
					int xDifference = ((ImageView) findViewById(R.id.background_image)).getWidth() - viewPager.getWidth();
					int totalAvailableX = viewPager.getAdapter().getCount() - 1;
					int totalSlidableX = totalAvailableX * viewPager.getWidth();
					float delta = xDifference / (float) totalSlidableX;
					int scrollX = (int) (pageOffset * delta);
					scrollView.scrollTo(scrollX, 0);
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageSelected(int position) {
					// Saves the selected position under "PP", clamped to 0..5 with anything above
					// 5 stored as 0, and mirrors it into playPosition, which setupPager reads.
					PrefsBase settings = AppSettings2.getInstance();
					int savedPosition = position;
					if (savedPosition > 5) savedPosition = 0;
					if (savedPosition < 0) savedPosition = 0;
					StringHelper.putInt(settings.sharedPrefs, "PP", savedPosition);
					settings.playPosition = savedPosition;
					if (pagerAdapter.isTypeAt(position, 4)) {
						if (fabAdd != null)
							fabAdd.show();
					} else {
						if (fabAdd != null)
							fabAdd.hide();
					}
					MenuItem toHide = serviceMenuItem;
					// Selecting a type 5 page shows an interstitial, the same as starting on one
					// in setupPager.
					if (pagerAdapter.isTypeAt(position, 5)) {
						showInterstitial(true,true,true,true);
					}
				}
			});
		}
		
		AppBarLayout appBar = (AppBarLayout) findViewById(R.id.appbar);

		if (appBar != null) {
			appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

				@Override
				public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
					ImageButton mLikeButton = (FloatingActionButton) findViewById(R.id.upload_image_button_content);
					if (scrollRange == 0) scrollRange = appBarLayout.getTotalScrollRange();
					// Shrink the upload button once the bar is collapsed by at least 20 percent
					if ((Math.abs(verticalOffset) * 100) / scrollRange >= 20) {
						if (!fabHidden) {
							fabHidden = true;
							if (mLikeButton != null) {
								ViewPropertyAnimatorCompat ca = ViewCompat.animate(mLikeButton);
								ca.scaleY(0);
								ca.scaleX(0);
								ca.start();
								mLikeButton.setEnabled(false);
							}
						}
					}
					if ((Math.abs(verticalOffset) * 100) / scrollRange < 20) {
						if (fabHidden) {
							fabHidden = false;
							if (mLikeButton != null) {
								ViewPropertyAnimatorCompat ca = ViewCompat.animate(mLikeButton);
								ca.scaleY(1);
								ca.scaleX(1);
								ca.start();
								mLikeButton.setEnabled(true);
							}
						}
					}
					// On every offset change, each ImageButton child of the toolbar is tinted with
					// the theme's white color.
					for (int i = 0; i < toolbar.getChildCount(); i++) {
						View sample = toolbar.getChildAt(i);
						if (sample instanceof ImageButton) {
							((ImageButton) sample).setColorFilter(app.theme.whiteColor, PorterDuff.Mode.SRC_IN);
						}
					}
				}
			});
		}

		// The instance isn't kept; only its construction has an effect here.
		new SyncManager();
	}
	
	@Override
	public boolean handleSearchQuery(String query, boolean isSubmitted) {
		int currentPage = viewPager.getCurrentItem();

		if (pagerAdapter.isTypeAt(currentPage, 5)) {
			if (isSubmitted) {
				((TrackListFragment) pagerAdapter.getPage(5)).applyQuery(query);
			} else {
				TrackListFragment list = (TrackListFragment) pagerAdapter.getPage(5);
				CursorAdapter newData = suggestionsAdapter;
				ArrayList<String> items = list.suggestions;
				int dataIndex;
			
				// The list is cleared in place or created, so list.suggestions always holds the
				// same titles, in the same order, as the cursor rows.
				if(items == null) list.suggestions = new ArrayList<String>();
				else items.clear();
			
				// Add the results to the cursor
				MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "text" });
				for (dataIndex = 0; dataIndex < list.allTitles.size(); dataIndex++) {
					if (list.allTitles.get(dataIndex).toLowerCase().startsWith(query.toLowerCase())) {
						cursor.addRow(new Object[] { dataIndex, list.allTitles.get(dataIndex) });
						list.suggestions.add(list.allTitles.get(dataIndex));
					}
				}
				// changeCursor closes the previous cursor itself.
				newData.changeCursor(cursor);
			}
			return true;
		}

		// On other pages an empty cursor is swapped in; swapCursor doesn't close the old one, so
		// it is closed here.
		Cursor cu = suggestionsAdapter.swapCursor(new MatrixCursor(new String[] { "_id", "text" }));
		if (cu != null) cu.close();
		return false;
	}

	@Override
	public void onTracksAdded(ItemList<MediaItem> tracks) {
		Iterator<MediaItem> iterator = tracks.iterator();
		BasePage updateFragment = null;

		while (iterator.hasNext()) {
			MediaItem track = iterator.next();
			if (updateFragment == null) {
				updateFragment = pagerAdapter.getPage(track.type);
			}

			if (updateFragment != null) {
				updateFragment.updateItem(track, -2, "0.44413555");
				continue;
			}

			try {
				// If the first item isn't a FileItem, the cast throws, the exception is swallowed
				// and the rest of this block is skipped.
				FileItem newTrack = (FileItem) tracks.get(0);

				AppHolder.instance.musicLibrary.songs.remove(newTrack);
				listAdapter.notifyChanged();
				MediaReceiver receiver = app.mediaReceiver;
				if (receiver != null)
					receiver.setItems(tracks);
				
			} catch (Exception e) {
			}

			return;
		}

		for (int i = 0; i < pagerAdapter.pages.size(); i++) {
		   if ((pagerAdapter.pages.valueAt(i) != null) && (updateFragment != null)
				   && (pagerAdapter.pages.valueAt(i).type != updateFragment.type))
		       pagerAdapter.pages.valueAt(i).updateItem(null, -1, "0.8989898");
		}
		
		listAdapter.notifyChanged();
		MediaReceiver r = app.mediaReceiver;
		if (r != null)
			r.setItems(tracks);
	}

	@Override
	public void onItemUpdate(MediaItem updatedTrack) {
		// Sends the item only to the page matching its type; nothing happens when that page
		// doesn't exist.
		BasePage fragment = pagerAdapter.getPage(updatedTrack.type);
		if (fragment != null) {
			fragment.updateItem(updatedTrack, -6, "0.4449");
		}
	}
	
	@Override
	public void onTracksReplaced(ItemList<MediaItem> removed, ItemList<MediaItem> tracks) 
	{
		BasePage updateFragment = null;

		// The page to update may be missing, e.g. for tracks on SD cards
		Iterator<MediaItem> iterator = removed.iterator();
		MediaItem track;
		while (iterator.hasNext()) {
			track = iterator.next();
			if (updateFragment == null) {
				updateFragment = pagerAdapter.getPage(track.type);
			}
			
			if (updateFragment == null) {
				try {
					FileItem newTrack = (FileItem) removed.get(0);

					AppHolder.instance.musicLibrary.songs.remove(newTrack);
					listAdapter.notifyChanged();
					MediaReceiver receiver = app.mediaReceiver;
					if (receiver != null)
						receiver.setItems(tracks);
					
				} catch (Exception e) {
				}

				return;
			}

			updateFragment.updateItem(track, -2, "0.44413");
		}

		if ( (updateFragment != null) && (updateFragment.type != 3)) {
			app.musicLibrary.songs.removeAll(tracks);
			
			BasePage artistsFragment = pagerAdapter.getPage(3);
			if (artistsFragment != null)
				artistsFragment.updateItem(null, -1, "0.44414");
		}
		if (pagerAdapter.getPage(5) != null) {
			pagerAdapter.getPage(5).updateItem(null, -1, "0.44444657");
		}
		listAdapter.notifyChanged();
		
		MediaReceiver r =  app.mediaReceiver;
		if (r != null)
			r.setItems(tracks);
	}

	@Override
	public void onTracksSelectionChanged(MediaItem[] trackState) {
		super.onTracksSelectionChanged(trackState);
		MediaItem item = trackState[0];
		if (trackState[1] != null) {

			ItemList<? extends MediaItem> list = null;
			switch (item.type) {
				case 0:
					list = app.musicLibrary.artists;
					break;
				case 2:
					list = app.musicLibrary.albums;
					break;
				case 4:
					list = app.musicLibrary.playlists;
					break;
			}

			if (list != null) {
				int pos = list.indexOf(trackState[1]);
				if (pos >= 0) {
					pagerAdapter.notifyItemChanged(list.get(pos), -2, "0.44419");
				}
			}
		}
		pagerAdapter.notifyItemChanged(item, -4, "0.44420");
	}

	@Override
	public void redirectToTrack(long trackId, int type) {
		ArrayList<? extends MediaItem> list = null;
		int pos = -1;
		switch (type) {
			case 0:
				pos = 0;
				list = AppHolder.instance.musicLibrary.artists;
				break;
			case 2:
				pos = 2;
				list = AppHolder.instance.musicLibrary.albums;
				break;
		}

		// Only types 0 and 2 are supported; the pager moves to that type's page even if no item has
		// the id.
		if (pos < 0 || list == null || list.size() <= 0)
			return;

		// The page key is converted through positionOf, not used directly as the pager index.
		viewPager.setCurrentItem(pagerAdapter.positionOf(pos));

		MediaItem track = null;
		// A linear search by itemId; the first match wins, and with no match the pager has still
		// moved.
		for (MediaItem currentTrack : list) {
			if (currentTrack.itemId == trackId) {
				track = currentTrack;
				break;
			}
		}
		if (track != null) {
			onTabItemClick(track);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		String otherLine = "ON ACTIVITY RESULT "+data+"   "+requestCode+"  "+resultCode;
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 12) {
			if (resultCode == RESULT_OK) {
				// Request 12 refreshes the pages under keys 1 and 3 on success.
				pagerAdapter.refreshPage(1);
				pagerAdapter.refreshPage(3);
			}
		} else if (requestCode == 55) {
			if (resultCode == 197548) {
				// Player colors were customized
				MediaReceiver r = app.mediaReceiver;
				if (r != null) {
					r.progressBar.getProgressDrawable().setColorFilter(
							AppHolder.instance.theme.accentColor, PorterDuff.Mode.SRC_IN);
					r.findViewById(R.id.player_layout).setBackgroundColor(
							AppHolder.instance.theme.backgroundColor);
					r.titleView.setTextColor(AppHolder.instance.theme.accentColor);
					r.artistView.setTextColor(AppHolder.instance.theme.primaryText);
					r.playButton.setTintColor(AppHolder.instance.theme.accentColor);
					((ColoredView) r.findViewById(R.id.btn_next)).setTintColor(AppHolder.instance.theme.accentColor);
					((ColoredView) r.findViewById(R.id.btn_prev)).setTintColor(AppHolder.instance.theme.accentColor);
					r.repeatButton.setTintColor(AppHolder.instance.theme.accentColor);
				}
				// Recreation waits for onResume rather than happening while the result is still
				// being delivered.
				pendingRecreate = 1;
			} else if (resultCode == RESULT_OK) {
				// A successful result rescans one of three ways: with the "scanner" feature off,
				// through a MusicScanner with a ScanResultListener; with scoped storage, through
				// startScan; otherwise on a background thread.
				if (!FeatureFlags.getInstance().isEnabled("scanner")) {
					MusicScanner scanner = new MusicScanner(this, null);
					scanner.listener = new ScanResultListener(this);
					scanner.connection.connect();
				} else if (AppUtils.isScopedStorage()) {
					startScan();
				} else {
					Runnable rescan = new Runnable() {
						@Override
						public void run() {
							// Cached rows in the tracklist table are deleted before the scan for
							// the current page's type, and the pager is rebuilt on the UI thread
							// afterwards because views may only change there.
							AlbumArt.getInstance().getWritableDatabase().execSQL("delete from tracklist");
							AppHolder.instance.musicLibrary.scanLibrary(
									new PlaybackController(MainActivity.this),
									pagerAdapter.getPageInfo(viewPager.getCurrentItem()).type,
									null,
									true
							);
							MainActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run () {
									setupPager(viewPager);
								}
							});
						}
					};
					Thread thread = new Thread(rescan);
					// Priority 10 is Thread.MAX_PRIORITY.
					thread.setPriority(10);
					thread.start();
				}
			} else if (resultCode == 855) {
				// Result 855 rebuilds the pager and the options menu.
				setupPager(viewPager);
				invalidateOptionsMenu();
			}
		} else if (requestCode == 865) {
			// Request 865 comes from the hidden tracks screen; the pager is rebuilt and the player
			// refreshed with the current track, if any.
			if (resultCode == RESULT_OK) {
				setupPager(viewPager);
				MediaReceiver r = app.mediaReceiver;
				Track track = app.playbackController.getCurrentTrack();
				if (track != null && r != null) {
					r.updateTrack(track);
				}
			}
		} else if (requestCode == 1111) {
			if (resultCode == 5820784) {
				// Both extras default to -1; type -1 matches no case in redirectToTrack, so it
				// returns without navigating. data must not be null here.
				redirectToTrack(data.getLongExtra("redirect_ent_id", -1L), data.getIntExtra("redirect_id", -1));
			} else if (resultCode == 235) {
				ToastWrapper.makeCustomToast(this, this.getLocalizedString(R.string.rrero), 0).show();
				if (AppUtils.isScopedStorage()) {
					startScan();
				} else {
					Runnable rescan = new Runnable() {
						@Override
						public void run() {
							AppHolder.instance.musicLibrary.scanLibrary(
									new PlaybackController(MainActivity.this, true),
									pagerAdapter.getPageInfo(viewPager.getCurrentItem()).type,
									null,
									true
							);
						}
					};
					// This scan runs at default priority and doesn't rebuild the pager when it
					// finishes.
					new Thread(rescan).start();
				}
			} else if (resultCode == RESULT_OK) {
				setupPager(viewPager);
				MediaReceiver r = app.mediaReceiver;
				Track track = app.playbackController.getCurrentTrack();
				if (track != null && r != null) {
					r.updateTrack(track);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// An open drawer is closed first; otherwise a pending fetch callback is dismissed instead
		// of leaving the activity.
		if (closeDrawerIfOpen()) return;

		if (FetchControllerImpl.instance().pendingCallback.get() != null) {
			FetchControllerImpl.instance().dismiss(true);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		if (pagerAdapter != null) {
			BasePage details = pagerAdapter.getPage(1);
			if(details != null) {
				details.refresh();
			}
			BasePage settings = pagerAdapter.getPage(4);
			if(settings != null) {
				settings.refresh();
			}
			
			BasePage overview = pagerAdapter.getPage(5);
			if(overview != null) {
				overview.reset();
			}
		}
		
		updateBackgroundImage();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// searchView comes from the base class's menu setup, so super must run first.
		super.onCreateOptionsMenu(menu);
        
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Only for the type 5 page: gaining focus with fetch settings enabled creates the
				// search views if needed and shows them on top; losing focus hides them. Any
				// exception moves the pager to item 3.
				int currentPage = viewPager.getCurrentItem();
				if (pagerAdapter.isTypeAt(currentPage, 5)) {
					try {
						TrackListFragment fragment = ((TrackListFragment)pagerAdapter.getPage(5));
						if (hasFocus) {
							if (FetchController.getInstance().getSettings().isEnabled()) {
								if (fragment.searchLayout == null) fragment.initSearch();
								View container = fragment.searchContainer;
								container.setVisibility(View.VISIBLE);
								container.bringToFront();
							}
						} else {
							fragment.searchContainer.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						viewPager.setCurrentItem(3);
					}
				}
			}
		});
        
        String[] columnNames = { "_id", "text" };
        MatrixCursor cursor = new MatrixCursor(columnNames);
        String[] from = { "text" };
        int[] to = { android.R.id.text1 };
        
        // The last argument, 2, is CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER; the adapter
        // starts with an empty cursor.
        suggestionsAdapter = new SimpleCursorAdapter(this, 
        											R.layout.simple_list_item, 
        											cursor,
        											from,
        											to,
        											2
        	);
        
        searchView.setSuggestionsAdapter(suggestionsAdapter);
        
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // Returning false leaves selection handling to the default behavior.
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // getItem returns the adapter's cursor moved to the clicked row.
                Cursor cursor = (Cursor) suggestionsAdapter.getItem(position);
                String text = cursor.getString(cursor.getColumnIndex("text"));
                // Submitting here sends the chosen text back through handleSearchQuery as a submitted
                // query.
                searchView.setQuery(text, true); 
                return true;
            }
        });
        
        return true;
	}

	@Override
	public void onResume() {
		// The flag is reset before posting, so one color change causes one recreate; the posted
		// call runs after onResume has returned.
		if (pendingRecreate == 1) {
			pendingRecreate = -1;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					recreate();
				}
			}, 1L);
		}
		
		super.onResume();
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		closeDrawer();
		switch (item.getItemId()) {
			case R.id.buy_pro:
				showPurchase();
				return true;
			case R.id.equalizer:
				Intent i = new Intent(this, EqualizerActivity.class);
				startActivity(i);
				closeDrawer();
				return true;
			case R.id.nav_backup:
				startActivity(new Intent(this, BackupActivity.class));
				return true;
			case R.id.nav_consent:
				try {
					// The consent form class is loaded and called by reflection; if it is absent
					// or fails, the stack trace is printed and the item still counts as handled.
					Class<?> consentClz = Class.forName("zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz.ConsentFormWrapper");
					Object controller = consentClz.getConstructor().newInstance();
					Method method = consentClz.getMethod("showConsentForm", AdActivity.class);
					method.invoke(controller, this);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return true;
			case R.id.nav_hidden_tracks:
				// Started for result 865, so onActivityResult rebuilds the pager when hidden
				// tracks change.
				startActivityForResult(new Intent(this, HiddenTracksActivity.class), 865);
				return true;
			case R.id.nav_storage:
				startActivity(new Intent(this, StoragePermissionActivity.class));
				closeDrawer();
				return true;
			case R.id.partners:
				startActivity(new Intent(this, PartnersActivity.class));
				return true;
			case R.id.timerSleep:
				new SleepTimerDialog(this).show();
				return true;
			default:
				return super.onNavigationItemSelected(item);
		}
	}

	/**
	 * Sizes the view by orientation, then picks the image by backgroundId: -1 is the file
	 * "background" in the files directory, -2 is the repeating drawable, and any other id is the
	 * drawable named "background" plus the id, so 3 gives "background3". Orientations other than
	 * landscape and portrait keep their layout size.
	 */
	public final void updateBackgroundImage() {
		ImageView bgImage = (ImageView) findViewById(R.id.background_image);

		ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
		
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			bgImage.getLayoutParams().width = this.getResources().getDisplayMetrics().widthPixels;
			bgImage.getLayoutParams().height = this.getResources().getDisplayMetrics().widthPixels;
			scaleType = ImageView.ScaleType.FIT_XY;
			bgImage.setBackgroundColor(Color.RED);
		
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 600 dp rounded to pixels; at density 2.0 that is 1200.5, which becomes 1200.
			bgImage.getLayoutParams().width = (int) (600 * this.getResources().getDisplayMetrics().density + 0.5f);
			bgImage.getLayoutParams().height = this.getResources().getDisplayMetrics().heightPixels;
		} 

		if (AppSettings2.getInstance().backgroundId == -1) {
			File f = new File(AppHolder.instance.getFilesDir(), "background");
			// The drawer background gets a faded copy only when the file decodes; a missing or
			// unreadable file falls back to the theme background color.
			if (f.exists() && f.canRead()) {
				bgImage.setImageDrawable(BitmapDrawable.createFromPath(f.getPath()));
				bgImage.setScaleType(scaleType);
				Bitmap navBitmap = BitmapFactory.decodeFile(f.getPath());
				if (navigationView != null && navBitmap != null) {
					navigationView.setBackground(makeFadedDrawable(navBitmap));
				}
			} else {
				// Customized background isn't available in the file system
				bgImage.setBackgroundColor(AppHolder.instance.theme.backgroundColor);
			}
		} else if (AppSettings2.getInstance().backgroundId == -2) {
			// The repeating background leaves the drawer background unchanged.
			Drawable b = ContextCompat.getDrawable(this, R.drawable.repeat_background);
			bgImage.setImageDrawable(b);
			bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			bgImage.setImageResource(this.getResources().getIdentifier("background" + AppSettings2.getInstance().backgroundId,
					"drawable", this.getPackageName()));
			bgImage.setScaleType(scaleType);

			if (navigationView != null) {
				navigationView.setBackground(makeFadedDrawable(BitmapFactory.decodeResource(this.getResources(),
											this.getResources().getIdentifier("background" + AppSettings2.getInstance().backgroundId,
												"drawable", this.getPackageName()) 
						)) );
			}
		}
	}


	@Override
	public void onAdResumed() {
	  if( pagerAdapter != null && pagerAdapter.pages.get(5) != null) {
	  	pagerAdapter.pages.get(5).resumeAd();
	  }
	}

	@Override
	public void onAdHidden() {
	  if( pagerAdapter != null && pagerAdapter.pages.get(5) != null) {
		pagerAdapter.pages.get(5).hideAd();
	  }
	}

	@Override
	public boolean onAdViewReady(View view, BannerAdManager adController) {
		  if( pagerAdapter != null ) {
			  if( pagerAdapter.pages.get(5) != null) {
				  pagerAdapter.pages.get(5).showAd(view);
			  }
			  return true;
		  }
		  return false;
	}
}
