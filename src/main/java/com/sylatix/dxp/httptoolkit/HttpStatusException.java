package com.sylatix.dxp.httptoolkit;

/**
 * Class used to encapsulate all exceptions when they are related to the HTTP status error codes. For example, if the user is not authorized to do a particular request (401) or if the service is not available (503).
 * 
 */
public final class HttpStatusException
extends Exception
{
	/**
	 * Status code retrieved when the exception occurred.
	 */
	public final int statusCode;

	/**
	 * Main constructor for the HttpStatusException
	 * 
	 * @param statusCode http status code
	 * @param message status message
	 */
	public HttpStatusException(int statusCode, String message)
	{
		super(message);
		this.statusCode = statusCode;
	}
}
