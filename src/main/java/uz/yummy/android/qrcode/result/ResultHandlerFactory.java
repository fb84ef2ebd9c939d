/*
 * Turns a raw ZXing scan Result into a ResultHandler. The result is first parsed with
 * ResultParser, then its parsed type picks the handler. PRODUCT and every other type currently
 * both yield a ProductResultHandler built from the activity, the parsed result and the raw result.
 */
package uz.yummy.android.qrcode.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

import uz.yummy.android.qrcode.CaptureActivity;

/**
 * Manufactures Result Handler object based on the Result.
 * 
 */
public final class ResultHandlerFactory {

	/**
	 * Private, so the class is only used through its static method.
	 */
	private ResultHandlerFactory() {
	}

	public static ResultHandler makeResultHandler(CaptureActivity activity,
			Result rawResult) {
		ParsedResult result = parseResult(rawResult);

		ResultHandler resultHandler;

		switch (result.getType()) {
		case PRODUCT:
			resultHandler = new ProductResultHandler(activity, result, rawResult);
			break;
		default:
			resultHandler = new ProductResultHandler(activity, result, rawResult);
		}
		return resultHandler;
	}

	private static ParsedResult parseResult(Result rawResult) {
		return ResultParser.parseResult(rawResult);
	}

}
