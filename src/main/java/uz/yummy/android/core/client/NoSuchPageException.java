package uz.yummy.android.core.client;

import java.io.IOException;
import java.util.NoSuchElementException;

/**
 * Thrown while iterating a page that could not be loaded; the cause is the I/O failure.
 */
public class NoSuchPageException extends NoSuchElementException {

	private final IOException cause;

	public NoSuchPageException(IOException cause) {
		this.cause = cause;
	}

	@Override
	public IOException getCause() {
		return cause;
	}
}
