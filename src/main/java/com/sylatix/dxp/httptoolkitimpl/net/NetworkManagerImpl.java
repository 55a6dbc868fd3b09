/*
 * Runs HTTP requests through a RequestDispatcher built over a thread pool, retrying failures, on
 * Android. getInstance creates one shared instance, and initNetworkManager must then be called
 * before any request, because configure builds the pool, dispatcher and executor and stores them
 * on that instance. executeAsyncRequest checks connectivity, dispatches, and wraps the caller's
 * callback so that errors resubmit the request until its count in the static retryCounts map runs
 * out.
 */
package com.sylatix.dxp.httptoolkitimpl.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.sylatix.dxp.httptoolkit.HttpCallback;
import com.sylatix.dxp.httptoolkit.HttpConfiguration;
import com.sylatix.dxp.httptoolkit.HttpError;
import com.sylatix.dxp.httptoolkit.HttpExecutor;
import com.sylatix.dxp.httptoolkit.HttpRequest;
import com.sylatix.dxp.httptoolkit.HttpResponse;
import com.sylatix.dxp.httptoolkit.NetworkManager;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkManagerImpl implements NetworkManager
{

    private static NetworkManagerImpl instance;
    private final static String LOG_TAG = NetworkManagerImpl.class.getSimpleName();
    /**
     * Remaining retries per request, keyed by the request's equals and hashCode.
     */
    private static final Map<HttpRequest, Integer> retryCounts = new ConcurrentHashMap<>();
    private HttpExecutor httpExecutor;
    private RequestDispatcher dispatcher;
    /**
     * Zero means no retries, and no entries are put in retryCounts.
     */
    private int retryTimes = 0;
    private Context context;

    private NetworkManagerImpl(Context context)
    {
        this.context = context;
    }

    /**
     * The first Context is kept; later calls return the same instance and ignore their argument.
     */
    public static synchronized NetworkManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new NetworkManagerImpl(context);
        }
        return instance;
    }


    /**
     * Writes to instance, so getInstance must run first; calling it again replaces the executor
     * and dispatcher for later requests.
     */
    private static synchronized void configure(HttpConfiguration configuration)
    {
        int timeout = configuration.getTimeoutInMillis();
        int minPoolSize = configuration.getMinPoolSize();
        int maxPoolSize = configuration.getMaxPoolSize();


        // minPoolSize must be at least 1 because it is also the queue capacity. With min 2 and max
        // 4, two tasks run, two wait in the queue, and then up to two extra threads start.
        // Core-thread timeout is only enabled for a positive timeout, since the pool refuses it
        // otherwise.
        ThreadPoolExecutor executor = new ThreadPoolExecutor
                (minPoolSize, maxPoolSize, timeout, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(minPoolSize));
        // every configure makes a new pool: its idle threads end, so the pools left behind do not keep theirs
        executor.allowCoreThreadTimeOut(timeout > 0);
        ExecutorHolder executorHolder = new ExecutorHolder(executor);
        RequestDispatcher dispatcher = new RequestDispatcher(executorHolder);
        HttpExecutor httpExecutor = new HttpUrlConnectionExecutor(configuration);

        instance.httpExecutor = httpExecutor;
        instance.dispatcher = dispatcher;
        instance.retryTimes = configuration.getRetryTimes();
    }

    @Override
    public void executeAsyncRequest(final HttpRequest httpRequest, final HttpCallback callback)
    {
        //User is connected to the Internet
        boolean connected = false;
        // Connectivity is checked on every call, including each retry.
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;

        if (connMgr != null) {
            networkInfo = connMgr.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isConnected();
        }

        if (connected) {
            //check if the retryTimes is more than zero and if it is we add it to the map to keep a track of the number of times to retry for each httpRequest
            if (retryTimes > 0 && !retryCounts.containsKey(httpRequest)) {
                retryCounts.put(httpRequest, instance.retryTimes);
            }
            dispatcher.dispatch(httpExecutor, httpRequest, new HttpCallback() {
                @Override
                public void onResponse(HttpResponse response) {
                      // Clearing the entry lets a later run of the same request start with the
                      // full count.
                      retryCounts.remove(httpRequest);
                      callback.onResponse(response);
                }

                @Override
                public void onError(HttpError httpError) {
                    // With retryTimes 2, the first two errors lower the count to 1 and then 0 and
                    // resubmit; the third error clears the entry and reaches the caller, so there
                    // are three attempts in all.
                    if (retryTimes > 0) {
                        //call the method again until the counter runs out
                        if (retryCounts.get(httpRequest) > 0) {
                            retryCounts.put(httpRequest, retryCounts.get(httpRequest) - 1);
                            executeAsyncRequest(httpRequest, callback);
                            return;
                        }
                        retryCounts.remove(httpRequest);
                    }
                    callback.onError(httpError);
                }
            });
        }
        else{
            Log.e(LOG_TAG,"Please check your network connection");
            // When offline the callback fails at once on the calling thread, with no dispatch and
            // no retry.
            callback.onError(new HttpError("Please check your network connection"));
        }
    }

    @Override
    public void initNetworkManager(HttpConfiguration httpConfiguration)
    {
        NetworkManagerImpl.configure(httpConfiguration);
    }
}
