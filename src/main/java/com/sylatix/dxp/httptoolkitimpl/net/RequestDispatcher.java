package com.sylatix.dxp.httptoolkitimpl.net;

import com.sylatix.dxp.httptoolkit.HttpCallback;
import com.sylatix.dxp.httptoolkit.HttpError;
import com.sylatix.dxp.httptoolkit.HttpExecutor;
import com.sylatix.dxp.httptoolkit.HttpIoException;
import com.sylatix.dxp.httptoolkit.HttpRequest;
import com.sylatix.dxp.httptoolkit.HttpStatusException;

/**
 * Runs a request on the pool and hands its outcome to the listener.
 */
final class RequestDispatcher
{
    private final ExecutorHolder executorHolder;

    RequestDispatcher(ExecutorHolder executorHolder)
    {
        this.executorHolder = executorHolder;
    }

    void dispatch(final HttpExecutor httpExecutor, final HttpRequest request, final HttpCallback listener)
    {
        executorHolder.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onResponse(httpExecutor.execute(request));
                } catch (HttpStatusException e) {
                    listener.onError(new HttpError(e.statusCode, e.getMessage()));
                } catch (HttpIoException e) {
                    listener.onError(new HttpError(e.getMessage()));
                }
            }
        });
    }
}
