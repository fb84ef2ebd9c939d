/*
 * Robolectric tests of the launch path. The first test follows WelcomeActivity into HomeActivity,
 * waits for server data in the list, checks it and saves a PNG of the window. The second removes
 * the connection to check that the splash hands over to NetworkActivity. It finishes on a cancel
 * and goes home once a connection returns. rows and texts flatten views into newline-separated
 * text for the checks.
 */
package uz.yummy.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import uz.yummy.android.ui.HomeActivity;
import uz.yummy.android.ui.NetworkActivity;
import uz.yummy.android.ui.WelcomeActivity;

/**
 * The start: WelcomeActivity, the launcher, against the stand-in server, then HomeActivity.
 * Run on its own, it prints the text of the home screen and writes target/screenshots/home.png.
 */
@RunWith(YummyTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp-mdpi")
public class StartTest {

	@Test
	public void startsAtHomeWithTheServersCategoriesAndPlaces() throws Exception {
		TestUtil.setDeviceLocation(41.2995, 69.2401);
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		final WelcomeActivity splash = welcome.get();
		// The splash works on real threads. So, besides waitUntil's own idling, the main looper's
		// clock is moved on in 100 ms steps until the activity finishes itself.
		TestUtil.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return splash.isFinishing();
		});
		// The intent recorded by the splash is reused, so HomeActivity starts with whatever the
		// splash put in it.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
		final View root = home.get().getWindow().getDecorView();
		final ListView list = (ListView) root.findViewById(android.R.id.list);
		// Waiting for a row text that only loaded data contains means the assertions below see
		// server content, not an empty or partial adapter.
		TestUtil.waitUntil(() -> rows(list).contains("Caravan"));
		System.out.println("Home screen shows:\n" + texts(root));
		String rows = rows(list);
		System.out.println("Home list rows:\n" + rows);
		assertTrue(rows.contains("Cafes & Restaurants"));
		assertTrue(rows.contains("Bon Cafe"));

		// setup() laid out the decor view at the w360dp-h1000dp-mdpi qualifiers, where 1 dp is 1
		// px, so the bitmap is about 360 by 1000 pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screenshots/home.png");
		out.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(out)) {
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
		}
	}

	@Test
	public void withoutAConnectionTheNetworkScreenDecides() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the same connection can be restored for the second launch.
		NetworkInfo connected = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		WelcomeActivity declined = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent network = shadowOf(declined).getNextStartedActivityForResult().intent;
		assertEquals(NetworkActivity.class.getName(), network.getComponent().getClassName());
		// The cancel is delivered straight to the splash, so its result handling is tested without
		// running NetworkActivity.
		shadowOf(declined).receiveResult(network, Activity.RESULT_CANCELED, null);
		assertTrue(declined.isFinishing());

		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		network = shadowOf(splash).getNextStartedActivityForResult().intent;
		// back online, the network screen gives RESULT_OK and the splash loads and goes home
		shadowOf(manager).setActiveNetworkInfo(connected);
		// Built after the connection returns, so the result code it sets during setup is the one
		// passed back to the splash.
		NetworkActivity screen = Robolectric.buildActivity(NetworkActivity.class, network).setup().get();
		shadowOf(splash).receiveResult(network, shadowOf(screen).getResultCode(), null);
		TestUtil.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return splash.isFinishing();
		});
		assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	/** The text of every row of the list, as its adapter makes them */
	static String rows(ListView list) {
		StringBuilder all = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		// Each row is built with no convertView, so rows off screen are included too. A null
		// adapter gives an empty string.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			all.append(texts(adapter.getView(i, null, list)));
		}
		return all.toString();
	}

	/** The text of every shown TextView, one a line, in layout order */
	static String texts(View view) {
		// A view that is not VISIBLE is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Empty text views add nothing, so the output has no blank lines.
			return text.length() > 0 ? text + "\n" : "";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				all.append(texts(group.getChildAt(i)));
			}
		}
		return all.toString();
	}
}
