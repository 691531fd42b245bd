/*
 * Callable base with a params array; subclasses use the byte constructor to reach the private one.
 */
package com.rallabex.util;

import java.util.concurrent.Callable;

abstract class WorkerCallable<Params, Result> implements Callable<Result>
{
    Params[] params;

    private WorkerCallable()
    {
    }

    WorkerCallable(byte dummy)
    {
        this();
    }

}
