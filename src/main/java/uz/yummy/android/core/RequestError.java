package uz.yummy.android.core;

import java.io.Serializable;

/**
 * Information about an error returned by a request
 */
public class RequestError implements Serializable {

	/**
	 * A fixed serial version keeps serialized forms of this class compatible.
	 */
	private static final long serialVersionUID = -7842670602124573940L;
	
	public RequestError() {
		
	}
	private String error;

	/**
	 * Set error
	 * 
	 * @param error
	 */
	public void setError(final String error) {
		this.error = error;
	}

}
