package uz.yummy.android.qrcode.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

import uz.yummy.android.qrcode.CaptureActivity;

/**
 * Acts on a code decoded by CaptureActivity. ResultHandlerFactory picks the subclass by the
 * parsed result's type.
 */
public abstract class ResultHandler {

	private final CaptureActivity activity;
	private final ParsedResult result;
	private final Result rawResult;

	ResultHandler(CaptureActivity activity, ParsedResult result, Result rawResult) {
		this.activity = activity;
		this.result = result;
		this.rawResult = rawResult;
	}

	protected CaptureActivity getActivity() {
		return activity;
	}

	protected ParsedResult getResult() {
		return result;
	}

	protected Result getRawResult() {
		return rawResult;
	}

	/**
	 * Acts on the code and ends the capture.
	 */
	public abstract void handle();
}
