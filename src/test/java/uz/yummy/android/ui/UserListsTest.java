/*
 * Tests the signed-in user's lists, each reached from the home screen's side menu: reviews,
 * check-ins, bookmarks, photos and points. setUp signs in before each test. openFromMenu starts
 * the home screen, taps the menu entry with the given id and builds the screen that entry starts,
 * and list waits for that screen's first rows. position and click find and tap rows, and touch
 * sends raw motion events for the bookmark swipe. Checks read both the screens and the server
 * through YummyApiServer, and they expect the account to hold particular ids such as r4, p1, p3
 * and g1 to g3.
 */
package uz.yummy.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import uz.yummy.android.R;
import uz.yummy.android.TestUtil;
import uz.yummy.android.YummyTestRunner;
import uz.yummy.android.core.domain.BookmarkItem;
import uz.yummy.android.core.domain.CheckIn;
import uz.yummy.android.core.domain.EntryItem;
import uz.yummy.android.core.domain.Gift;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.core.domain.PointItem;
import uz.yummy.android.core.domain.Review;
import uz.yummy.android.ui.reviews.ReviewViewActivity;
import uz.yummy.android.ui.user.ImageListActivity;
import uz.yummy.android.util.PreferenceUtils;
import uz.yummy.stub.api.YummyApiServer;

/**
 * The user's lists, each opened from its side menu entry as a signed-in user.
 */
@RunWith(YummyTestRunner.class)
public class UserListsTest {

	/**
	 * The account that setUp signs in and that the server-side checks query.
	 */
	private static final String EMAIL = "aziz@yummy.test";

	/**
	 * The sign-in token from setUp, sent with direct API calls such as the photo upload.
	 */
	private String token;

	@Before
	public void setUp() throws Exception {
		token = TestUtil.signIn(EMAIL, "secret12");
	}

	@Test
	public void myReviewsOpenTheTappedReview() throws Exception {
		// Menu entry 1 opens the review list. Every row must belong to user u1, and the loop
		// records the row where review r4 sits.
		ListView list = list(openFromMenu(1, ReviewListActivity.class));
		int r4 = -1;
		for (int i = 0; i < list.getCount(); i++) {
			Review review = (Review) list.getItemAtPosition(i);
			assertEquals("u1", review.getUserID());
			// If r4 never appears, the index stays at -1, which the next assertion rejects.
			r4 = "r4".equals(review.getId()) ? i : r4;
		}
		assertTrue(r4 >= 0);

		Intent review = click(list, r4);
		assertEquals(ReviewViewActivity.class.getName(), review.getComponent().getClassName());
		assertEquals("r4", ((Review) review.getSerializableExtra("review")).getId());
	}

	@Test
	public void reviewsOfAUserWithoutAnyShowNoReviews() throws Exception {
		// nanoTime makes the address different on every run, so this fresh account starts with no
		// reviews. It replaces the account signed in by setUp.
		String email = "new" + System.nanoTime() + "@yummy.test";
		TestUtil.signInNewUser(email);
		ReviewListActivity activity = openFromMenu(1, ReviewListActivity.class);
		final TextView empty = (TextView) activity.findViewById(android.R.id.empty);
		// The empty view only becomes visible after loading finds no rows, so the test waits
		// instead of checking at once.
		TestUtil.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.no_reviews), empty.getText().toString());
	}

	@Test
	public void myCheckInsOpenThePlace() throws Exception {
		ListView list = list(openFromMenu(2, CheckInListActivity.class));
		// Menu entry 2 opens the check-ins. The row of place p1 is tapped, and that place must be
		// named Caravan.
		int p1 = position(list, "p1");
		Intent place = click(list, p1);
		assertEquals(PlaceViewActivity.class.getName(), place.getComponent().getClassName());
		assertEquals("Caravan", ((Place) place.getSerializableExtra("place")).getName());
	}

	@Test
	public void myBookmarksOpenThePlaceAndDeleteBySwipe() throws Exception {
		BookmarkListActivity activity = openFromMenu(3, BookmarkListActivity.class);
		final ListView list = list(activity);
		final int p3 = position(list, "p3");
		// getChildAt indexes the views on screen, so the adapter position is shifted by the first
		// visible position. For example, position 5 with first visible position 2 is child 3.
		final View row = list.getChildAt(p3 - list.getFirstVisiblePosition());
		// Touches land at the row's vertical middle, in the list's coordinates.
		float y = row.getTop() + row.getHeight() / 2f;
		int w = list.getWidth();
		// a tap on the row opens the place
		touch(list, MotionEvent.ACTION_DOWN, w / 2, y);
		touch(list, MotionEvent.ACTION_UP, w / 2, y);
		// Idling the main looper runs the click handling posted after ACTION_UP before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent place = shadowOf(activity).getNextStartedActivity();
		assertEquals("Kinopark Cinema", ((Place) place.getSerializableExtra("place")).getName());

		// swiping the row open to the left shows its delete button
		touch(list, MotionEvent.ACTION_DOWN, w - 10, y);
		// From w - 10 the finger moves 30 pixels left, then on to x = 20, so the drag covers
		// almost the full width leftwards.
		touch(list, MotionEvent.ACTION_MOVE, w - 40, y);
		touch(list, MotionEvent.ACTION_MOVE, 20, y);
		touch(list, MotionEvent.ACTION_UP, 20, y);
		// A negative translation of the front view means the row has slid left, exposing the
		// delete button behind it.
		TestUtil.waitUntil(() -> row.findViewById(R.id.front).getTranslationX() < 0);
		row.findViewById(R.id.btnDelete).performClick();

		// The deletion finishes asynchronously, so the test waits until p3 is gone both on the
		// server and from the list.
		TestUtil.waitUntil(() -> !YummyApiServer.bookmarks(EMAIL).contains("p3") && position(list, "p3") < 0);
		assertEquals(activity.getString(R.string.bookmark_deleted), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myPhotosShowTheTappedPhoto() throws Exception {
		// a photo of this user, as adding one to a place (one that gives no points) leaves it
		TestUtil.api("photoUpload", "{\"place\":\"p8\",\"blob\":\"iVBORw0KGgo=\"}", token);
		// Menu entry 4 opens the photo grid. Its adapter arrives later, so the wait checks for the
		// adapter before counting tiles.
		ImageListActivity activity = openFromMenu(4, ImageListActivity.class);
		final AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.grid);
		TestUtil.waitUntil(() -> grid.getAdapter() != null && grid.getCount() > 0);
		// each tile keeps its layout's height of 100dp
		float density = activity.getResources().getDisplayMetrics().density;
		// Layout heights are in pixels, so 100dp is scaled by the density and rounded. At density
		// 1.5 that is 150.
		assertEquals(Math.round(100 * density), grid.getAdapter().getView(0, null, grid).getLayoutParams().height);
		// The last tile is tapped. The viewer must be started with that index and with the image
		// list, whose entry at that index matches the tile's item.
		Intent photo = click(grid, grid.getCount() - 1);
		assertEquals(ImageViewActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(grid.getCount() - 1, photo.getIntExtra("image_index", -1));
		assertEquals(grid.getItemAtPosition(grid.getCount() - 1), photo.getStringArrayListExtra("images").get(grid.getCount() - 1));
		// Building the viewer from the same intent checks that its pager opens on the tapped
		// photo.
		ImageViewActivity shown = Robolectric.buildActivity(ImageViewActivity.class, photo).setup().get();
		assertEquals(grid.getCount() - 1, ((ViewPager) shown.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void myPointsTakeAGiftAndNotOneTooDear() throws Exception {
		// the user's 120 points (and any earned since) pay for the 100-point gift once, not twice
		long points = YummyApiServer.points(EMAIL);
		MyPointsActivity activity = openFromMenu(5, MyPointsActivity.class);
		TextView title = (TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.tvTitle);
		assertEquals(activity.getString(R.string.my_points, points), title.getText().toString());
		final ListView list = list(activity);
		int g1 = -1, g2 = -1, g3 = -1;
		for (int i = 0; i < list.getCount(); i++) {
			// Each gift id records its row position. A gift missing from the list leaves its
			// position at -1.
			String id = ((PointItem) list.getItemAtPosition(i)).getGift().getId();
			g1 = "g1".equals(id) ? i : g1;
			g2 = "g2".equals(id) ? i : g2;
			g3 = "g3".equals(id) ? i : g3;
		}
		// The row's PointItem is kept so the wait further down can watch this same object's status
		// change after the purchase.
		final PointItem dessert = (PointItem) list.getItemAtPosition(g2);
		assertEquals(Gift.AVAILABLE, dessert.getStatus());
		// the row of the 50-point gift, reused for the 500-point one, takes neither when tapped
		View reused = list.getAdapter().getView(g3, list.getAdapter().getView(g1, null, list), list);
		reused.findViewById(R.id.ibtnStatus).performClick();

		// Tapping the g2 row buys it. The wait watches the same PointItem instance, so the adapter
		// has to update that object.
		list.performItemClick(list.getChildAt(g2), g2, g2);
		TestUtil.waitUntil(() -> Gift.AVAILABLE_PURCHASED.equals(dessert.getStatus()));
		// After the purchase the balance drops by 100 on the server, in the saved preferences and
		// in the title. For example, 120 becomes 20.
		assertEquals(points - 100, YummyApiServer.points(EMAIL));
		assertEquals(points - 100, (long) PreferenceUtils.getMyPoints());
		assertEquals(activity.getString(R.string.my_points, points - 100), title.getText().toString());
		assertEquals(activity.getString(R.string.the_gift_is_yours), ShadowToast.getTextOfLatestToast());

		// taken again with fewer points than it costs: refused, nothing spent
		list.getChildAt(g2).findViewById(R.id.ibtnStatus).performClick();
		// Idling runs the refusal handling, so the toast is posted before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.not_enough_points), ShadowToast.getTextOfLatestToast());
		// An unchanged server balance shows that the refused tap spent nothing.
		assertEquals(points - 100, YummyApiServer.points(EMAIL));
	}

	/**
	 * Starts the home screen, opens its side menu and taps the entry with the id; returns the
	 * screen that the entry starts.
	 */
	private <T extends Activity> T openFromMenu(int entryId, Class<T> type) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The home list must finish loading before the side menu is opened.
		TestUtil.waitForLoad(home.getCatListFragment());
		// toggle opens the side menu, whose list lives in the fragment placed in menu_frame.
		home.toggle();
		final ListView menu = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.menu_frame)
				.getView().findViewById(R.id.listView);
		TestUtil.waitUntil(() -> menu.getAdapter() != null && menu.getCount() > 0);
		// Entries that are not EntryItem are skipped, and each entry whose id matches is clicked.
		for (int i = 0; i < menu.getCount(); i++) {
			Object entry = menu.getItemAtPosition(i);
			if (entry instanceof EntryItem && ((EntryItem) entry).id == entryId) {
				menu.performItemClick(menu.getChildAt(i), i, i);
			}
		}
		// Only the next started intent is read, and the class check fails if the tap did not start
		// the expected screen.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * The screen's list once its first page is shown.
	 */
	private static ListView list(Activity activity) throws Exception {
		final ListView list = (ListView) activity.findViewById(android.R.id.list);
		// The list fills asynchronously, so the wait needs it both visible and holding at least
		// one row.
		TestUtil.waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 0);
		return list;
	}

	/**
	 * The position of the row (a check-in or bookmark) of the place, or -1.
	 */
	private static int position(ListView list, String pid) {
		for (int i = 0; i < list.getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			// Any row that is not a CheckIn is cast to BookmarkItem, so this helper only suits
			// check-in and bookmark lists.
			Place place = row instanceof CheckIn ? ((CheckIn) row).getPlace() : ((BookmarkItem) row).getPlace();
			if (pid.equals(place.getPid())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Taps the row and returns the screen it starts.
	 */
	private static Intent click(AdapterView<?> list, int position) {
		// Uses the same on-screen offset as the bookmark test to reach the child view of the
		// adapter position.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		// The list's context is taken to be the activity that starts the next screen.
		Activity activity = (Activity) list.getContext();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void touch(View view, int action, float x, float y) {
		// The event has zero down and event times and no meta state. It is dispatched straight to
		// the view and then returned to the pool by recycle.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
