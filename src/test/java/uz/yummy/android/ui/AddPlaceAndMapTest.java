/*
 * Drives PlaceAddActivity, PlaceViewActivity and MapLocationActivity against YummyApiServer.
 * Geocoder answers come from the TestUtil.AnsweringGeocoder shadow, and device fixes come from
 * TestUtil.setDeviceLocation. The tests read the markers by reflection from the map object's
 * "markers" list, and each marker's icon from Marker's "icon" field. Loads run off the main
 * thread, so checks poll with TestUtil.waitUntil. The last test counts the map screen's threads by
 * their stacks to hold two loads in flight at once.
 */
package uz.yummy.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import uz.yummy.android.R;
import uz.yummy.android.TestUtil;
import uz.yummy.android.YummyTestRunner;
import uz.yummy.android.core.domain.AddPlace;
import uz.yummy.android.core.domain.Place;
import uz.yummy.stub.api.YummyApiServer;

/**
 * Adding a place and the maps of one place and of all places, through the real screens
 * against the stand-in server.
 */
@RunWith(YummyTestRunner.class)
public class AddPlaceAndMapTest {

	@Test
	@Config(shadows = TestUtil.AnsweringGeocoder.class)
	public void addsAPlaceFromTheHomeListsRow() throws Exception {
		// In Bukhara, out of the Tashkent lists of the other tests
		TestUtil.setDeviceLocation(39.77, 64.42);
		// The marker title is built from the feature name, locality, region and country, joined by
		// ", "; the street is sent to the server instead.
		Address address = new Address(new Locale("ru"));
		address.setCountryName("Uzbekistan");
		address.setAdminArea("Bukhara Region");
		address.setLocality("Bukhara");
		address.setThoroughfare("Lyabi-Hauz");
		address.setFeatureName("Lyabi-Hauz 1");
		// The geocoder answers with this one Address object, so later changes to it change later
		// answers.
		TestUtil.AnsweringGeocoder.answer = Collections.singletonList(address);
		TestUtil.signIn("aziz@yummy.test", "secret12");

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// A null name picks the first add-place row; the intent it starts opens the add screen.
		PlaceAddActivity screen = addPlace(click(home, AddPlace.class, null));
		GoogleMap map = ((MapView) screen.findViewById(R.id.mapView)).getMap();
		TestUtil.waitUntil(() -> titles(map).equals(Arrays.asList("Lyabi-Hauz 1, Bukhara, Bukhara Region, Uzbekistan")));
		// the lookup goes to the network, so it does not hold up the screen
		assertNotSame(Looper.getMainLooper().getThread(), TestUtil.AnsweringGeocoder.thread);

		View save = screen.findViewById(R.id.btn_save);
		save.performClick();
		// Saving with no name is refused.
		assertEquals(screen.getString(R.string.please_enter_required_field), ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.etName)).setText("Lyabi Tea House");
		ShadowToast.reset();
		save.performClick();
		// The name alone is still refused while no category is chosen.
		assertEquals(screen.getString(R.string.please_enter_required_field), ShadowToast.getTextOfLatestToast());

		// Groups only open; a sub-category is picked
		ExpandableListView picker = picker(screen);
		// Flat position 0 is a group row, and a click only expands it; the category text stays "".
		picker.performItemClick(null, 0, 0);
		assertEquals("", ((TextView) screen.findViewById(R.id.spCategory)).getText().toString());
		// With the group open, flat position 2 is the sub-category Cafes, whose id 12 is checked
		// on the server below.
		picker.performItemClick(null, 2, 0);
		assertEquals("Cafes", ((TextView) screen.findViewById(R.id.spCategory)).getText().toString());

		// A tap east of the first fix moves the marker there
		MapView mapView = (MapView) screen.findViewById(R.id.mapView);
		// Changing the shared Address makes the next lookup answer "Lyabi-Hauz 5".
		address.setFeatureName("Lyabi-Hauz 5");
		// 100 px right of the map's centre, so the new point lies east of the fix.
		tap(mapView, mapView.getWidth() / 2f + 100, mapView.getHeight() / 2f);
		TestUtil.waitUntil(() -> titles(map).equals(Arrays.asList("Lyabi-Hauz 5, Bukhara, Bukhara Region, Uzbekistan")));
		save.performClick();
		TestUtil.waitUntil(screen::isFinishing);
		// Saving closes the screen and opens the new place.
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(PlaceViewActivity.class.getName(), opened.getComponent().getClassName());

		// Finds the saved place through the server's search, to check what was sent.
		JSONObject listed = new JSONObject(TestUtil.api("searchPlaces", "{\"text\":\"Lyabi Tea House\"}", null)).getJSONArray("results").getJSONObject(0);
		assertEquals(((Place) opened.getSerializableExtra("place")).getPid(), listed.getString("id"));
		assertEquals(12, listed.getInt("subCategoryId"));
		assertEquals("Bukhara", listed.getString("city"));
		assertEquals("Lyabi-Hauz", listed.getString("street"));
		// The latitude stays near the fix, and the longitude lies east of 64.42 because of the
		// tap.
		assertEquals(39.77, listed.getDouble("latitude"), 0.01);
		assertTrue(listed.getDouble("longitude") > 64.421);
	}

	@Test
	public void placeWithNoLocationIsRefused() throws Exception {
		// No intent and no device fix, so only the location is missing once a name and category
		// are set.
		PlaceAddActivity screen = addPlace(null);
		((EditText) screen.findViewById(R.id.etName)).setText("Nowhere");
		ExpandableListView picker = picker(screen);
		// Opens group 0, then picks its sub-category at flat position 1.
		picker.performItemClick(null, 0, 0);
		picker.performItemClick(null, 1, 0);
		screen.findViewById(R.id.btn_save).performClick();
		assertEquals(screen.getString(R.string.please_select_location), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapBeforeTheFirstFixKeepsTheTappedPoint() throws Exception {
		// The controller is kept so the screen can be paused and resumed later.
		ActivityController<PlaceAddActivity> controller = Robolectric.buildActivity(PlaceAddActivity.class).setup();
		MapView mapView = (MapView) controller.get().findViewById(R.id.mapView);
		// A tap needs laid-out views with a width.
		TestUtil.waitUntil(() -> mapView.getWidth() > 0);
		tap(mapView, mapView.getWidth() / 2f + 100, mapView.getHeight() / 2f);
		// The tap alone puts one marker down, before any fix.
		TestUtil.waitUntil(() -> titles(mapView.getMap()).size() == 1);
		List<String> tapped = titles(mapView.getMap());
		// The first fix comes after the tap, and leaves the tapped point
		TestUtil.setDeviceLocation(39.77, 64.42);
		// Pausing and resuming lets the screen take up the fix now set.
		controller.pause().resume();
		// Runs the main looper's posted tasks, so a marker move would show before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(tapped, titles(mapView.getMap()));
	}

	@Test
	public void mapOfOnePlaceShowsItsPinAndOffersDirections() throws Exception {
		TestUtil.setDeviceLocation(41.2995, 69.2401);
		// Registers an activity that handles http VIEW intents, so the directions intent resolves.
		ComponentName maps = new ComponentName("com.google.android.apps.maps", "Maps");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, filter);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		PlaceViewActivity placeView = Robolectric.buildActivity(PlaceViewActivity.class, click(home, Place.class, "Bon Cafe"))
				.setup().get();
		// The map row shows only after the place has loaded.
		TestUtil.waitForLoad(placeView.placeViewFragment);
		placeView.findViewById(R.id.llMap).performClick();
		MapLocationActivity mapScreen = Robolectric.buildActivity(MapLocationActivity.class,
				shadowOf(placeView).getNextStartedActivity()).setup().get();
		List<Marker> pins = markers(map(mapScreen));
		assertEquals("Bon Cafe", pins.get(0).getTitle());
		// A single place's pin uses R.drawable.pin, not a category marker.
		assertEquals(R.drawable.pin, icon(pins.get(0)));

		mapScreen.findViewById(R.id.btnDirection).performClick();
		Intent chooser = shadowOf(mapScreen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent route = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The route wrapped in the chooser ends with the place's coordinates as daddr.
		assertTrue(route.getDataString(), route.getDataString().endsWith("&daddr=41.311,69.279"));
	}

	@Test
	public void mapOfAllPlacesShowsMarkersByCategoryAndOpensThePlace() throws Exception {
		TestUtil.setDeviceLocation(41.2995, 69.2401);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.llMap).performClick();
		ActivityController<MapLocationActivity> controller = Robolectric.buildActivity(MapLocationActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		MapLocationActivity mapScreen = controller.get();
		GoogleMap map = map(mapScreen);
		// Ecopark is the last of the seven places, so its marker means all are shown.
		TestUtil.waitUntil(() -> titles(map).contains("Ecopark"));
		assertTrue(titles(map).containsAll(Arrays.asList("Caravan", "Bon Cafe", "Kinopark Cinema",
				"Ilkhom Theatre", "Samarkand Darvoza", "Steam Bar")));
		// Registan Plov lies in Samarkand, outside the area around the fix.
		assertFalse(titles(map).contains("Registan Plov"));
		// Marker icons follow the place's category.
		assertEquals(R.drawable.marker_cafe, icon(markers(map).get(titles(map).indexOf("Caravan"))));
		assertEquals(R.drawable.marker_cinema, icon(markers(map).get(titles(map).indexOf("Kinopark Cinema"))));

		// Searched from the decor view, so views outside the content view are found too.
		mapScreen.getWindow().getDecorView().findViewById(R.id.ibtnCategory).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(1);
		// Category 1 leaves only the theatre and the cinema.
		TestUtil.waitUntil(() -> titles(map).size() == 2 && titles(map).contains("Ilkhom Theatre"));
		assertTrue(titles(map).contains("Kinopark Cinema"));

		// The info window of a marker opens its place; back on the map, the markers stay
		Marker theatre = markers(map).get(titles(map).indexOf("Ilkhom Theatre"));
		// The info window's view is taken to be the MapView's last child, which is then clicked.
		theatre.showInfoWindow();
		// The support fragment wraps its view
		MapView mapView = (MapView) ((ViewGroup) mapScreen.getSupportFragmentManager().findFragmentById(R.id.map)
				.getView()).getChildAt(0);
		mapView.getChildAt(mapView.getChildCount() - 1).performClick();
		Intent opened = shadowOf(mapScreen).getNextStartedActivity();
		assertEquals(PlaceViewActivity.class.getName(), opened.getComponent().getClassName());
		// p4 is the theatre's id.
		assertEquals("p4", ((Place) opened.getSerializableExtra("place")).getPid());
		// A full trip away and back must not reload all places over the chosen category.
		controller.pause().stop().restart().start().resume();
		TestUtil.waitUntil(() -> titles(map).size() == 2);
	}

	@Test
	public void categoryChosenWhileAllPlacesLoadShowsOnlyItsPlaces() throws Exception {
		TestUtil.setDeviceLocation(41.2995, 69.2401);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The home list must finish loading before the map row is clicked.
		TestUtil.waitForLoad(home.getCatListFragment());
		home.findViewById(R.id.llMap).performClick();
		ActivityController<MapLocationActivity> controller;
		// The server holds the page of all places until the chosen category's load waits for its page too
		synchronized (ReflectionHelpers.getStaticField(YummyApiServer.class, "server")) {
			controller = Robolectric.buildActivity(MapLocationActivity.class, shadowOf(home).getNextStartedActivity()).setup();
			// One thread of the map screen is inside getPlaces, held by the lock taken above.
			TestUtil.waitUntil(() -> loads("getPlaces") == 1);
			controller.get().getWindow().getDecorView().findViewById(R.id.ibtnCategory).performClick();
			shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
			// The category's load is now waiting for its page as well, so both loads are in
			// flight.
			TestUtil.waitUntil(() -> loads("getPlaces") == 2);
		}
		GoogleMap map = map(controller.get());
		// Once the lock is released, no map thread may remain in loadData, and only the category's
		// two markers may show, whichever load ends last.
		TestUtil.waitUntil(() -> loads("loadData") == 0 && titles(map).size() == 2);
		controller.pause().resume();
		assertEquals(2, titles(map).size());
	}

	/** The map's loads running, that are at the step named */
	private static long loads(String step) {
		// Counts live threads whose stack has a frame with the given method name and any frame of
		// MapLocationActivity or its nested classes, which startsWith also matches; the two
		// matches may be different frames.
		return Thread.getAllStackTraces().values().stream().filter(trace -> Arrays.stream(trace).anyMatch(f -> f.getMethodName().equals(step))
				&& Arrays.stream(trace).anyMatch(f -> f.getClassName().startsWith(MapLocationActivity.class.getName()))).count();
	}

	private static PlaceAddActivity addPlace(Intent intent) throws Exception {
		PlaceAddActivity screen = Robolectric.buildActivity(PlaceAddActivity.class, intent).setup().get();
		// The screen's content turns visible only once it has loaded.
		TestUtil.waitUntil(() -> screen.findViewById(R.id.fullContent).getVisibility() == View.VISIBLE);
		return screen;
	}

	/** Opens the category picker */
	private static ExpandableListView picker(Activity screen) {
		screen.findViewById(R.id.spCategory).performClick();
		// The picker is the latest dialog's list.
		return (ExpandableListView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.category_list);
	}

	/** Waits for the home list's row of the given kind (and name), taps it, and gives the started screen */
	private static Intent click(HomeActivity home, Class<?> kind, String name) throws Exception {
		ListView list = (ListView) home.findViewById(android.R.id.list);
		// The position is found again after the wait, because rows may still be arriving.
		TestUtil.waitUntil(() -> position(list, kind, name) >= 0);
		list.performItemClick(null, position(list, kind, name), 0);
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * A non-null name casts the row to Place, so it works only with Place rows; gives -1 when
	 * there is no adapter or no match.
	 */
	private static int position(ListView list, Class<?> kind, String name) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (kind.isInstance(item) && (name == null || name.equals(((Place) item).getName()))) {
				return i;
			}
		}
		return -1;
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, sharing one down time, make a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static GoogleMap map(MapLocationActivity screen) {
		return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** The markers that the stand-in map keeps */
	private static List<Marker> markers(GoogleMap map) {
		// A copy, so later map changes don't alter a list being read.
		return new ArrayList<Marker>(ReflectionHelpers.<List<Marker>> getField(map, "markers"));
	}

	/**
	 * Titles follow the markers' order, so an index from indexOf selects the same marker in
	 * markers().
	 */
	private static List<String> titles(GoogleMap map) {
		List<String> titles = new ArrayList<String>();
		for (Marker marker : markers(map)) {
			titles.add(marker.getTitle());
		}
		return titles;
	}

	/** The icon's resource: a Field, as the map's marker hides Marker's icon with its own */
	private static int icon(Marker marker) throws Exception {
		Field icon = Marker.class.getDeclaredField("icon");
		icon.setAccessible(true);
		return ReflectionHelpers.<Integer> getField(icon.get(marker), "resourceId");
	}
}
