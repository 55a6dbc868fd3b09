package com.sylatix.dxp.httptoolkit;

/**
 * Defines an error occurred before/during http calls.
 *
 */
public final class HttpError
{
	private final int code;
	private final String message;
	
	/**
	 * Main constructor for the HTTPError.
	 * 
	 * @param code HTTP code
	 * @param message error description
	 */
	public HttpError(int code, String message)
	{
		this.code = code;
		this.message = message;
	}

	/**
	 * Alternative constructor for the HTTPError. This constructor should be used when there is no HTTP code.
	 * 
	 * @param message error description
	 */
	public HttpError(String message)
	{
		this(0, message);
	}
	
	/**
	 * Returns the description of the error that occurred during/before the HTTP call
	 * 
	 * @return the description of the error that occurred during/before the HTTP call
	 */
	public final String getMessage()
	{
		return this.message;
	}
}
