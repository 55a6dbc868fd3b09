package com.sylatix.dxp.httptoolkit;

/**
 * Class used to encapsulate all exceptions related to the connectivity problems with the server. This class can be used to represent errors such as SocketTimeoutException, ConnectException, UnknownHostException, SSLHandshakeException.
 *
 */
public final class HttpIoException
		extends Exception
{
	/**
	 * Main constructor for the HttpIoException
	 *
	 * @param message error details
	 */
	public HttpIoException(String message)
	{
		super(message);
	}
}
