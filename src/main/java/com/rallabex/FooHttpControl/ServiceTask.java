/*
 * Splits a unit of work in two: execute runs in the background with the controller, and
 * handleResult then receives its return value.
 */
package com.rallabex.FooHttpControl;

public abstract class ServiceTask<Result>
{
    public abstract Result execute(FooRemoteClient control);

    public abstract void handleResult(Result result);
}
