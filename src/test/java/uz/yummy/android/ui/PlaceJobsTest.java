/*
 * Drives the place screen and the screens it opens under Robolectric, starting each next activity
 * from the intent that the screen under test actually emitted, so every step follows the app's own
 * navigation. The helper open fills the shared fields activity, list and header, which strip and
 * reviewRow then read, so open must run first in any test that uses them. Click helpers idle the
 * main looper so that posted work runs before the assertions. Counts of photos, reviews and
 * check-ins are read through TestUtil.api before and after an action, because all tests share one
 * server whose data earlier tests may have changed.
 */
package uz.yummy.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import uz.yummy.android.R;
import uz.yummy.android.TestUtil;
import uz.yummy.android.YummyTestRunner;
import uz.yummy.android.core.domain.BookmarkItem;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.core.domain.Review;
import uz.yummy.android.ui.reviews.PointsDialog;
import uz.yummy.android.ui.reviews.ReviewViewActivity;
import uz.yummy.android.util.PreferenceUtils;
import uz.yummy.stub.api.YummyApiServer;

/**
 * The place screen and its actions, run through the screens against the
 * stand-in server. Each test that writes signs in as a new user, so bonuses start from nothing.
 */
@RunWith(YummyTestRunner.class)
public class PlaceJobsTest {

	/**
	 * The place screen last opened by open; each call replaces it.
	 */
	private PlaceViewActivity activity;
	/**
	 * The place fragment's list: row 0 is the header, and reviews follow as Review items.
	 */
	private ListView list;
	/**
	 * Row 0 as built by getView(0, null, list) once it has become visible; the assertions read
	 * their text from this view.
	 */
	private View header;

	/** Starts and shows the activity that the intent names; the intent goes through a Parcel first, as between activities. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T start(Intent intent) throws Exception {
		// Writing the intent and reading it back forces every extra through serialization, so an
		// extra that cannot be parcelled fails here as it would between real activities.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinds to the start so createFromParcel reads what was just written, not past its end.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// The class comes from the intent's component, so only explicit intents work here: an
		// implicit one has no component and throws. setup() runs the lifecycle up to resume, and
		// visible() attaches the window so views can be found and clicked.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), copy).setup().visible().get();
	}

	/** Opens the place screen as a home row does, and waits until its header is filled. */
	private void open(Place place) throws Exception {
		activity = start(new Intent(RuntimeEnvironment.getApplication(), PlaceViewActivity.class).putExtra("place", place));
		list = activity.placeViewFragment.getListView();
		// The header stays hidden until the place has loaded, so an adapter alone is not enough;
		// the row must also be VISIBLE.
		TestUtil.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getView(0, null, list).getVisibility() == View.VISIBLE);
		header = list.getAdapter().getView(0, null, list);
	}

	/**
	 * Only the pid is set, so the screen has to load the rest of the place itself.
	 */
	private void open(String pid) throws Exception {
		Place place = new Place();
		place.setPid(pid);
		open(place);
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		// Runs the work the click posted, such as showing a dialog, before the caller checks
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void clickItem(AdapterView<?> view, int position) {
		// A fresh row view is built for the click, and the row id passed is simply the position.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The photo strip's items. */
	private ViewGroup strip() {
		// The images view holds one container whose children are the thumbnails, one per photo.
		return (ViewGroup) ((ViewGroup) header.findViewById(R.id.images)).getChildAt(0);
	}

	private static Intent next(Activity from) {
		// This pops the intent. If nothing was started it is null, and getAction below throws
		// NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Share and picker intents come wrapped in a chooser, so the wrapped intent is returned
		// instead.
		return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
	}

	/** The home list's row of the place. */
	private static int homeRow(ListView rows, String pid) {
		// Linear scan that returns the first match. Callers wait for a result above 0, so a match
		// at position 0 would count as not found.
		for (int i = 0; i < rows.getCount(); i++)
			if (rows.getItemAtPosition(i) instanceof Place && pid.equals(((Place) rows.getItemAtPosition(i)).getPid()))
				return i;
		return -1;
	}

	/** The row of the review with the comment in the place's list, or -1. */
	private int reviewRow(String comment) {
		// Same scan as homeRow, over the place list. It returns the first review whose comment is
		// exactly equal.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof Review && comment.equals(((Review) list.getItemAtPosition(i)).getComment()))
				return i;
		return -1;
	}

	/**
	 * Checks the points dialog, then waits until its own timer closes it, so that the timer
	 * doesn't close it in a later test.
	 */
	private static void waitForPoints(long bonus) throws Exception {
		TestUtil.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PointsDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog text is you_just_won formatted with the bonus. For example, waitForPoints(10)
		// expects the string built from 10 and a stored total of 10, which holds only for a user
		// whose points started at zero.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.you_just_won, bonus), TestUtil.text(dialog.getWindow().getDecorView(), R.id.tvContent));
		assertEquals(bonus, (long) PreferenceUtils.getMyPoints());
		// Waiting for the dialog to close on its own timer keeps it from closing during a later
		// test.
		TestUtil.waitUntil(() -> !dialog.isShowing());
	}

	/** Writes the text, then sets the rating, on the review page of the dialog. */
	private static void writeReview(Dialog dialog, String comment, int rating) {
		((EditText) dialog.findViewById(R.id.etReview)).setText(comment);
		// The same submit button is pressed twice, once after the text and once after the rating.
		// That order is how the dialog is driven through its pages.
		click(dialog.getWindow().getDecorView(), R.id.btnReviewSubmit);
		((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(rating);
		click(dialog.getWindow().getDecorView(), R.id.btnReviewSubmit);
	}

	private static Intent pictureResult() throws Exception {
		// A 16×16 PNG in a temporary file. The result carries its file Uri as data, as a picked
		// gallery image does.
		File file = File.createTempFile("picture", ".png");
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", file);
		return new Intent().setData(Uri.fromFile(file));
	}

	/** A camera gives back no Uri: it has written the photo to the file that the picker named */
	private static Intent cameraResult(Intent chooser) throws Exception {
		// The chooser's first initial intent is the camera's, and its EXTRA_OUTPUT names the file
		// to fill. If the chooser has no initial intents, this throws.
		Uri output = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", new File(output.getPath()));
		return new Intent();
	}

	private static long total(String call, String json, String token) throws Exception {
		// Reads the response's "total" field; if the field is missing, a JSONException is thrown.
		return new JSONObject(TestUtil.api(call, json, token)).getLong("total");
	}

	@Test
	public void viewPlaceFromHome() throws Exception {
		HomeActivity home = start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		ListView rows = home.getCatListFragment().getListView();
		// The home list loads asynchronously, so the row is looked up only after p1 has appeared.
		TestUtil.waitUntil(() -> homeRow(rows, "p1") > 0);
		clickItem(rows, homeRow(rows, "p1"));
		Intent intent = next(home);
		assertEquals("p1", ((Place) intent.getSerializableExtra("place")).getPid());
		// Opens with the Place that home serialized into the extra, not with one built here.
		open((Place) intent.getSerializableExtra("place"));

		// Other tests may have written to the server, so its counts are read from it.
		JSONObject served = new JSONObject(TestUtil.api("place", "{\"id\":\"p1\"}", null));
		long photos = total("placePhotos", "{\"place\":\"p1\"}", null);
		assertEquals("Caravan", TestUtil.text(header, R.id.tvName));
		assertEquals("11:00 - 23:00", TestUtil.text(header, R.id.tvTime));
		assertTrue(TestUtil.text(header, R.id.tvAddress).startsWith("22 Abdulla Kakhar St"));
		// A delta of 0.5 accepts a bar showing a value within half a star of the served average.
		assertEquals(served.getDouble("avgRating"), ((RatingBar) header.findViewById(R.id.ratingBar)).getRating(), 0.5);
		assertEquals(activity.getString(R.string.reviews_count, served.getLong("reviews")), TestUtil.text(header, R.id.tvReviews));
		// The count view shows the server's review total as plain decimal text.
		assertEquals("" + total("reviews", "{\"place\":\"p1\"}", null), TestUtil.text(header, R.id.tvReviewsCount));
		assertEquals(photos, strip().getChildCount());
		// The pager is capped at six photos while the strip shows them all. With eight photos, the
		// strip has eight children and the pager six pages.
		assertEquals(Math.min(photos, 6), ((ViewPager) header.findViewById(R.id.pager)).getAdapter().getCount());
		// about, the offer, phone, e-mail and web
		assertEquals(5, ((ViewGroup) header.findViewById(R.id.llOptions)).getChildCount());
		// Both seeded reviews must appear below the header row.
		assertTrue(reviewRow("The best plov in town.") > 0 && reviewRow("Good food, slow service.") > 0);

		// A place without photos shows the placeholder in the pager.
		open("p4");
		assertEquals("drawable://" + R.drawable.place, activity.placeViewFragment.getPlace().getImages().get(0));
		assertEquals(View.GONE, header.findViewById(R.id.images).getVisibility());
	}

	@Test
	public void aboutOfferCallEmailWebAndShare() throws Exception {
		open("p1");
		ViewGroup options = (ViewGroup) header.findViewById(R.id.llOptions);
		// Options follow a fixed order: about 0, offer 1, phone 2, e-mail 3, web 4.
		options.getChildAt(0).performClick();
		PlaceAboutActivity about = start(next(activity));
		WebView webView = (WebView) about.findViewById(R.id.webView);
		// The about page is loaded as Base64 data, so it is decoded before comparing.
		assertEquals("A restaurant in the old town with a summer terrace.",
				new String(Base64.decode(shadowOf(webView).getLastLoadData().data, Base64.DEFAULT)));

		options.getChildAt(1).performClick();
		OfferViewActivity offer = start(next(activity));
		assertEquals("Plov day: -20%", TestUtil.text(offer.getWindow().getDecorView(), R.id.tvTitle));
		assertEquals("Every Thursday plov costs a fifth less.", TestUtil.text(offer.getWindow().getDecorView(), R.id.textView));

		options.getChildAt(2).performClick();
		Intent intent = next(activity);
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		// The dial Uri keeps the number exactly as stored, spaces included.
		assertEquals("tel:+998 71 150 66 06", intent.getDataString());
		options.getChildAt(3).performClick();
		assertEquals("info@caravan.example", next(activity).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		options.getChildAt(4).performClick();
		assertEquals("http://caravan.example", next(activity).getDataString());

		// Share sits in the action bar's custom view, not in the header.
		click(activity.getSupportActionBar().getCustomView(), R.id.llShare);
		// The share text is the name, a map link with the coordinates, the cuisine line and the
		// page URL, each followed by a newline.
		assertEquals("Caravan\nhttp://maps.google.com/?q=41.287,69.271\nUzbek and European cuisine\nhttp://places.example/place/caravan.html\n",
				next(activity).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void photosFullScreenFromTheStrip() throws Exception {
		open("p1");
		// Clicking the second thumbnail must open the full-screen pager at index 1.
		strip().getChildAt(1).performClick();
		ImageViewActivity images = start(next(activity));
		ViewPager pager = (ViewPager) images.findViewById(R.id.pager);
		assertEquals(strip().getChildCount(), pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void postersOfATheatreAndTheirPhotos() throws Exception {
		open("p3");
		ViewGroup options = (ViewGroup) header.findViewById(R.id.llOptions);
		// The poster entry is the last option for this place, so its index is taken from the child
		// count.
		options.getChildAt(options.getChildCount() - 1).performClick();
		PosterListActivity posters = start(next(activity));
		ListView rows = ((PosterListFragment) posters.getSupportFragmentManager().findFragmentById(R.id.content_frame)).getListView();
		// Posters load asynchronously, and this theatre has two.
		TestUtil.waitUntil(() -> rows.getCount() == 2);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("The Silk Road", TestUtil.text(row, R.id.tvTitle));
		// The price is shown as the number, a space, then the currency string.
		assertEquals("35000 " + posters.getString(R.string.currency), TestUtil.text(row, R.id.tvPrice));
		assertEquals("1 " + posters.getString(R.string.photos), TestUtil.text(row, R.id.tvPhotos));

		clickItem(rows, 1);
		Intent intent = next(posters);
		// The intent carries the poster title as a "title" extra.
		assertEquals("Night in Bukhara", intent.getStringExtra("title"));
		ImageViewActivity images = start(intent);
		assertEquals(1, ((ViewPager) images.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void writeReviewThenRateQuickPolls() throws Exception {
		TestUtil.signInNewUser("review@yummy.test");
		open("p8");
		click(header, R.id.btnReview);
		writeReview(ShadowDialog.getLatestDialog(), "Plov as it should be.", 4);
		// A review earns 10 points, both in the dialog and in local preferences.
		waitForPoints(10);
		// The server has credited the same 10 points to the account.
		assertEquals(10, YummyApiServer.points("review@yummy.test"));
		TestUtil.waitUntil(() -> reviewRow("Plov as it should be.") > 0);

		// A long press opens the polls, which come from the place's sub-category's parent.
		header.findViewById(R.id.btnReview).performLongClick();
		// Runs the posted work so that the polls dialog is showing before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog polls = ShadowDialog.getLatestDialog();
		ListView pollList = (ListView) polls.findViewById(R.id.pollList);
		// The three questions load asynchronously into the dialog's list.
		TestUtil.waitUntil(() -> pollList.getAdapter().getCount() == 3);
		View row = pollList.getAdapter().getView(1, null, pollList);
		((RatingBar) row.findViewById(R.id.ratingBar)).setRating(2);
		// the row reused for another question shows that one's stars, and its own again when back
		assertEquals(0, ((RatingBar) pollList.getAdapter().getView(0, row, pollList).findViewById(R.id.ratingBar)).getRating(), 0);
		assertEquals(2, ((RatingBar) pollList.getAdapter().getView(1, row, pollList).findViewById(R.id.ratingBar)).getRating(), 0);
		// Submitting saves the ratings; the dialog then closes and a success toast is shown.
		click(polls.getWindow().getDecorView(), R.id.btnPollSubmit);
		TestUtil.waitUntil(() -> !polls.isShowing());
		assertEquals(activity.getString(R.string.message_review_saved_success), ShadowToast.getTextOfLatestToast());
		// The saved review JSON ties the second question's rating of 2 to the name Service.
		assertTrue(TestUtil.api("reviews", "{\"place\":\"p8\"}", null).contains("\"name\":\"Service\",\"rating\":2}"));
	}

	@Test
	public void longPressOnTheReviewButtonOpensOnlyThePolls() throws Exception {
		open("p7");
		View button = header.findViewById(R.id.btnReview);
		// The press is built by hand. ACTION_DOWN is sent, then a one-second idle lets the
		// long-press timeout fire, then ACTION_UP is sent at the same time point.
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one dialog has been shown, so releasing after a long press must not also run the
		// click that opens the review dialog.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void reviewCheckInAndPhotoFromTheHomeModes() throws Exception {
		// The token is kept to count this user's check-ins on the server.
		String token = TestUtil.signInNewUser("home@yummy.test");
		HomeActivity home = start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		ListView rows = home.getCatListFragment().getListView();
		// The bottom menu holds the mode buttons that change what a row click does.
		View modes = home.findViewById(R.id.bottomMenu);
		// Once p7 has appeared, the test also uses the rows for p5 and p6 without waiting for
		// them.
		TestUtil.waitUntil(() -> homeRow(rows, "p7") > 0);

		// In review mode, a row click opens the review dialog instead of the place.
		click(modes, R.id.btnReview);
		clickItem(rows, homeRow(rows, "p5"));
		writeReview(ShadowDialog.getLatestDialog(), "Good for a rainy day.", 3);
		// After the review is saved, home opens the reviewed place's screen.
		TestUtil.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals("p5", ((Place) next(home).getSerializableExtra("place")).getPid());
		assertTrue(TestUtil.api("reviews", "{\"place\":\"p5\"}", null).contains("Good for a rainy day."));

		click(modes, R.id.btnCheckIn);
		clickItem(rows, homeRow(rows, "p6"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the check-in's task ends (its dialogs closed) before photo mode starts
		TestUtil.waitUntil(() -> total("checkIns", "{}", token) == 1 && !ShadowDialog.getLatestDialog().isShowing());

		// The count is taken before uploading, since earlier tests may have added photos.
		long photos = total("placePhotos", "{\"place\":\"p7\"}", null);
		click(modes, R.id.btnPhoto);
		clickItem(rows, homeRow(rows, "p7"));
		// Answers the picker that the row click started with the PNG result.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, pictureResult());
		// The upload is done once home starts the next activity, and only then are the toast and
		// the count checked.
		TestUtil.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(home.getString(R.string.message_photo_added_successfully), ShadowToast.getTextOfLatestToast());
		assertEquals(photos + 1, total("placePhotos", "{\"place\":\"p7\"}", null));

		// photo mode stays on; from the camera
		next(home);
		// next(home) above drained the activity started after the upload, so the next started
		// intent here is the chooser.
		clickItem(rows, homeRow(rows, "p7"));
		Intent chooser = shadowOf(home).getNextStartedActivity();
		shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, cameraResult(chooser));
		// The camera file is uploaded as a second photo.
		TestUtil.waitUntil(() -> total("placePhotos", "{\"place\":\"p7\"}", null) == photos + 2);
	}

	@Test
	public void checkInThroughTheFeedDialog() throws Exception {
		String token = TestUtil.signInNewUser("checkin@yummy.test");
		open("p3");
		// The button first asks for confirmation in an AlertDialog.
		click(header, R.id.btnCheckIn);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Declining must not create a check-in on the server.
		assertEquals(0, total("checkIns", "{}", token));

		click(header, R.id.btnCheckIn);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A check-in earns 5 points.
		waitForPoints(5);
		assertEquals(1, total("checkIns", "{}", token));
	}

	@Test
	public void addPhotoFromTheMoreMenu() throws Exception {
		TestUtil.signInNewUser("photo@yummy.test");
		// The count is read before opening, so the header's later count can be compared with it.
		long photos = total("placePhotos", "{\"place\":\"p2\"}", null);
		open("p2");
		click(header, R.id.btnMore);
		ShadowPopupMenu popup = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
		// The popup's listener is invoked directly with the photo item, as a menu tap would.
		popup.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.item_photo));
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, pictureResult());
		// An added photo earns 5 points.
		waitForPoints(5);
		// The header's photo count updates to one more than before.
		TestUtil.waitUntil(() -> ("" + (photos + 1)).equals(TestUtil.text(header, R.id.tvPhotosCount)));
		assertEquals(photos + 1, total("placePhotos", "{\"place\":\"p2\"}", null));

		// the header counts a photo from the camera too
		popup.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.item_photo));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, cameraResult(chooser));
		// The second photo raises the header count by one more.
		TestUtil.waitUntil(() -> ("" + (photos + 2)).equals(TestUtil.text(header, R.id.tvPhotosCount)));
	}

	@Test
	public void bookmark() throws Exception {
		TestUtil.signInNewUser("bookmark@yummy.test");
		open("p7");
		click(header, R.id.btnBookmark);
		// The toast confirms that the bookmark request succeeded.
		TestUtil.waitUntil(() -> activity.getString(R.string.message_add_bookmark_success).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(YummyApiServer.bookmarks("bookmark@yummy.test").contains("p7"));
		BookmarkListActivity bookmarks = start(new Intent(activity, BookmarkListActivity.class));
		ListView rows = ((BookmarkListFragment) bookmarks.getSupportFragmentManager().findFragmentById(R.id.content_frame)).getListView();
		// For a new user, p7 is the only bookmark, so it is expected in row 0.
		TestUtil.waitUntil(() -> rows.getCount() > 0 && "p7".equals(((BookmarkItem) rows.getItemAtPosition(0)).getPlace().getPid()));
	}

	@Test
	public void readVoteAndEditOwnReview() throws Exception {
		String token = TestUtil.signInNewUser("author@yummy.test");
		// The review is created through the API before opening, so the place list already holds it
		// when it loads.
		TestUtil.api("userReview", "{\"place\":\"p6\",\"rating\":3,\"comment\":\"Loud but fun.\"}", token);
		open("p6");
		// No view is passed, so the list's click handler must work from the position alone.
		list.performItemClick(null, reviewRow("Loud but fun."), 0);
		// Kept so the review screen's result can be handed back to the place screen later.
		Intent reviewIntent = next(activity);
		ReviewViewActivity review = start(reviewIntent);
		View view = review.getWindow().getDecorView();
		assertEquals("Loud but fun.", new String(Base64.decode(shadowOf((WebView) view.findViewById(R.id.textView)).getLastLoadData().data, Base64.DEFAULT)));
		assertEquals("0", TestUtil.text(view, R.id.tvLikeCount));
		click(view, R.id.btnLike);
		TestUtil.waitUntil(() -> "1".equals(TestUtil.text(view, R.id.tvLikeCount)));
		// After one like, the button is disabled, so the same user cannot like again.
		assertFalse(view.findViewById(R.id.btnLike).isEnabled());

		View bar = review.getSupportActionBar().getCustomView();
		// The edit entry appears on the review because the signed-in user wrote it.
		assertEquals(View.VISIBLE, bar.findViewById(R.id.tvFilter).getVisibility());
		click(bar, R.id.tvFilter);
		Intent editIntent = next(review);
		WriteReviewActivity edit = start(editIntent);
		assertEquals("Loud but fun.", TestUtil.text(edit.getWindow().getDecorView(), R.id.etContent));
		((EditText) edit.findViewById(R.id.etContent)).setText("Loud, fun, good beer.");
		// The same action-bar control on the edit screen saves the text.
		click(edit.getSupportActionBar().getCustomView(), R.id.tvFilter);
		TestUtil.waitUntil(edit::isFinishing);
		// Saving finishes the edit screen without starting anything.
		assertNull(shadowOf(edit).getNextStartedActivity());
		// Results are passed back by hand with receiveResult, because each activity here is built
		// on its own. The review screen receives the edit screen's result code and then finishes
		// too.
		shadowOf(review).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
		assertTrue(review.isFinishing());
		// The place screen receives the review screen's result code, and it reloads its list to
		// show the edited text.
		shadowOf(activity).receiveResult(reviewIntent, shadowOf(review).getResultCode(), null);
		TestUtil.waitUntil(() -> reviewRow("Loud, fun, good beer.") > 0);
		assertTrue(TestUtil.api("reviews", "{\"place\":\"p6\"}", null).contains("Loud, fun, good beer."));
	}
}
