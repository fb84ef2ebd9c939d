package uz.yummy.android;

/**
 * Loader that keeps the exception of its last load.
 *
 * @param <D> data type
 */
public interface ThrowableLoader2<D> {

	/**
	 * @return the exception of the last load, or null; cleared by this call
	 */
	Exception clearException();
}
