/*
 * Drives a 200 by 200 SeekArc through dispatchTouchEvent with a press, two drags and a release. It
 * checks that the listener hears start, then each new progress with fromUser true, then stop, in
 * exactly that order.
 */
package uz.yummy.android.widget;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeekArcTest {

	@Test
	public void touchSetsProgressFromItsAngleOnTheArc() {
		SeekArc arc = new SeekArc(RuntimeEnvironment.getApplication());
		// Without a layout the view has no size. Each touch point below lies about 95 px from
		// (100, 100), the middle of this box.
		arc.layout(0, 0, 200, 200);
		final List<String> got = new ArrayList<String>();
		arc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
			@Override
			public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
				got.add(progress + " " + fromUser);
			}

			@Override
			public void onStartTrackingTouch(SeekArc seekArc) {
				got.add("start");
			}

			@Override
			public void onStopTrackingTouch(SeekArc seekArc) {
				got.add("stop");
			}
		});
		touch(arc, MotionEvent.ACTION_DOWN, 100, 5);    // top: half way along the 270 degrees
		// Taking 225 of the 270 degrees as a share of 0 to 100 gives 83.3, so the assertion
		// expects 83; the 50 for half way fits the same scale.
		touch(arc, MotionEvent.ACTION_MOVE, 195, 100);  // right: 225 of 270 degrees
		touch(arc, MotionEvent.ACTION_MOVE, 90, 195);   // in the gap, nearer the start
		touch(arc, MotionEvent.ACTION_UP, 90, 195);
		assertEquals(Arrays.asList("start", "50 true", "83 true", "0 true", "stop"), got);
	}

	private static void touch(SeekArc arc, int action, float x, float y) {
		// Down time and event time are both 0 and meta state is 0. Recycling hands the event back
		// to the pool once it has been dispatched.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		arc.dispatchTouchEvent(event);
		event.recycle();
	}
}
