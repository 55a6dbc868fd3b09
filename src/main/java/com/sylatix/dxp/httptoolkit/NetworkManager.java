package com.sylatix.dxp.httptoolkit;

/**
 * A network manager that can execute an HTTP call based on a request.
 */
public interface NetworkManager
{
	/**
	 * Executes the request, asynchronously.
	 * @param httpRequest - the caller must create an {@link HttpRequest} with the method and url      specified by the caller
	 * @param callback - the caller must provide a {@link HttpCallback} used to deliver the response to the caller
	 */
	public void executeAsyncRequest(HttpRequest httpRequest, HttpCallback callback);

	public void initNetworkManager(HttpConfiguration httpConfiguration);
}
