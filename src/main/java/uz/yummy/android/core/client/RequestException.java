package uz.yummy.android.core.client;

/**
 * Failure reply of the server: its message and HTTP status.
 */
public class RequestException extends Exception {

	private final int status;

	public RequestException(String message, int status) {
		super(message);
		this.status = status;
	}
}
