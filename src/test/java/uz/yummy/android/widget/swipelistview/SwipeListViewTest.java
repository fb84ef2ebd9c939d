/*
 * Puts a SwipeListView with a two-row adapter into an activity and swipes its first row leftwards.
 * After the main looper has run, it checks that the front view slid a full width off to the left,
 * the back view shows and a single "opened" callback came. It then checks that closeOpenedItems
 * slides the row back, hides the back view and reports "closed". The front and back ids reach the
 * list only through an AttributeSet.
 */
package uz.yummy.android.widget.swipelistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uz.yummy.android.R;

@RunWith(RobolectricTestRunner.class)
public class SwipeListViewTest {

	@Test
	public void swipeOpensRowAndCloseOpenedItemsClosesIt() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// These attributes give the child ids that the list looks up in each row as the sliding
		// front and the back under it. The rows built below use the same two ids.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.swipeFrontView, "@android:id/text1")
				.addAttribute(R.attr.swipeBackView, "@android:id/text2").build();
		SwipeListView list = new SwipeListView(activity, attrs);
		final List<String> events = new ArrayList<String>();
		list.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onOpened(int position, boolean toRight) {
				events.add("opened " + position + " " + toRight);
			}

			@Override
			public void onClosed(int position, boolean fromRight) {
				events.add("closed " + position);
			}
		});
		// The layout resource is 0, but getView is overridden, so ArrayAdapter never inflates it.
		list.setAdapter(new ArrayAdapter<String>(activity, 0, Arrays.asList("a", "b")) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				FrameLayout row = new FrameLayout(activity);
				// Each row is 100 px tall, so the touches at y = 50 land in the first row.
				row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100));
				View back = new View(activity), front = new View(activity);
				back.setId(android.R.id.text2);
				front.setId(android.R.id.text1);
				// FrameLayout draws its children in the order they were added, so the front covers
				// the back.
				row.addView(back);
				row.addView(front);
				return row;
			}
		});
		activity.setContentView(list);
		// Moves the main looper on by one second and runs the layout passes that are due, so
		// getChildAt(0) exists before the touches.
		idle();
		View front = list.getChildAt(0).findViewById(android.R.id.text1);
		View back = list.getChildAt(0).findViewById(android.R.id.text2);

		int w = list.getWidth();
		// The press, a 30 px move and a long move carry the row w - 30 px to the left in all. The
		// assertions show this is far enough for the release to open it, with toRight false.
		touch(list, MotionEvent.ACTION_DOWN, w - 10, 50);
		touch(list, MotionEvent.ACTION_MOVE, w - 40, 50);
		touch(list, MotionEvent.ACTION_MOVE, 20, 50);
		touch(list, MotionEvent.ACTION_UP, 20, 50);
		idle();
		// Opened to the left means the front sits exactly one list width left of its rest place.
		// The tolerance is 0.5 px.
		assertEquals(-w, front.getTranslationX(), 0.5f);
		assertEquals(View.VISIBLE, back.getVisibility());
		assertEquals(Arrays.asList("opened 0 false"), events);

		list.closeOpenedItems();
		idle();
		assertEquals(0, front.getTranslationX(), 0.5f);
		// The back view is visible only while the row is open.
		assertEquals(View.INVISIBLE, back.getVisibility());
		assertEquals(Arrays.asList("opened 0 false", "closed 0"), events);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void touch(View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
