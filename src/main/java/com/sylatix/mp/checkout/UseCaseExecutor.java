/*
 * Process-wide runner for use cases. A lazily created singleton owns a thread-pool dispatcher, and
 * execute attaches a use case's request and wrapped callback before posting its work.
 */
package com.sylatix.mp.checkout;

import android.os.Handler;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

 class UseCaseExecutor {

    private static UseCaseExecutor instance;

    final TaskExecutor executor;

    private UseCaseExecutor(final TaskExecutor executor) {
        this.executor = executor;
    }

    static UseCaseExecutor getInstance() {
        if (instance == null) {
            synchronized (UseCaseExecutor.class) {
                if (instance == null) {
                    //Pool with 2 core threads, at most 4, and a queue of 2 tasks
                    final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(2, 4,
                        30, TimeUnit.SECONDS, new ArrayBlockingQueue(2));
                    // new Handler() binds to the looper of the thread making the first getInstance
                    // call, so that thread must have one.
                    instance = new UseCaseExecutor(new ThreadPoolDispatcher(threadPoolExecutor, new Handler()));
                }
            }
        }

        return instance;
    }

    final <T extends UseCase.RequestValues, R extends UseCase.ResponseValues> void execute(final UseCase<T, R> useCase,
        final T requestValues, final UseCase.Callback<R> callback) {
        useCase.request = requestValues;
        useCase.callback = new UseCaseCallbackWrapper<>(callback, this);
        this.executor.post(new Runnable() {
            @Override
            public final void run() {
                // The runnable reads useCase.request when it runs, not the argument captured at
                // execute time.
                useCase.execute(useCase.request);
            }
        });
    }
}
