package com.sylatix.dxp.httptoolkit;

/**
 * Receives the outcome of an HTTP call: onResponse on success, onError on failure.
 * 
 */
public interface HttpCallback
{
	/**
	 * This callback is invoked when there was a problem executing the call
	 * 
	 * @param httpError encapsulates details about the failure
	 */
	void onError(HttpError httpError);


	void onResponse(HttpResponse response);

	}
