package uz.yummy.android.qrcode.result;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ProductParsedResult;

import uz.yummy.android.qrcode.CaptureActivity;

/**
 * Returns the scanned code to the screen that started the capture: a product's id, or the text of
 * any other code.
 */
public final class ProductResultHandler extends ResultHandler {

	public ProductResultHandler(CaptureActivity activity, ParsedResult result, Result rawResult) {
		super(activity, result, rawResult);
	}

	@Override
	public void handle() {
		String code = getResult() instanceof ProductParsedResult ? ((ProductParsedResult) getResult()).getProductID()
				: getRawResult().getText();
		Intent intent = new Intent();
		intent.putExtra(CaptureActivity.RESULT, code);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}
}
