package com.sylatix.dxp.httptoolkit;

/**
 * The contract of an executor of request.
 * 
 */
public interface HttpExecutor
{
	/**
	 * Executes the request.
	 * 
	 * @param request {@link HttpRequest}
	 * @return the {@link HttpResponse}
	 * @throws HttpStatusException in case of any status code errors
	 * @throws HttpIoException in case of network error
	 */
	HttpResponse execute(HttpRequest request)
	throws HttpStatusException, HttpIoException;
}
