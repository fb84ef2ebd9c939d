/*
 * Runs the home screen's jobs against YummyApiServer: its place list with paging, search and
 * category, its filter dialog and sliding menus, and the side menu's entries and photo upload. It
 * also covers the settings screen and the location list. Most checks turn the list adapter into
 * text with rows() and poll until it equals the expected text in expect(). home() gives a home
 * screen whose first load has ended. Settings are stored through PreferenceUtils and reach the
 * next load, so tests that change them check with a home screen built afterwards. The server keeps
 * its state for the whole run.
 */
package uz.yummy.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uz.yummy.android.TestUtil.waitUntil;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;

import org.json.JSONException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import uz.yummy.android.R;
import uz.yummy.android.TestUtil;
import uz.yummy.android.YummyTestRunner;
import uz.yummy.android.core.client.YummyClient;
import uz.yummy.android.core.domain.AddPlace;
import uz.yummy.android.core.domain.Category;
import uz.yummy.android.core.domain.EntryItem;
import uz.yummy.android.core.domain.ListingFilter;
import uz.yummy.android.core.domain.LocItem;
import uz.yummy.android.core.domain.Offer;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.core.service.PublicService;
import uz.yummy.android.ui.orders.OrderListActivity;
import uz.yummy.android.ui.user.ImageListActivity;
import uz.yummy.android.util.PreferenceUtils;
import uz.yummy.android.widget.SeekArc;

/**
 * Jobs of the home screen, its menus, settings and location choice, run against the stand-in
 * server. Its places around the default location (Tashkent), in order: Caravan, Bon Cafe,
 * Kinopark Cinema, Ilkhom Theatre, Samarkand Darvoza, Steam Bar, Ecopark; Registan Plov is in
 * Samarkand.
 */
@RunWith(YummyTestRunner.class)
public class HomeJobsTest {

	/**
	 * The seven places in the server's order, then "+" for the add-place row; the counts and "|"
	 * are put in front where needed.
	 */
	private static final String ALL = "Caravan,Bon Cafe,Kinopark Cinema,Ilkhom Theatre,Samarkand Darvoza,Steam Bar,Ecopark,+";

	@Test
	public void homeListShowsCategoriesOffersAndPagesOfPlaces() throws Exception {
		// Built only up to create, so the page limit is in place before the rest of the lifecycle
		// runs.
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).create();
		CatListFragment list = c.get().getCatListFragment();
		// pages of four places, so that the seven come in two
		list.getFilter().setLimit(4);
		c.start().postCreate(null).resume().visible();
		// Nine categories and three offers, the section row, then the first page of four places.
		String first = "9/3|Caravan,Bon Cafe,Kinopark Cinema,Ilkhom Theatre,";
		expect(list, first);
		// items mirrors the adapter's rows, the section row too
		assertEquals(list.getListAdapter().getWrappedAdapter().getCount(), list.items.size());
		// the next page waits for the scroll to the end
		assertFalse(list.getLoaderManager().hasRunningLoaders());

		ListView listView = list.getListView();
		// Selecting the last row scrolls to the end, which loads the next page of three.
		listView.setSelection(listView.getCount() - 1);
		expect(list, "9/3|" + ALL);
	}

	@Test
	public void reusedRowsKeepTheirOwnPictures() throws Exception {
		CatListFragment list = home().getCatListFragment();
		CatListAdapter adapter = (CatListAdapter) list.getListAdapter().getWrappedAdapter();
		ListView listView = list.getListView();
		// nonPlaceItemSize is the adapter index of the first place, so a and a + 1 are the first
		// two places.
		int a = list.nonPlaceItemSize;
		// the pictures of the second place and the first category come only once let through
		List<String> held = Arrays.asList(((Place) adapter.getItem(a + 1)).getImgUrl(), ((Category) adapter.getItem(0)).getImgUrl());
		CountDownLatch go = new CountDownLatch(1);
		ImageLoader loader = ImageLoader.getInstance();
		// Restarts the loader with a downloader that blocks on the latch for the held addresses
		// only.
		loader.destroy();
		loader.init(new ImageLoaderConfiguration.Builder(listView.getContext()).imageDownloader(new BaseImageDownloader(listView.getContext()) {
			@Override
			protected InputStream getStreamFromNetwork(String uri, Object extra) throws IOException {
				if (held.contains(uri))
					try {
						go.await();
					} catch (InterruptedException e) {
						throw new IOException(e);
					}
				return super.getStreamFromNetwork(uri, extra);
			}
		}).build());
		// Empties the disk cache so that the pictures are fetched again and pass the blocking
		// downloader.
		loader.clearDiskCache();
		try {
			// a place row reused for the second place while its picture loads, then for the first again
			View row = adapter.getView(a, null, listView);
			waitUntil(() -> picture(row) != null);
			adapter.getView(a, adapter.getView(a + 1, row, listView), listView);
			waitUntil(() -> picture(row) != null);
			// a category row reused while the first category's picture loads
			View catRow = adapter.getView(1, adapter.getView(0, null, listView), listView);
			waitUntil(() -> picture(catRow) != null);
			Bitmap mine = picture(row), cat = picture(catRow);
			go.countDown();
			// the late pictures don't replace these
			waitUntil(() -> DiskCacheUtils.findInCache(held.get(0), loader.getDiskCache()) != null
					&& DiskCacheUtils.findInCache(held.get(1), loader.getDiskCache()) != null);
			// Gives the released downloads time to post their display; idle() then runs any such
			// tasks.
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			// The same Bitmap objects must still show.
			assertSame(mine, picture(row));
			assertSame(cat, picture(catRow));
		} finally {
			// Releases the latch even on failure, so the blocked loader threads end.
			go.countDown();
			loader.destroy();
		}
	}

	private static Bitmap picture(View row) {
		Drawable shown = ((ImageView) row.findViewById(R.id.image)).getDrawable();
		// Null while the row shows no bitmap.
		return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
	}

	@Test
	public void categoryReloadsTheListAndItsSpinnerPicksASubCategory() throws Exception {
		HomeActivity home = home();
		CatListFragment list = home.getCatListFragment();
		ListView listView = list.getListView();
		listView.performItemClick(null, 0, 0);
		// After a category is opened, the list has no category, offer or section rows; only that
		// category's two places show.
		expect(list, "0/0Caravan,Bon Cafe,+");

		Spinner spinner = home.getSpinner();
		// The spinner takes the title's place.
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertEquals(View.GONE, home.getTvTitle().getVisibility());
		assertEquals(3, spinner.getCount());
		// Position 2 is the sub-category Cafes, which leaves only Bon Cafe.
		assertEquals("Cafes", ((Category) spinner.getItemAtPosition(2)).getName());
		spinner.setSelection(2);
		expect(list, "0/0Bon Cafe,+");
	}

	@Test
	public void searchFiltersThePlacesAndHomeBringsBackTheFullList() throws Exception {
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		CatListFragment list = c.get().getCatListFragment();
		waitUntil(() -> rows(list).equals("9/3|" + ALL));
		// Delivers a search intent to the running screen.
		c.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "theatre"));
		expect(list, "0/0Ilkhom Theatre,+");
		assertEquals("theatre", list.getFilter().getText());

		Uri recent = Uri.parse("content://uz.yummy.android.search.recent.places/suggestions");
		waitUntil(() -> {
			Cursor cursor = c.get().getContentResolver().query(recent, null, null, null, null);
			// The first saved suggestion's "query" column must hold the text searched.
			boolean saved = cursor.moveToFirst() && "theatre".equals(cursor.getString(cursor.getColumnIndex("query")));
			cursor.close();
			return saved;
		});

		// The home button brings back the full, unfiltered list.
		c.get().findViewById(R.id.ivHome).performClick();
		expect(list, "9/3|" + ALL);
	}

	@Test
	public void filterDialogAndRightMenuReachTheNextLoad() throws Exception {
		HomeActivity home = home();
		CatListFragment list = home.getCatListFragment();
		// a swipe from the right edge over a category row opens the right menu, not the category
		SlidingMenu menu = home.getSlidingMenu();
		// The first child is a category row, since categories come first.
		View row = list.getListView().getChildAt(0);
		int[] at = new int[2], origin = new int[2];
		row.getLocationInWindow(at);
		menu.getLocationInWindow(origin);
		// The row's vertical centre, measured from the sliding menu's top.
		float y = at[1] - origin[1] + row.getHeight() / 2f;
		// Five events 10 ms apart: a down 5 px from the right edge, three moves and an up, each a
		// fifth of the width further left.
		for (int i = 0; i <= 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(0, i * 10, action, menu.getWidth() - 5 - i * menu.getWidth() / 5f, y, 0);
			menu.dispatchTouchEvent(event);
			event.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isSecondaryMenuShowing());
		// The category wasn't opened by the swipe.
		assertNull(list.getFilter().getCategory());
		menu.showContent();

		home.findViewById(R.id.llFilter).performClick();
		// The dialog fragment is added asynchronously.
		waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("filter") != null);
		View dialog = home.getSupportFragmentManager().findFragmentByTag("filter").getView();
		dialog.findViewById(R.id.llDelivery).performClick();
		// Tapped twice, the halal option ends off, so it is sent as null.
		dialog.findViewById(R.id.llXalol).performClick();
		dialog.findViewById(R.id.llXalol).performClick();
		// rbFathers sorts the farthest places first.
		dialog.findViewById(R.id.rbFathers).performClick();
		dialog.findViewById(R.id.btn_apply).performClick();
		// delivery, the farthest first
		expect(list, "0/0Bon Cafe,Caravan,+");
		assertEquals(Boolean.TRUE, list.getFilter().getDelivery());
		assertNull(list.getFilter().getHalal());

		View right = home.getSupportFragmentManager().findFragmentById(R.id.secondary_menu_frame).getView();
		right.findViewById(R.id.llConvenient).performClick();
		// The right menu's apply replaces delivery with good-for-groups instead of adding to it.
		right.findViewById(R.id.btn_apply).performClick();
		// good for groups instead of delivery, still the farthest first
		String groups = "0/0Bon Cafe,Samarkand Darvoza,Steam Bar,Kinopark Cinema,+";
		expect(list, groups);
		assertNull(list.getFilter().getDelivery());
	}

	@Test
	public void sortRadiosSetTheSortOfTheNextLoad() throws Exception {
		HomeActivity home = home();
		ListingFilter filter = home.getCatListFragment().getFilter();
		int[] radios = { R.id.rbNearest, R.id.rbFathers, R.id.rbBest, R.id.rbWorst };
		String[] sorts = { "distance asc", "distance desc", "rating desc", "rating asc" };
		for (int i = 0; i < radios.length; i++) {
			home.findViewById(R.id.llFilter).performClick();
			// Lets the dialog fragment come up before it is looked up.
			shadowOf(Looper.getMainLooper()).idle();
			View dialog = home.getSupportFragmentManager().findFragmentByTag("filter").getView();
			dialog.findViewById(radios[i]).performClick();
			dialog.findViewById(R.id.btn_apply).performClick();
			TestUtil.waitForLoad(home.getCatListFragment());
			// Builds, e.g., "distance desc" from the filter, to compare with the radio's expected
			// sort.
			assertEquals(sorts[i], (Boolean.TRUE.equals(filter.getByDistance()) ? "distance" : Boolean.TRUE
					.equals(filter.getByRating()) ? "rating" : "none") + (filter.getAsc() ? " asc" : " desc"));
		}
	}

	@Test
	public void sideMenuShowsTheUserAndPointsOpensEntriesAndUploadsThePhoto() throws Exception {
		// A new address each run, because the server keeps its users.
		String email = "menu" + System.nanoTime() + "@yummy.test";
		TestUtil.signInNewUser(email);
		// the points entry shows the server's 0 over the stored 55
		PreferenceUtils.savePoints(55L);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View menu = home.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
		ListView entries = (ListView) menu.findViewById(R.id.listView);
		// The side menu is complete with its nine entries.
		waitUntil(() -> entries.getAdapter() != null && entries.getAdapter().getCount() == 9);
		assertEquals("Test User", ((TextView) menu.findViewById(R.id.tvAccountName)).getText().toString());
		// Entry 4 is the points entry.
		assertEquals(home.getString(R.string.my_points, 0L), ((EntryItem) entries.getAdapter().getItem(4)).title);

		// Each entry's position in the menu and the screen it starts; position 6 is skipped.
		Class<?>[] screens = { ReviewListActivity.class, CheckInListActivity.class, BookmarkListActivity.class,
				ImageListActivity.class, MyPointsActivity.class, OrderListActivity.class, null, SettingsController.class };
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] == null)
				continue;
			entries.performItemClick(null, i, 0);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}

		ImageView photo = (ImageView) menu.findViewById(R.id.roundedImageView);
		// The drawable before the upload, compared by identity below.
		Drawable none = photo.getDrawable();
		photo.performClick();
		Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
		File file = png(new File(home.getCacheDir(), "me.png"));
		// The chosen picture's result carries a file Uri.
		shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		String done = home.getString(R.string.message_photo_added_successfully);
		waitUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));
		String url = PreferenceUtils.getUser().getProfileImgUrl();
		assertTrue(url.contains("/img/up"));
		// the header shows the new photo
		waitUntil(() -> photo.getDrawable() != none);

		// the camera's result has no Uri: the photo is in the file the camera was handed
		photo.performClick();
		chooser = shadowOf(home).getNextStartedActivityForResult().intent;
		// The chooser's first initial intent is the camera's; its EXTRA_OUTPUT names the file that
		// is written here.
		Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		waitUntil(() -> !url.equals(PreferenceUtils.getUser().getProfileImgUrl()));
	}

	private static File png(File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// An 8×8 picture written as PNG, which ignores the quality value.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	@Test
	public void settingsSaveTheDistanceAndInstagramAndChangeTheLanguage() throws Exception {
		ActivityController<SettingsController> c = Robolectric.buildActivity(SettingsController.class).setup();
		SettingsController settings = c.get();
		// back from another screen, as from the location list
		c.pause().stop().restart().resume();
		settings.findViewById(R.id.tvTerms).performClick();
		// The terms and privacy entries open their addresses.
		assertEquals("http://service.example/terms-and-conditions", shadowOf(settings).getNextStartedActivity().getDataString());
		settings.findViewById(R.id.tvPrivacy).performClick();
		assertEquals("http://service.example/privacy-policy", shadowOf(settings).getNextStartedActivity().getDataString());
		((SeekArc) settings.findViewById(R.id.seekArc)).setProgress(2);
		assertEquals("5", ((TextView) settings.findViewById(R.id.seekArcProgress)).getText().toString());
		// Clicking the checkbox preference turns it on and stores it.
		clickPreference(settings, "pref_share_instagram");
		assertTrue(((CheckBoxPreference) settings.findPreference("pref_share_instagram")).isChecked());
		assertTrue(PreferenceUtils.getShareInstagram());

		((ListPreference) settings.findPreference("languages")).setValue("ru");
		assertEquals("ru", PreferenceUtils.getLanguage());
		assertEquals("ru", Locale.getDefault().getLanguage());
		assertTrue(settings.isFinishing());
		assertEquals(SettingsController.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		c.pause();
		// Checked only after pause.
		assertEquals(5, (int) PreferenceUtils.getDistance());

		// the next load asks for places within 5 km
		CatListFragment list = home().getCatListFragment();
		// Only two places lie within 5 km.
		assertEquals("Kinopark Cinema,Steam Bar,+", rows(list).substring(rows(list).indexOf('|') + 1));

		// the app's own labels are Russian now, and English brings them back
		assertEquals("Фильтр", TestUtil.text(list.getView(), R.id.btnFilter));
		settings = Robolectric.buildActivity(SettingsController.class).setup().get();
		assertEquals("Язык", settings.findPreference("languages").getTitle().toString());
		((ListPreference) settings.findPreference("languages")).setValue("en");
		assertEquals("Filter", TestUtil.text(home().getCatListFragment().getView(), R.id.btnFilter));
	}

	@Test
	public void locationFromSettingsIsSearchedStoredAndSentWithTheNextLoad() throws Exception {
		SettingsController settings = Robolectric.buildActivity(SettingsController.class).setup().get();
		// "sam" finds only Samarkand.
		LocItem samarkand = chooseLocation(settings, "sam");
		assertEquals("Samarkand", samarkand.getName());
		assertEquals("Samarkand", PreferenceUtils.getLocItem().getName());
		assertEquals(samarkand.getDetailed(), settings.findPreference("pref_location").getSummary().toString());
		// The distance arc is hidden while a city is chosen.
		assertEquals(View.GONE, settings.findViewById(R.id.seekArcContainer).getVisibility());

		CatListFragment list = home().getCatListFragment();
		// A city's list holds only that city's places.
		assertEquals("Registan Plov,+", rows(list).substring(rows(list).indexOf('|') + 1));

		// the current location is found like the cities, and brings back the arc and the places near the device
		chooseLocation(settings, "current");
		assertEquals(settings.getString(R.string.current_location), settings.findPreference("pref_location").getSummary().toString());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.seekArcContainer).getVisibility());
		list = home().getCatListFragment();
		// The current location gives back the seven places around the device.
		assertEquals(ALL, rows(list).substring(rows(list).indexOf('|') + 1));
	}

	@Test
	public void anOlderLocationSearchEndingLastLeavesTheNewerList() throws Exception {
		LocationListActivity locations = Robolectric.buildActivity(LocationListActivity.class).setup().get();
		LocationListFragment fragment = (LocationListFragment) locations.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The first, unfiltered load must end before the searches.
		TestUtil.waitForLoad(fragment);
		// the search for "current" takes half a second, so it would end after the later one for "sam"
		PublicService served = fragment.publicService;
		// Wraps the service; every call is handed on to the fragment's original service after the
		// optional delay.
		fragment.publicService = new PublicService(new YummyClient(null) {}) {
			@Override
			public List<LocItem> getLocations(String text) throws JSONException {
				if ("current".equals(text))
					LockSupport.parkNanos(500000000L);
				return served.getLocations(text);
			}
		};
		SearchView search = (SearchView) locations.findViewById(R.id.searchView);
		// Both queries are typed with no wait, so the older search is still running when the newer
		// one starts.
		search.setQuery("current", false);
		search.setQuery("sam", false);
		TestUtil.waitForLoad(fragment);
		ListView listView = (ListView) locations.findViewById(android.R.id.list);
		// The later query's result must stay.
		assertEquals("Samarkand", ((LocItem) listView.getItemAtPosition(0)).getName());
	}

	/**
	 * Searches the location list that the settings open, taps the only location found and hands
	 * the choice back to the settings
	 */
	private static LocItem chooseLocation(SettingsController settings, String text) throws Exception {
		clickPreference(settings, "pref_location");
		// The preference starts the location list for a result.
		Intent started = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(LocationListActivity.class.getName(), started.getComponent().getClassName());

		LocationListActivity locations = Robolectric.buildActivity(LocationListActivity.class, started).setup().get();
		ListView listView = (ListView) locations.findViewById(android.R.id.list);
		// the text is typed once the whole list has loaded, so that this load can't land after the search's
		TestUtil.waitForLoad(locations.getSupportFragmentManager().findFragmentById(R.id.content_frame));
		((SearchView) locations.findViewById(R.id.searchView)).setQuery(text, false);
		// The text must match exactly one location.
		waitUntil(() -> listView.getCount() == 1);
		LocItem chosen = (LocItem) listView.getItemAtPosition(0);
		listView.performItemClick(null, 0, 0);
		assertTrue(locations.isFinishing());
		// Hands the list's result back to the settings screen.
		shadowOf(settings).receiveResult(started, shadowOf(locations).getResultCode(), shadowOf(locations).getResultIntent());
		return chosen;
	}

	/**
	 * The home screen once its first load has finished
	 */
	private static HomeActivity home() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		CatListFragment list = home.getCatListFragment();
		// A trailing "+" and no running loaders mean the first load has fully ended.
		waitUntil(() -> rows(list).endsWith("+") && !list.getLoaderManager().hasRunningLoaders());
		return home;
	}

	private static void expect(CatListFragment list, String rows) throws Exception {
		try {
			waitUntil(() -> rows(list).equals(rows));
		} catch (AssertionError e) {
			assertEquals(rows, rows(list));
		}
	}

	/**
	 * The list's rows: the number of categories and offers, "|" for the section row, each place's
	 * name and "+" for the add-place row
	 */
	private static String rows(CatListFragment list) {
		// "" while the list has no view or adapter.
		ListAdapter adapter = list.getListView() != null ? list.getListView().getAdapter() : null;
		if (adapter == null)
			return "";
		int categories = 0, offers = 0;
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object row = adapter.getItem(i);
			if (row instanceof Category)
				categories++;
			else if (row instanceof Offer)
				offers++;
			else if (row instanceof Place)
				rows.append(((Place) row).getName()).append(',');
			else
				rows.append(row instanceof AddPlace ? "+" : "|");
		}
		// E.g. 9 categories, 3 offers and then the rows give "9/3|Caravan,...,+".
		return categories + "/" + offers + rows;
	}

	private static void clickPreference(SettingsController settings, String key) {
		Preference preference = settings.findPreference(key);
		ListView listView = settings.getListView();
		// Matched by identity; each position holding the preference is clicked.
		for (int i = 0; i < listView.getCount(); i++)
			if (listView.getItemAtPosition(i) == preference)
				listView.performItemClick(null, i, 0);
	}

}
