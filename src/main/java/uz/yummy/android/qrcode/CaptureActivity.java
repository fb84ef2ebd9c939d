package uz.yummy.android.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import uz.yummy.android.R;
import uz.yummy.android.qrcode.result.ResultHandlerFactory;
import uz.yummy.android.util.ApiUtils;
import uz.yummy.android.util.ToastUtils;

/**
 * Takes a picture through the camera app and decodes the bar code or QR code in it. The decoded
 * result goes to the handler ResultHandlerFactory picks, which returns it to the caller; a picture
 * with no code shows a message and returns nothing.
 */
public class CaptureActivity extends Activity {

	/**
	 * Extra of the result intent holding the decoded code
	 */
	public static final String RESULT = "SCAN_RESULT";

	private static final String OUTPUT_URI = "outputUri";
	private static final int REQUEST_CAPTURE = 1;
	/**
	 * Pictures are read scaled down to about this many pixels on their longer side.
	 */
	private static final int MAX_SIDE = 1024;

	private Uri outputFileUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity is still waiting for the camera's picture.
		if (savedInstanceState != null) {
			outputFileUri = savedInstanceState.getParcelable(OUTPUT_URI);
			return;
		}
		outputFileUri = ApiUtils.getPhotoFromCamera();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		startActivityForResult(intent, REQUEST_CAPTURE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(OUTPUT_URI, outputFileUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
			// Camera apps either write to the given file or return the picture's Uri.
			Uri uri = data != null && data.getData() != null ? data.getData() : outputFileUri;
			Result rawResult = decode(uri);
			if (rawResult != null) {
				ResultHandlerFactory.makeResultHandler(this, rawResult).handle();
				return;
			}
			ToastUtils.show(this, R.string.msg_no_code_found);
		}
		finish();
	}

	/**
	 * @return the code in the picture, or null when it cannot be read or holds no code
	 */
	private Result decode(Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			Bitmap bitmap = loadBitmap(uri);
			if (bitmap == null) {
				return null;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));

			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			return new MultiFormatReader().decode(binaryBitmap, hints);
		} catch (NotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	private Bitmap loadBitmap(Uri uri) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		readBitmap(uri, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_SIDE);
		return readBitmap(uri, options);
	}

	private Bitmap readBitmap(Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
