/*
 * Holds the method, URL, query parameters, headers and body of an outgoing request, assembled
 * through the nested Builder and fixed into final fields by build(). The Builder's setters return
 * the builder itself so calls can be chained. The params and headers maps start empty in the
 * Builder and can be filled only through its package-visible fields.
 */
package com.sylatix.dxp.httptoolkit;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines a request that will be executed.
 * 
 */
public final class HttpRequestImpl
		implements HttpRequest
{
	private final String method;
	private final String url;
	private final Map<String, String> params;
	private final Map<String, String> headers;
	private final byte[] body;

	/**
	 * Takes the builder's references as they are, so the request and the builder share the same
	 * maps and body array; changes made through the builder after build() show up in this request
	 * too.
	 */
	private HttpRequestImpl(Builder builder)
	{
		this.method = builder.method;
		this.url = builder.url;
		this.params = builder.params;
		this.headers = builder.headers;
		this.body = builder.body;
	}

	@Override
	public final String getMethod()
	{
		return this.method;
	}

	@Override
	public final String getUrl()
	{
		return this.url;
	}

	@Override
	public final Map<String, String> getParams()
	{
		return this.params;
	}

	@Override
	public final Map<String, String> getHeaders()
	{
		return this.headers;
	}

	@Override
	public final byte[] getBody()
	{
		return this.body;
	}


	/**
	 * Builder for the HttpRequest
	 */
	public static final class Builder
	{
		String method;
		String url;
		/**
		 * Starting with empty maps means getParams and getHeaders return an empty map rather than
		 * null when nothing was added.
		 */
		Map<String, String> params = new HashMap<>(0);
		Map<String, String> headers = new HashMap<>(0);
		byte[] body;


		public final Builder setMethod(String method)
		{
			this.method = method;
			return this;
		}

		public final Builder setUrl(String url)
		{
			this.url = url;
			return this;
		}

		public final Builder setBody(byte[] body)
		{
			this.body = body;
			return this;
		}

		/**
		 * Nothing is checked here, so a request built without setMethod or setUrl carries null for
		 * those values.
		 */
		public final HttpRequest build()
		{
			return new HttpRequestImpl(this);
		}

	}
}
