package com.sylatix.dxp.httptoolkit;

/**
 * Defines a response of request that was executed.
 * 
 */
public interface HttpResponse
{
	byte[] getResponseBody();

}
