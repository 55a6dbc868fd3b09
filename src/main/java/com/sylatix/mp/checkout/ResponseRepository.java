/*
 * Runs HTTP requests through HttpExecutor and turns JSON bodies into typed objects with
 * JsonMapper, optionally caching bodies by URL together with their ETag. requestIfChanged checks a
 * cached entry with a HEAD request and reuses the stored body when the server's ETag matches.
 * Otherwise it falls back to sendRequest, which stores fresh bodies after parsing them.
 * sendTypedRequest instead separates error bodies from success bodies by trying an error class
 * first. Parse failures are logged and reported as error 104.
 */
package com.sylatix.mp.checkout;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Map;

import org.json.JSONException;

class ResponseRepository
{
    static final String LOG_TAG = "dq";

    final JsonMapper jsonConverter;

    private final HttpExecutor httpClient;

    private final HttpConnector requestContext;



    ResponseRepository(@NonNull HttpConnector requestContext, HttpExecutor httpClient, JsonMapper jsonConverter)
    {
        this.requestContext = requestContext;

        this.httpClient = httpClient;

        this.jsonConverter = jsonConverter;
    }



    /**
     * Returns the raw body stored for the request's URL, or null when the cache entry cannot be
     * parsed.
     */
    final String readStoredValue(HttpRequest request)
    {
        final String json = CacheHelper.getCached(request.url);

        try
        {
            return jsonConverter.fromJson(CachedResponse.class, json).response;
        }
        catch (JSONException exception)
        {
            Log.e(LOG_TAG, exception.getLocalizedMessage());
            return null;
        }
    }



    /**
     * True when no ETag was stored or the stored one differs from the "ETag" header, looked up by
     * that exact key; a cache entry that cannot be parsed gives false.
     */
    final boolean isModified(HttpRequest request, Map<String, String> headers)
    {
        final String json = CacheHelper.getCached(request.url);

        try
        {
            final CachedResponse cachedResponse = jsonConverter.fromJson(CachedResponse.class, json);

            return cachedResponse.etag == null || !cachedResponse.etag.equals(headers.get("ETag"));
        }
        catch (JSONException exception)
        {
            Log.e(LOG_TAG, exception.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Sends the request and parses the body into responseClass; when cache is set, the raw body is
     * also stored under the request URL with its ETag.
     */
    private <T> void sendRequest(final Class<T> responseClass, final HttpRequest request, final ResultHandler<T> handler, final boolean cache) {

        this.httpClient.execute(requestContext, request, new ResponseCallback()
        {
            @Override
            public final void onError(MasterpassError error)
            {
                handler.onError(error);
            }



            @Override
            public final void onSuccess(String response)
            {
                // A body delivered without headers is reported to the handler as error 104
                // carrying that body.
                handler.onError(new MasterpassError(104, response));
            }



            @Override
            public final void onSuccessWithHeaders(String response, Map<String, String> headers)
            {
                try
                {
                    // The handler gets the result before caching, so a caching failure is only
                    // logged; a body that cannot be parsed is never stored.
                    handler.onSuccess(jsonConverter.fromJson(responseClass, response));

                    if(cache)
                    {
                        final String requestUrl = request.url;
                        final String etag = headers.get("ETag");
                        // The ETag header may be absent, in which case null is stored and
                        // isModified later treats the entry as changed.
                        final CachedResponse cachedResponse = new CachedResponse(requestUrl, etag, response);

                        try
                        {
                            CacheHelper.putCached(requestUrl, jsonConverter.serialize(cachedResponse));
                        }
                        catch (JSONException exception)
                        {
                            Log.e(LOG_TAG, exception.getLocalizedMessage());
                        }
                    }
                }
                catch (JSONException exception)
                {
                    Log.e(LOG_TAG, exception.getLocalizedMessage());
                    handler.onError(new MasterpassError(104, exception.getLocalizedMessage()));
                }
            }
        });
    }

    final <T> void requestIfChanged(final Class<T> responseClass, final HttpRequest request, boolean useCache, final ResultHandler<T> handler)
    {
        // Without caching, the request goes straight out and nothing is stored.
        if(!useCache)
        {
            sendRequest(responseClass, request, handler, false);
            return;
        }

        final String cachedValue = CacheHelper.getCached(request.url);

        final boolean hasCachedValue = cachedValue != null;

        // With no cached body, the full request runs and its body is stored.
        if(!hasCachedValue)
        {
            sendRequest(responseClass, request, handler, true);
            return;
        }

        // A HEAD request tells whether the cached response is still current
        final HttpRequest.HttpRequestBuilder headRequestBuilder = new HttpRequest.HttpRequestBuilder();
        // Uses the same URL, body and headers as the real request, so the server answers for the
        // same resource.
        headRequestBuilder.method = "HEAD";
        headRequestBuilder.url = request.url;
        headRequestBuilder.body = request.body;

        final HttpRequest httpHead = headRequestBuilder.setHeaders(request.headers).build();

        httpClient.execute(requestContext, httpHead, new ResponseCallback()
        {
            @Override
            public final void onError(MasterpassError error)
            {
                // If the HEAD check fails, the full request is sent instead.
                sendRequest(responseClass, request, handler, true);
            }



            @Override
            public final void onSuccess(String response)
            {
                // A reply without headers also triggers the full request. The body is then parsed
                // as ErrorResponse only so that a parse failure is logged; the parsed result is
                // not used.
                sendRequest(responseClass, request, handler, true);

                try
                {
                    jsonConverter.fromJson(ErrorResponse.class, response);
                }
                catch (JSONException exception)
                {
                    Log.e(LOG_TAG, exception.getLocalizedMessage());
                }
            }



            @Override
            public final void onSuccessWithHeaders(String response, Map<String, String> headers)
            {
                // A changed or missing ETag triggers a refetch. Otherwise the stored body is
                // parsed into responseClass and given to the handler without a further request.
                if(isModified(request, headers))
                {
                    sendRequest(responseClass, request, handler, true);
                    return;
                }

                final String value = readStoredValue(request);

                try
                {
                    handler.onSuccess(jsonConverter.fromJson(responseClass, value));
                }
                catch (JSONException exception)
                {
                    Log.e(LOG_TAG, exception.getLocalizedMessage());
                    handler.onError(new MasterpassError(104, exception.getLocalizedMessage()));
                }
            }
        });
    }

    /**
     * Sends a request whose body may be either an error of errorClass or a result of
     * responseClass, and reports it to the matching listener method.
     */
    final <T, E> void sendTypedRequest(final Class<T> responseClass, final Class<E> errorClass, final HttpRequest request, final ResponseListener<T, E> listener) {

        httpClient.execute(requestContext, request, new ResponseCallback() {

            @Override
            public final void onError(MasterpassError error)
            {
                listener.onError(error);
            }



            @Override
            public final void onSuccess(String response)
            {
                // A body without headers is treated as a server error: it is parsed as errorClass,
                // or reported as error 104 if that parse fails.
                Log.e(LOG_TAG, "Communication error from server : " + response);

                try
                {
                    E errorResponse = jsonConverter.fromJson(errorClass, response);
                    listener.onErrorResponse(errorResponse);
                }
                catch (JSONException exception)
                {
                    Log.e(LOG_TAG, "onErrorResponse: " + exception.getLocalizedMessage());
                    listener.onError(new MasterpassError(104, "Unexpected Response From Server"));
                }
            }



            @Override
            public final void onSuccessWithHeaders(String response, Map<String, String> headers)
            {
                // errorClass is tried first and responseClass only when that parse throws, so a
                // body counts as an error whenever JsonMapper can read it as errorClass.
                try
                {
                    E errorResponse = jsonConverter.fromJson(errorClass, response);
                    listener.onErrorResponse(errorResponse);

                    Log.e(LOG_TAG, "Error from server : " + response);
                }
                catch (JSONException exception)
                {

                    try
                    {
                        final T result = jsonConverter.fromJson(responseClass, response);
                        listener.onSuccess(result);
                    }
                    catch (JSONException exception2)
                    {
                        Log.e(LOG_TAG, "onErrorResponse: " + exception2.getLocalizedMessage());
                        listener.onError(new MasterpassError(104, "Unexpected Response From Server"));
                    }
                }
            }
        });
    }
}
