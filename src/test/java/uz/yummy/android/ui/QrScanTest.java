/*
 * Tests the QR scan flow under Robolectric. A text is encoded as a QR matrix with ZXing, drawn
 * into a PNG file, and handed to the capture screen as the camera app's answer. The capture
 * screen's result then goes back to the home screen, whose list must narrow to the decoded text.
 * snap drives the capture screen, picture turns a matrix into a file, and places reads place names
 * out of a list. The second test feeds a blank picture and expects the capture screen to give up
 * with a toast and no result.
 */
package uz.yummy.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import uz.yummy.android.R;
import uz.yummy.android.TestUtil;
import uz.yummy.android.YummyTestRunner;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.qrcode.CaptureActivity;
import uz.yummy.android.util.Constants;

/**
 * The home screen's QR button takes a picture through the camera app; the code in it
 * searches the home list.
 */
@RunWith(YummyTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest {

	@Test
	public void aScannedCodeSearchesTheHomeList() throws Exception {
		// Signing in lets the home list load places. The wait on its rows makes the later check
		// for exactly one row reflect the filter rather than the initial load.
		TestUtil.signIn("aziz@yummy.test", "secret12");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ListView list = home.getCatListFragment().getListView();
		TestUtil.waitUntil(() -> !places(list).isEmpty());

		// The click must start the scanner for a result with the product bar-code request code,
		// which the home screen uses to route the answer back.
		home.findViewById(R.id.llQrCode).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Constants.Extra.REQUEST_PRODUCT_BAR_CODE, scan.requestCode);
		// The encoded text is a place name, so the decoded result serves as the search query. The
		// 300 by 300 size is the matrix before picture adds its margin.
		CaptureActivity capture = snap(scan.intent, picture(new MultiFormatWriter().encode("Caravan",
				BarcodeFormat.QR_CODE, 300, 300)));

		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// The capture screen's result intent is passed to the home screen unchanged, as the system
		// would when the scanner finishes.
		shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		TestUtil.waitUntil(() -> places(list).size() == 1);
		assertEquals("Caravan", places(list).get(0));
		assertEquals("Caravan", home.getCatListFragment().getFilter().getText());
		assertTrue(home.getCatListFragment().isQrCode());
	}

	@Test
	public void aPictureWithoutACodeReturnsNothing() throws Exception {
		Intent scan = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
		// A BitMatrix built with one size argument is a 300 by 300 square with no bits set, so the
		// picture is plain white and holds no code.
		CaptureActivity capture = snap(scan, picture(new BitMatrix(300)));

		assertEquals(capture.getString(R.string.msg_no_code_found), ShadowToast.getTextOfLatestToast());
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
		assertNull(shadowOf(capture).getResultIntent());
	}

	/**
	 * Starts the capture screen and answers its camera request with the picture.
	 */
	private static CaptureActivity snap(Intent intent, File picture) {
		// setup() runs create, start and resume, and by then the capture screen must already have
		// asked the camera app for a picture.
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera's answer carries the picture as a file URI in its data, which is where the
		// capture screen reads it after the camera returns.
		shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		return capture;
	}

	/**
	 * A PNG of the matrix, black on white with a white margin.
	 */
	private static File picture(BitMatrix matrix) throws Exception {
		// The bitmap is 40 pixels larger on each axis, giving a 20-pixel white border on every
		// side so the code never touches the edge. For example, a 300 square matrix gives a 340
		// square picture.
		Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth() + 40, matrix.getHeight() + 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		for (int x = 0; x < matrix.getWidth(); x++) {
			for (int y = 0; y < matrix.getHeight(); y++) {
				if (matrix.get(x, y)) {
					// Each set bit becomes one black pixel, shifted by the 20-pixel margin.
					bitmap.setPixel(x + 20, y + 20, Color.BLACK);
				}
			}
		}
		// createTempFile makes a new file on each call, so the two tests never share a picture.
		File file = File.createTempFile("scan", ".png");
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value of 100 has no effect and the black and white
		// pixels are stored exactly.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/**
	 * The names of the places that the home list shows.
	 */
	private static List<String> places(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Items of any other type are skipped, so the result holds place names only.
			if (list.getItemAtPosition(i) instanceof Place) {
				names.add(((Place) list.getItemAtPosition(i)).getName());
			}
		}
		return names;
	}
}
