package com.sylatix.dxp.httptoolkitimpl.net;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Holds the thread pool the requests run on.
 */
final class ExecutorHolder
{
    final ThreadPoolExecutor executor;

    ExecutorHolder(ThreadPoolExecutor executor)
    {
        this.executor = executor;
    }
}
