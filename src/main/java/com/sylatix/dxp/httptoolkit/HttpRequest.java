package com.sylatix.dxp.httptoolkit;

import java.util.Map;

/**
 * Defines a request that will be executed.
 * 
 */
public interface HttpRequest
{
	String getMethod();

	String getUrl();

	Map<String, String> getParams();

	Map<String, String> getHeaders();

	byte[] getBody();
}
