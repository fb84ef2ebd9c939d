package uz.yummy.android;

import android.content.Context;
import android.util.Log;

import com.github.kevinsawicki.wishlist.AsyncLoader;

import uz.yummy.android.util.Constants;

/**
 * Loader that keeps the exception its load threw and then returns the data it was given.
 *
 * @param <D> data type
 */
public abstract class ThrowableLoader<D> extends AsyncLoader<D> {

	private final D data;

	private Exception exception;

	/**
	 * @param context
	 * @param data returned when loading fails
	 */
	public ThrowableLoader(Context context, D data) {
		super(context);
		this.data = data;
	}

	@Override
	public D loadInBackground() {
		exception = null;
		try {
			return loadData();
		} catch (Exception e) {
			Log.d(Constants.TAG, "Exception loading data", e);
			exception = e;
			return data;
		}
	}

	/**
	 * @return the exception of the last load, or null; cleared by this call
	 */
	public Exception clearException() {
		final Exception throwable = exception;
		exception = null;
		return throwable;
	}

	/**
	 * @return data
	 * @throws Exception
	 */
	public abstract D loadData() throws Exception;
}
